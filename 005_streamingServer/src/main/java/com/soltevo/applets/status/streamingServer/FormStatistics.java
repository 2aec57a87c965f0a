/*
 * Shows the streaming statistics table and fills it from a CGI request to the host the applet was
 * loaded from. The TableState under FORM_STATISTICS_STATE decides the start: when none exists one
 * is stored, columns are added and data fetched at once; otherwise the table is rebuilt on the
 * stored state with no fetch. Column visibility comes from formOptions.getValidColumns, applied at
 * construction and again in onEntry, and readData can be called later to refresh.
 */
package com.soltevo.applets.status.streamingServer;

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

//==============================================================================
//==============================================================================
class FormStatistics extends Panel implements TabForm {
	// Variables
 	private FormOptions formOptions;
	private Applet applet;
	private Table table;

	//----------------------------------------------------------------------------
	FormStatistics(AppletSettings appletSettings, FormOptions formOptions) {
		this.applet = appletSettings.getApplet();
		this.formOptions = formOptions;

		// Try to read the state from among the global data items
		TableState state = (TableState) appletSettings.getData("FORM_STATISTICS_STATE");
		if (null == state) {
			state = new TableState();
			appletSettings.setData("FORM_STATISTICS_STATE", state);
			table = new Table(state);
			initColumns(table);
			readData();
		} else {
			table = new Table(state);
		}
		// formOptions must already be built, since its flag array is read here.
		table.setValidColumns(formOptions.getValidColumns());

		setLayout(new GridLayout(1,1));
		add(table);
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	private void initColumns(Table table) {
		// These twelve columns must stay in the order of the FormOptions index constants and of
		// the fields in each reply row.
		table.setEmptyText("No Current Streaming Activity"); 
		table.addColumn(new TableColumnString  ("URL"));
		table.addColumn(new TableColumnString  ("Media"));
		table.addColumn(new TableColumnString  ("Media Type"));
		table.addColumn(new TableColumnString  ("Cache Action"));
		table.addColumn(new TableColumnInteger ("Bit Rate"));
		table.addColumn(new TableColumnString  ("Transport"));
		table.addColumn(new TableColumnInteger ("Active Server Connections"));
		table.addColumn(new TableColumnInteger ("Total Server Connections"));
		table.addColumn(new TableColumnInteger ("UDP Clients"));
		table.addColumn(new TableColumnInteger ("TCP Clients"));
		table.addColumn(new TableColumnInteger ("HTTP Clients"));
		table.addColumn(new TableColumnInteger ("MCAST Clients"));
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public boolean onEntry() {
		// Picks up ticks changed on the Options tab, then lays the table out again so columns
		// appear or vanish.
		table.setValidColumns(formOptions.getValidColumns());
		table.invalidate();
		validate();
		return true;
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public boolean onExit() {
		return true;
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public void readData() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Rows are cleared before the request, so a failed fetch leaves an empty or partly filled
		// table rather than stale data.
		table.clearRows();

		try {
			URL codeBase = applet.getCodeBase();
			String protocol = codeBase.getProtocol();
			String host     = codeBase.getHost();
			// getPort gives -1 when the code base names no port, and the URL constructor then uses
			// the protocol's default port.
			int port        = codeBase.getPort();

			URL url = new URL(protocol, host, port,
			   "/cgi/sm_stats" +
			   "?page=/htdocs/data/streaming/serverStatistics/redirect.html" +
			   "&type=0"
			);
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));

			int totalColumns = FormOptions.TOTAL_OPTIONS;
			int count = 0;
			String[] row = new String[totalColumns];

			reader.readLine();  // Skip the first line
			// Reads to the end of the reply, however slowly it arrives.
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line is one cell and every TOTAL_OPTIONS lines make a row, added through
				// the same reused array. For example 25 lines after the first give two rows; the
				// last line is dropped because count never reaches 12 again.
				row[count++] = line;
				if (count == totalColumns) {
					table.addRow(row); 
					count = 0;
				}
			}
			reader.close();
		} catch (Exception e) {
			// Any failure, from building the URL to reading, is only printed; the cursor is still
			// reset below.
			e.printStackTrace();
		}
		table.invalidate();
		validate();
		setCursor(Cursor.getDefaultCursor());
	}
}
