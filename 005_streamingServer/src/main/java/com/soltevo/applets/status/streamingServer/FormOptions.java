/*
 * Builds the Options tab, a scrolled list of twelve checkboxes, one per statistics column, whose
 * ticks become a boolean array of visible columns. The array is read from appletSettings under
 * FORM_OPTIONS_STATE, or created and stored there, and the checkboxes start from its flags.
 * getValidColumns copies the current ticks back into that same array and returns it, and
 * FormStatistics hands the result to its table.
 */
package com.soltevo.applets.status.streamingServer;

import com.soltevo.gui.Grid;
import com.soltevo.gui.ScrolledPanel;
import com.soltevo.gui.StyleMgr;
import com.soltevo.gui.TabForm;
import com.soltevo.util.AppletSettings;

import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Panel;

//==============================================================================
//==============================================================================
class FormOptions extends ScrolledPanel implements TabForm {
	// Constants
	final static int TOTAL_OPTIONS = 12;
	/**
	 * Indexes into checkboxText, checkboxes and validColumns; their order must match the columns
	 * FormStatistics adds, or a tick would show or hide the wrong column.
	 */
	final int URL                        =  0;
	final int MEDIA                      =  1;
	final int MEDIA_TYPE                 =  2;
	final int CACHE_ACTION               =  3;
	final int BIT_RATE                   =  4;
	final int TRANSPORT                  =  5;
	final int ACTIVE_SERVER_CONNECTIONS  =  6;
	final int TOTAL_SERVER_CONNECTIONS   =  7;
	final int UDP_CLIENTS                =  8;
	final int TCP_CLIENTS                =  9;
	final int HTTP_CLIENTS               = 10;
	final int MCAST_CLIENTS              = 11;
	private final String[] checkboxText = {"URL", "Media", "Media Type",
	                                       "Cache Action", "Bit Rate",
	                                       "Transport",
	                                       "Active Server Connections",
	                                       "Total Server Connections",
	                                       "UDP Clients", "TCP Clients",
	                                       "HTTP Clients", "MCAST Clients"};

	// Variables
	private final int[] defaultSelected = {URL,
	                                       MEDIA,
	                                       MEDIA_TYPE,
	                                       BIT_RATE,
	                                       ACTIVE_SERVER_CONNECTIONS,
	                                       UDP_CLIENTS,
	                                       TCP_CLIENTS,
	                                       HTTP_CLIENTS,
	                                       MCAST_CLIENTS};
	private final String VALID_COLUMNS_KEY = "VALID_COLUMNS_KEY";
	private Checkbox[] checkboxes = new Checkbox[TOTAL_OPTIONS];
	/**
	 * Flag array indexed by the constants above; the same object is held in appletSettings and
	 * returned by getValidColumns.
	 */
	private boolean[] validColumns;
	private Panel panel;

	//----------------------------------------------------------------------------
	FormOptions(AppletSettings appletSettings) {
		int i;
		boolean[] t;

		setFont(StyleMgr.FONT_NORMAL);

		// Read the valid columns from the global data object
		t = (boolean[]) appletSettings.getData("FORM_OPTIONS_STATE");
		// With no stored array, a fresh one is stored before it is filled, so the defaults land in
		// the stored object: nine of twelve flags true, leaving Cache Action, Transport and Total
		// Server Connections off.
		if (null == t) {
			validColumns = new boolean[TOTAL_OPTIONS];
			appletSettings.setData("FORM_OPTIONS_STATE", validColumns);
			for (i = 0; i < defaultSelected.length; i++)
				validColumns[defaultSelected[i]] = true;
		} else {
			// A stored array is used as is; it needs at least TOTAL_OPTIONS entries or the loop
			// below throws.
			validColumns = t;
		}

		Grid grid = new Grid(1);
		panel = new Panel();
		panel.setLayout(grid);
                for (i = 0; i < TOTAL_OPTIONS; i++) {
			checkboxes[i] = new Checkbox(checkboxText[i]);
			checkboxes[i].setState(validColumns[i]);
                        panel.add(checkboxes[i]);
                }
		setComponentToScroll(panel);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public boolean[] getValidColumns() {
		// Overwrites the shared array in place, so appletSettings and every earlier caller see the
		// new ticks too.
		int i;

		// Read the state of the checkboxes
		for (i = 0; i < checkboxes.length; i++)
			validColumns[i] = checkboxes[i].getState();

		return validColumns;
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public boolean onExit() {
		// Leaving this tab is never refused; new ticks take effect when the statistics form next
		// reads them.
		return true;
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public boolean onEntry() {
		return true;
	}
}
