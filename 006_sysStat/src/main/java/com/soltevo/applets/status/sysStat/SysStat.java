/*
 * An applet that, during init, builds a servlet URL on its own code-base host whose query joins
 * nine registry value names with "&", then fills an eight-column integer table with 10000 random
 * rows and shows it as its single component.
 */
package com.soltevo.applets.status.sysStat;

import com.soltevo.gui.Table;
import com.soltevo.gui.TableColumnInteger;

import java.applet.Applet;
import java.awt.Color;
import java.awt.GridLayout;
import java.net.URL;
import java.util.Hashtable;

public class SysStat extends Applet implements Runnable {

	private URL serv;
	private Table tabl;
	private String [] test = { "0","1","2","3","4","5","6","7","8"};

	public void init() {
		setBackground(Color.white);
		setLayout(new GridLayout(1,1));

		String [] ss = { "CPU Load",
						 "URLs/s", 
						 "URL Hits/s",
						 "URL Miss/s",
						 "Net kB/s in",
						 "Net kB/s out",
						 "Disk kB/s read",
						 "Disk kB/s write",
						 "Bandwidth Savings/s" };

		URL base = getCodeBase();
		String prot = base.getProtocol();
		String host = base.getHost();
		int port = base.getPort();
		String query = ss[0];
		for (int i=1; i<ss.length; ++i)
			query = new StringBuffer(query).append("&").append(ss[i]).toString();
		try {
			// The code base's port is passed unchanged; getPort gives -1 when none is set, which
			// URL takes as the protocol's default port.
			serv = new URL(prot, host, port,new StringBuffer("/servlets/GetRegistryValues?").append(query).toString());
		} catch (Exception e) {
			// Returning here skips the table, leaving a blank white applet.
			return;
		}


		// Fill the table with random sample values
		tabl = new Table();
		for (int i=0; i<8; ++i)
			tabl.addColumn(new TableColumnInteger("Column "+i));
		for (int j=0; j<10000; ++j) {
			String[] values = new String[8];
			for (int i=0; i<8; ++i)
				values[i] = String.valueOf((int)(Math.random()*100%(i+2)) );
			tabl.addRow(values);
		}
		tabl.addFinished();
		add(tabl);
	}

	public void showData(Hashtable ht) {
	}

	public void run() {
		while(true) {
		}
	}

}
