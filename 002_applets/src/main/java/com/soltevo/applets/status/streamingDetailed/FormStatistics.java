/*
 * Fills a table of per-stream statistics fetched over HTTP from the applet's own host, showing
 * only the columns ticked on the options form. On first use it creates and stores a table state,
 * adds the column definitions and reads data at once; later it rebuilds the table from the stored
 * state without reading. Column visibility is pulled from the options form in the constructor and
 * again each time the tab is entered, so the options form must be built first.
 */
package com.soltevo.applets.status.streamingDetailed;

import com.soltevo.gui.TabForm;
import com.soltevo.gui.Table;
import com.soltevo.gui.TableColumnInteger;
import com.soltevo.gui.TableColumnString;
import com.soltevo.gui.TableState;
import com.soltevo.util.AppletSettings;

import java.applet.Applet;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Panel;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

class FormStatistics extends Panel implements TabForm
{
	private FormOptions formOptions;
	private Applet applet;
	private Table table;

	FormStatistics(AppletSettings settings, FormOptions formOptions)
	{
		this.applet = settings.getApplet();
		this.formOptions = formOptions;

		// Get settings
		String key = "FORM_STATISTICS_STATE";
		TableState data = (TableState) settings.getData(key);
		if (data == null)
		{
			TableState state = new TableState();

			// Save table state
			settings.setData(key, state);

			// Store column state
			table = new Table(state);
			initColumns(table);
			readData();
		}
		else
		{
			table = new Table(data);
		}

		table.setValidColumns(this.formOptions.getValidColumns());

		setLayout(new GridLayout(1, 1));
		add(table);
	}

	public void readData()
	{
		// Show busy cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		table.clearRows();

		try
		{
			URL url = applet.getCodeBase();
			String protocol = url.getProtocol();
			String serverName = url.getHost();
			int port = url.getPort();

			// Keeps the code base's protocol, host and port; a port of -1, meaning none was given,
			// makes the URL use the protocol's default port.
			url = new URL(protocol, serverName, port,
				"/cgi/sm_stats?page=/htdocs/data/streaming/detailedStatistics/redirect.html&type=1");

			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
			int totalColumns = FormOptions.TOTAL_OPTIONS;
			int i = 0;
			String[] columnArray = new String[totalColumns];
			String line = null;

			// Skip header
			line = reader.readLine();

			// Reads to the end of the response, however slowly it arrives.
			while ((line = reader.readLine()) != null)
			{
				// Substitute cache action "0" with text "Unknown"
				if (i == formOptions.CACHE_ACTION && line.equals("0")) line = "Unknown";

				// Each line after the header holds one field, and every TOTAL_OPTIONS lines make a
				// row, so 45 lines give two rows of 20 and the last 5 are never added.
				columnArray[i++] = line;

				if (i == totalColumns)
				{
					i = 0;
					table.addRow(columnArray);
				}
			}

			reader.close();
		}  catch (Exception e) { e.printStackTrace(); }

		// Any failure is only printed; rows added before it stay, and the layout refresh and
		// cursor reset below still run.
		table.invalidate();
		validate();

		// Hide busy cursor
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Re-reads the checkbox states so changes made on the options tab take effect when this tab is
	 * entered; invalidate then validate forces a relayout.
	 */
	public boolean onEntry()
	{
		table.setValidColumns(formOptions.getValidColumns());
		table.invalidate();
		validate();
		return true;
	}

	public boolean onExit()
	{
		return true;
	}

	/**
	 * Adds the columns in the same order as the FormOptions indexes, since the visibility array is
	 * matched to them by position.
	 */
	private void initColumns(Table table)
	{
		table.setEmptyText("No Current Streaming Activity");
		table.addColumn(new TableColumnString("URL"));
		table.addColumn(new TableColumnString("Server IP"));
		table.addColumn(new TableColumnString("Client IP"));
		table.addColumn(new TableColumnInteger("Client Port"));
		table.addColumn(new TableColumnString("Media"));
		table.addColumn(new TableColumnString("Media Type"));
		table.addColumn(new TableColumnString("Cache Action"));
		table.addColumn(new TableColumnInteger("Bit Rate"));
		table.addColumn(new TableColumnString("Transport"));
		table.addColumn(new TableColumnInteger("Bytes From Server"));
		table.addColumn(new TableColumnInteger("Bytes To Server"));
		table.addColumn(new TableColumnInteger("Bytes From Client"));
		table.addColumn(new TableColumnInteger("Bytes To Client"));
		table.addColumn(new TableColumnInteger("Bytes Queued"));
		table.addColumn(new TableColumnInteger("Packets From Server"));
		table.addColumn(new TableColumnInteger("Packets To Client"));
		table.addColumn(new TableColumnInteger("Packets Delayed"));
		table.addColumn(new TableColumnInteger("Packets Dropped"));
		table.addColumn(new TableColumnString("Time Connected"));
		table.addColumn(new TableColumnString("Time Played"));
	}
}
