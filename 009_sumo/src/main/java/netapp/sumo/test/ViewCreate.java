/*
 * Builds a view in memory, with one chart holding one line fed by a single CPU counter data
 * source, prints it, and then creates it through the given DFM. Any exception marks the returned
 * result as failed and appends the exception text instead of the success message.
 */
package netapp.sumo.test;

import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.DFM;
import netapp.sumo.dfm.perf.Chart;
import netapp.sumo.dfm.perf.Counter;
import netapp.sumo.dfm.perf.DataSource;
import netapp.sumo.dfm.perf.Instance;
import netapp.sumo.dfm.perf.Line;
import netapp.sumo.dfm.perf.PerfObject;
import netapp.sumo.dfm.perf.View;
import netapp.sumo.util.Result;

class ViewCreate extends SumoTest {

  static final String VIEW_PREFIX = "qa-autotest-";

  String getDescription() {
    return "create counter groups";
  }
  
  Result execute(DFM dfm) {
    Result r = new Result(true);
    try {
      // The name ends in whole seconds since the epoch, so runs in different seconds get distinct
      // names, while two runs in the same second produce the same name.
      String viewName = VIEW_PREFIX + (System.currentTimeMillis() / 1000);
      View view = new View(viewName, "qa-test-cg01");
      Chart chart = new Chart("some chart");
      chart.setType("some chart type");
      view.addChart(chart);
      Line line = new Line("some line");
      line.setType("some line type");
      line.setColor("turquoise");
      chart.addLine(line);

      // add the data source through the line's data group
      Appliance app = new Appliance("filer.example");
      PerfObject object = new PerfObject("CPU");
      Counter counter = new Counter("cpu_real");
      Instance instance = new Instance("cpu0");
      DataSource source = new DataSource(app, object, counter, instance);
      line.getDataGroup().addDataSource(source);
      // Printing comes before create, so the view's full form is shown even when create throws.
      System.out.println(view.toString(true));
      view.create(dfm);
      r.append(" - created view " + viewName);
    } catch (Exception e) {
      r.setFailed();
      r.append(e.toString());
    }
    return r;
  }

}
