// Stand-in for ILOG JViews' IlvDefaultDataSource (a list of data sets filled by the caller); no JViews release is served.
package ilog.views.chart.data;

public class IlvDefaultDataSource extends IlvDataSource {
    public void addDataSet(IlvDataSet set) {
        add(set);
    }
}
