/*
 * Shows one checkbox per statistics column in a scrolled single-column grid and keeps a boolean
 * array of which columns are shown. The array is taken from applet settings under a fixed key, or
 * is created with default picks and stored there. getValidColumns copies the current checkbox
 * states into it and returns it, which is how the statistics table learns what to display.
 */
package com.soltevo.applets.status.streamingDetailed;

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
	final int URL					= 0;
	final int SERVER_IP				= 1;
	final int CLIENT_IP				= 2;
	final int CLIENT_PORT			= 3;
	final int MEDIA					= 4;
	final int MEDIA_TYPE			= 5;
	final int CACHE_ACTION			= 6;
	final int BIT_RATE				= 7;
	final int TRANSPORT				= 8;
	final int SERVER_BYTES_RECV		= 9;
	final int SERVER_BYTES_SENT		= 10;
	final int CLIENT_BYTES_RECV		= 11;
	final int CLIENT_BYTES_SENT		= 12;
	final int BYTES_QUEUED			= 13;
	final int SERVER_PACKETS_RECV	= 14;
	final int CLIENT_PACKETS_SENT	= 15;
	final int PACKETS_DELAYED		= 16;
	final int PACKETS_DROPPED		= 17;
	final int TIME_CONNECTED		= 18;
	final int TIME_PLAYED			= 19;
	/**
	 * Length of checkboxText, validColumns and checkboxes; index i in each refers to the same
	 * column, so all of them must change together.
	 */
	static final int TOTAL_OPTIONS  = 20;

	private final String[] checkboxText =
	{
		"URL",
		"Server IP",
		"Client IP",
		"Client Port",
		"Media",
		"Media Type",
		"Cache Action",
		"Bit Rate",
		"Transport",
		"Bytes From Server",
		"Bytes To Server",
		"Bytes From Client",
		"Bytes To Client",
		"Bytes Queued",
		"Packets From Server",
		"Packets To Client",
		"Packets Delayed",
		"Packets Dropped",
		"Time Connected",
		"Time Played"
	};

	/**
	 * Ticked on first use: 11 of the 20 columns, leaving out cache action, all five byte counters,
	 * and the packets received, sent and delayed counts.
	 */
	private final int defaultSelected[] =
	{
		URL,
		SERVER_IP,
		CLIENT_IP,
		CLIENT_PORT,
		MEDIA,
		MEDIA_TYPE,
		BIT_RATE,
		TRANSPORT,
		PACKETS_DROPPED,
		TIME_CONNECTED,
		TIME_PLAYED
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
			// The array is stored before the defaults are set, and getValidColumns later
			// overwrites this same array object in place.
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
	 * Overwrites the shared array from the checkboxes on each call and returns that array itself,
	 * not a new one.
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
