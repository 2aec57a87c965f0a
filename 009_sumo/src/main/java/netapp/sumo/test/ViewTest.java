/*
 * Gives view tests a helper that builds an uncreated view under the caller's name, bound to a
 * counter group by its name, with one chart and one line that receives every data source of that
 * group.
 */
package netapp.sumo.test;

import java.util.Iterator;

import netapp.sumo.dfm.perf.Chart;
import netapp.sumo.dfm.perf.CounterGroup;
import netapp.sumo.dfm.perf.DataSource;
import netapp.sumo.dfm.perf.Line;
import netapp.sumo.dfm.perf.View;

abstract class ViewTest extends SumoTest {

  View dummyView(String viewName, CounterGroup cg) {
    View view = new View(viewName, cg.getName());
    Chart chart = new Chart("Chart 1");
    chart.setType("someChartType");
    view.addChart(chart);
    Line line = new Line("Line 1");
    line.setColor("purple");
    line.setType("someLineType");
    chart.addLine(line);

    Iterator it = cg.getDataSources().iterator();
    while (it.hasNext()) {
      DataSource source = (DataSource)it.next();
      line.addDataSource(source);
    }

    return view;
  }

}
