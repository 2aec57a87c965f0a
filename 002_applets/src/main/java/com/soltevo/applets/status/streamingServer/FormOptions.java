/*
 * Offers one checkbox per server statistics column in a scrolled single-column grid and keeps a
 * boolean array of the columns to show. The array comes from applet settings under a fixed key, or
 * is created with defaults and stored there; getValidColumns refreshes it from the checkboxes and
 * returns it for the statistics table.
 */
package com.soltevo.applets.status.streamingServer;

import com.soltevo.gui.Grid;
import com.soltevo.gui.ScrolledPanel;
import com.soltevo.gui.StyleMgr;
import com.soltevo.gui.TabForm;
import com.soltevo.util.AppletSettings;

import java.awt.Checkbox;
import java.awt.Panel;

class FormOptions extends ScrolledPanel implements TabForm
{
 // Columns
	final int URL						= 0;
	final int MEDIA						= 1;
	final int MEDIA_TYPE				= 2;
	final int CACHE_ACTION				= 3;
	final int BIT_RATE					= 4;
	final int TRANSPORT					= 5;
	final int ACTIVE_SERVER_CONNECTIONS = 6;
	final int TOTAL_SERVER_CONNECTIONS	= 7;
	final int UDP_CLIENTS				= 8;
	final int TCP_CLIENTS				= 9;
	final int HTTP_CLIENTS				= 10;
	final int MCAST_CLIENTS				= 11;
	static final int TOTAL_OPTIONS  = 12;

	private final String[] checkboxText =
	{
		"URL",
		"Media",
		"Media Type",
		"Cache Action",
		"Bit Rate",
		"Transport",
		"Active Server Connections",
		"Total Server Connections",
		"UDP Clients",
		"TCP Clients",
		"HTTP Clients",
		"MCAST Clients"
	};

	/**
	 * Ticked on first use: 9 of the 12 columns, all but cache action, transport and total server
	 * connections.
	 */
	private final int defaultSelected[] =
	{
		URL,
		MEDIA,
		MEDIA_TYPE,
		BIT_RATE,
		ACTIVE_SERVER_CONNECTIONS,
		UDP_CLIENTS,
		TCP_CLIENTS,
		HTTP_CLIENTS,
		MCAST_CLIENTS
	};

	private final String VALID_COLUMNS_KEY = "VALID_COLUMNS_KEY";
	private Checkbox[] checkboxes = new Checkbox[TOTAL_OPTIONS];
	private boolean[] validColumns;

	private Panel panel;

	FormOptions(AppletSettings settings)
	{
		setFont(StyleMgr.FONT_NORMAL);

		// Get settings
		String key = "FORM_OPTIONS_STATE";
		boolean[] data = (boolean[]) settings.getData(key);
		if (data == null)
		{
			validColumns = new boolean[TOTAL_OPTIONS];
			// Stored before the defaults are set; getValidColumns later overwrites this same array
			// in place.
			settings.setData(key, validColumns);
			for (int i = 0; i < defaultSelected.length; i++) validColumns[defaultSelected[i]] = true;
		}
		else
		{
			validColumns = data;
		}

		Grid grid = new Grid(1);

		panel = new Panel();
		panel.setLayout(grid);

		for (int i = 0; i < TOTAL_OPTIONS; i++)
		{
			checkboxes[i] = new Checkbox(checkboxText[i]);
			checkboxes[i].setState(validColumns[i]);
			panel.add(checkboxes[i]);
		}

		setComponentToScroll(panel);
	}

	/**
	 * Returns the shared array itself after copying every checkbox state into it, in the order of
	 * the column indexes.
	 */
	public boolean[] getValidColumns()
	{
		for (int i = 0; i < checkboxes.length; i++)
		{
			validColumns[i] = checkboxes[i].getState();
		}
		return validColumns;
	}

	public boolean onEntry()
	{
		return true;
	}

	public boolean onExit()
	{
		return true;
	}
}
