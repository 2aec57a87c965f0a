package com.soltevo.applets.status.streamingDetailed;

import com.soltevo.gui.TabForm;
import com.soltevo.gui.Table;
import com.soltevo.gui.TableColumnInteger;
import com.soltevo.gui.TableColumnString;
import com.soltevo.gui.TableState;
import com.soltevo.util.AppletSettings;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Panel;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/*
	This serves 2 purposes:-
	1) Queries the server to display all current streaming client info.
	   This info is displayed in a table.
	2) Based on the user's selections, different parts of that table is presented
	   to the user.  This selection information is given to this form from
	   the 2nd form
*/
class FormStatistics extends Panel implements TabForm {

	// Applet that spawned this tab:
	private Applet applet;
	// Tabular info about who's streaming:
	private Table table;
	// Options the user has setup to control the display of the table:
	private FormOptions formOptions;

	/**
	 * formOptions must be built first, since its column selection is applied to the table here.
	 */
	FormStatistics (AppletSettings settings, FormOptions formOptions) {

		this.applet = settings.getApplet();
		this.formOptions = formOptions;

		String key = "FORM_STATISTICS_STATE";
		TableState tableState = (TableState) settings.getData(key);
		// Columns and the first data load happen only on a fresh state; a restored TableState is
		// assumed to already hold both.
		if (tableState == null) {

			tableState = new TableState();
			settings.setData(key, tableState);
			table = new Table(tableState);

			initColumns(table);
			readData();

		} else {
			table = new Table(tableState);
		}

		// Set the selection criteria for the table:
		table.setValidColumns(this.formOptions.getValidColumns());

		// Set the form layout:
		setLayout(new GridLayout(1,1));
		add(table);
	}

	private void initColumns(Table table) {

		// Set empty text:
		table.setEmptyText("No Current Streaming Activity");
		table.addColumn( new TableColumnString(	"URL" ));
		table.addColumn( new TableColumnString(	"Server IP" ));
		table.addColumn( new TableColumnString(	"Client IP" ));
		table.addColumn( new TableColumnInteger(	"Client Port" ));
		table.addColumn( new TableColumnString(	"Media" ));
		table.addColumn( new TableColumnString(	"Media Type" ));
		table.addColumn( new TableColumnString(	"Cache Action" ));
		table.addColumn( new TableColumnInteger(	"Bit Rate" ));
		table.addColumn( new TableColumnString(	"Transport" ));
		table.addColumn( new TableColumnInteger(	"Bytes From Server" ));
		table.addColumn( new TableColumnInteger(	"Bytes To Server" ));
		table.addColumn( new TableColumnInteger(	"Bytes From Client" ));
		table.addColumn( new TableColumnInteger(	"Bytes To Client" ));
		table.addColumn( new TableColumnInteger(	"Bytes Queued" ));
		table.addColumn( new TableColumnInteger(	"Packets From Server" ));
		table.addColumn( new TableColumnInteger(	"Packets To Client" ));
		table.addColumn( new TableColumnInteger(	"Packets Delayed" ));
		table.addColumn( new TableColumnInteger(	"Packets Dropped" ));
		table.addColumn( new TableColumnString(	"Time Connected" ));
		table.addColumn( new TableColumnString(	"Time Played" ));
	}

	/**
	 * Reapplies the column choices each time this tab is shown, so edits on the Options tab take
	 * effect.
	 */
	public boolean onEntry() {
		table.setValidColumns(formOptions.getValidColumns());
		table.invalidate();
		validate();
		return true;
	}

	public boolean onExit() {
		return true;
	}

	public void readData() {

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		table.clearRows();

		try {

			URL codeBase = applet.getCodeBase();
			String protocol = codeBase.getProtocol();
			String host = codeBase.getHost();
			int port = codeBase.getPort();

			// Queries the same host, protocol and port the applet was loaded from.
			URL url = new URL (protocol, host, port, "/cgi/sm_stats?page=/htdocs/data/streaming/detailedStatistics/redirect.html&type=1");

			BufferedReader reader = new BufferedReader( new InputStreamReader (url.openStream()) );
			int cellCnt = FormOptions.TOTAL_OPTIONS;
			int cell = 0;
			String tokens[] = new String[cellCnt];
			String line = null;

			// Skip 1st (header) line:
			reader.readLine();

			// The reply holds one value per line, TOTAL_OPTIONS lines per row in column order; a
			// trailing partial row is dropped. Lines are read to the end of the reply.
			while ((line = reader.readLine()) != null) {

				// A cache action of "0" is shown as "Unknown".
				if (cell == formOptions.CACHE_ACTION) {
					if (line.equals("0")) line = "Unknown";
				}

				// The same tokens array is passed to every addRow call and then overwritten.
				tokens[cell++] = line;
				if (cell == cellCnt) {
					table.addRow(tokens);
					cell = 0;
				}
			}

			reader.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		table.invalidate();
		validate();
		this.setCursor(Cursor.getDefaultCursor());
	}
}
