package netapp.sumo.dfm.perf;

import netapp.sumo.event.UserLogEvent;

/**
 * Published if a particular performance monitoring counter is unavailable.
 *
 */

/**
 * Missing data source event
 */
public class LostDataSourceEvent extends UserLogEvent
{
	public LostDataSourceEvent(Chart chart)
	{
		// The event level is 5, and the chart name appears in the summary.
		super(5, "Missing performance counter in chart: " + chart.getName());
		setDetails(chart.toString());
	}

	/**
	 * (Technical) description of the event.
	 */
	public String getDescription()
	{
		return "While attempting to render a Performance View, the client found a line with no associated data source.  The most likely reason for this is that the referred-to instance has changed.\n\nFor example, a referred-to volume may have been re-named or destroyed.";
	}

	/**
	 * Corrective action (technical) is the (optional) corrective action that
	 * the user can take to rectify the event.
	 */
	public String getCorrectiveAction()
	{
		return "If desired, the Performance View can be modified replace the missing counter.";
	}
}
