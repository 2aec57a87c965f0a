/*
 * Shows per-server streaming statistics fetched from a CGI on the applet's own host, limited to
 * the columns ticked on the options form. With no stored table state it creates one, stores it,
 * defines the twelve columns and reads data immediately; otherwise it builds the table from the
 * stored state without reading. Visibility comes from the options form both at construction and on
 * each tab entry.
 */
package com.soltevo.applets.status.streamingServer;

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
				"/cgi/sm_stats?page=/htdocs/data/streaming/serverStatistics/redirect.html&type=0");

			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
			int totalColumns = FormOptions.TOTAL_OPTIONS;
			int i = 0;
			String[] columnArray = new String[totalColumns];

			// Skip header
			reader.readLine();

			// Reads to the end of the response, however slowly it arrives.
			String line;
			// Each line after the header is one field and every 12 lines form a row; cache action
			// values go in unchanged here. A trailing group of fewer than 12 lines is dropped, so
			// 30 lines give two rows.
			while ((line = reader.readLine()) != null)
			{
				columnArray[i++] = line;

				if (i == totalColumns)
				{
					i = 0;
					table.addRow(columnArray);
				}
			}

			reader.close();
		}  catch (Exception e) { e.printStackTrace(); }

		// Reached even after a failure, which is only printed, so the layout is refreshed and the
		// busy cursor cleared.
		table.invalidate();
		validate();

		// Hide busy cursor
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Re-reads the checkbox states so changes made on the options tab show when this tab is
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

	private void initColumns(Table table)
	{
		table.setEmptyText("No Current Streaming Activity");
		table.addColumn(new TableColumnString("URL"));
		table.addColumn(new TableColumnString("Media"));
		table.addColumn(new TableColumnString("Media Type"));
		table.addColumn(new TableColumnString("Cache Action"));
		table.addColumn(new TableColumnInteger("Bit Rate"));
		table.addColumn(new TableColumnString("Transport"));
		table.addColumn(new TableColumnInteger("Active Server Connections"));
		table.addColumn(new TableColumnInteger("Total Server Connections"));
		table.addColumn(new TableColumnInteger("UDP Clients"));
		table.addColumn(new TableColumnInteger("TCP Clients"));
		table.addColumn(new TableColumnInteger("HTTP Clients"));
		table.addColumn(new TableColumnInteger("MCAST Clients"));
	}
}
