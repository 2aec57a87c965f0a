/*
 * Applet entry point showing two tabs: current streaming statistics and the column options. The
 * state of each form and of the tab manager is looked up in AppletSettings and created on first
 * use.
 */
package com.soltevo.applets.status.streamingDetailed;

import com.soltevo.gui.TabFormMgr;
import com.soltevo.gui.TabFormMgrState;
import com.soltevo.util.AppletSettings;

import java.applet.Applet;
import java.awt.Color;
import java.awt.GridLayout;

public class StreamingDetailed extends Applet {

	TabFormMgr tabFormMgr;

	FormStatistics formStatistics;

	FormOptions formOptions;

	public void init() {

		AppletSettings settings = new AppletSettings(this);
		String key;
		Object data;

		// Options are built first because the statistics form reads their column choices in its
		// constructor.
		formOptions = new FormOptions(settings);
		formStatistics = new FormStatistics(settings, formOptions);

		key = "TAB_FORM_MGR_STATE";
		if ( (data = settings.getData(key)) == null) {
			data = new TabFormMgrState();
			settings.setData(key, data);
		}

		tabFormMgr = new TabFormMgr( (TabFormMgrState) data);

		tabFormMgr.add(formStatistics, "Statistics");
		tabFormMgr.add(formOptions, "Options");

		setBackground(Color.white);
		setLayout(new GridLayout(1,1));
		add(tabFormMgr);
	}

	/**
	 * Re-queries the server and refills the statistics table.
	 */
	public void reloadStatistics() {
		formStatistics.readData();
	}
}
