/*
 * Builds a scrollable one-column list of checkboxes, one per optional statistics column, and keeps
 * which ones are ticked in a boolean array stored in AppletSettings. The constructor loads that
 * array, or creates it with defaults on first use, and ticks the boxes from it. Later,
 * getValidColumns copies the current ticks back and hands them to FormStatistics, which uses them
 * to pick the table columns.
 */
package com.soltevo.applets.status.streamingDetailed;

import com.soltevo.gui.Grid;
import com.soltevo.gui.ScrolledPanel;
import com.soltevo.gui.StyleMgr;
import com.soltevo.gui.TabForm;
import com.soltevo.util.AppletSettings;

import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Panel;

/**
 * Provides the user with a list of optional columns for streamingDetailed.
 */
class FormOptions extends ScrolledPanel implements TabForm {

	/**
	 * Must equal the length of checkboxText, the number of columns FormStatistics adds, and the
	 * number of values per row it reads.
	 */
	static final int TOTAL_OPTIONS = 20;

	/**
	 * Indices into checkboxText and validColumns, in the same order as the table columns;
	 * FormStatistics reads CACHE_ACTION through an instance.
	 */
	final int URL = 0;
	final int SERVER_IP = 1;
	final int CLIENT_IP = 2;
	final int CLIENT_PORT = 3;
	final int MEDIA = 4;
	final int MEDIA_TYPE = 5;
	final int CACHE_ACTION = 6;
	final int BIT_RATE = 7;
	final int TRANSPORT = 8;
	final int SERVER_BYTES_RECV = 9;
	final int SERVER_BYTES_SENT = 10;
	final int CLIENT_BYTES_RECV = 11;
	final int CLIENT_BYTES_SENT = 12;
	final int BYTES_QUEUED = 13;
	final int SERVER_PACKETS_RECV = 14;
	final int CLIENT_PACKETS_SENT = 15;
	final int PACKETS_DELAYED = 16;
	final int PACKETS_DROPPED = 17;
	final int TIME_CONNECTED = 18;
	final int TIME_PLAYED = 19;

	private final String[] checkboxText = {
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
	 * Columns ticked when no saved state exists; Cache Action and every byte and packet count
	 * except Packets Dropped start unticked.
	 */
	private final int[] defaultSelected = {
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

	private Checkbox checkboxes[] = new Checkbox[TOTAL_OPTIONS];
	private boolean[] validColumns;
	private Panel panel;

	FormOptions(AppletSettings settings) {

		setFont(StyleMgr.FONT_NORMAL);

		String key = "FORM_OPTIONS_STATE";
		boolean[] validColumns = (boolean[]) settings.getData(key);
		if (validColumns == null) {
			validColumns = new boolean[TOTAL_OPTIONS];
			// The array is stored before the defaults are set, which works because the same array
			// object is then filled in.
			settings.setData(key, validColumns);
			for (int i=0; i < defaultSelected.length; i++) {
				validColumns[ defaultSelected[i] ] = true;
			}
		}
		this.validColumns = validColumns;

		// Create the grid layout:
		Grid grid = new Grid(1);

		// Create the panel for the checkboxes:
		panel = new Panel();
		panel.setLayout(grid);

		for (int i=0; i < TOTAL_OPTIONS; i++) {
			checkboxes[i] = new Checkbox(checkboxText[i]);
			checkboxes[i].setState(validColumns[i]);
			panel.add(checkboxes[i]);
		}

		// Set the panel-to-scroll:
		setComponentToScroll(panel);
	}

	/**
	 * Copies the live checkbox states into validColumns and returns that same array, not a copy.
	 */
	public boolean[] getValidColumns() {
		for (int i=0; i < checkboxes.length; i++) {
			validColumns[i] = checkboxes[i].getState();
		}
		return validColumns;
	}

	public boolean onEntry() { return true; }
	public boolean onExit() { return true; }
}
