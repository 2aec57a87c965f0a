/*
 * Applet entry point that builds both tabs on one AppletSettings and places them in a TabFormMgr
 * whose state is kept under TAB_FORM_MGR_STATE.
 */
package com.soltevo.applets.status.streamingServer;

import com.soltevo.gui.TabFormMgr;
import com.soltevo.gui.TabFormMgrState;
import com.soltevo.util.AppletSettings;

import java.applet.Applet;
import java.awt.Color;
import java.awt.GridLayout;

//==============================================================================
//============================================================================
public class StreamingServer extends Applet {
	FormOptions formOptions;
	FormStatistics formStatistics;
	TabFormMgr tabFormMgr;

	//--------------------------------------------------------------------------
	public void init() {
		AppletSettings appletSettings = new AppletSettings(this);

		// Options must come first, because the statistics form reads its column flags while it is
		// constructed.
		formOptions = new FormOptions(appletSettings);
		formStatistics = new FormStatistics(appletSettings, formOptions);

		Object data = appletSettings.getData("TAB_FORM_MGR_STATE");
		if (null == data) {
			data = new TabFormMgrState();
			appletSettings.setData("TAB_FORM_MGR_STATE", data);
		}

		tabFormMgr = new TabFormMgr((TabFormMgrState) data);
		tabFormMgr.add(formStatistics, "Statistics");
		tabFormMgr.add(formOptions, "Options");

		setBackground(Color.white);
		setLayout(new GridLayout(1, 1));
		add(tabFormMgr);
	}

	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------
	public void reloadStatistics() {
		// Clears and refills the table from the server, the same fetch a first construction runs.
		formStatistics.readData();
	}
}
