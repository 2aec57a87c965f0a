package netapp.sumo.gui;

import ilog.views.chart.data.IlvDefaultDataSet;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import netapp.sumo.Sumo;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.dfm.perf.Counter;
import netapp.sumo.dfm.perf.CounterGroup;
import netapp.sumo.dfm.perf.DataSet;
import netapp.sumo.dfm.perf.DataSource;
import netapp.sumo.dfm.perf.Instance;
import netapp.sumo.dfm.perf.PerfObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class Utility2 {

    /**
     * Reads cpu_busy for cpu0 of the named appliance; returns null if any step throws, after
     * logging.
     */
    public static DataSet getData(String appName, long startTime, long endTime) {
        CounterGroup cg = new CounterGroup("cpu basic");
        DataSet ds = null; 
        try {
            DataSource dss = new DataSource(new Appliance(appName), 
                             new PerfObject("CPU"),
                             new Counter ("cpu_busy"),
                             new Instance("cpu0"), "");
            ds = dss.getData(Sumo.getCurrentDFM(), cg, startTime, endTime);
        } catch (Exception e) {
            Sumo.logException(e);
        }
        return ds;
    }

    public static void exportDataToFile(String fileName, Vector dataEntries) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document d = db.newDocument();
            Element root = d.createElement("graph");
            d.appendChild(root);
            
            Element graph = d.createElement("name");
            Text text = d.createTextNode("graph 1");
            graph.appendChild(text);
            root.appendChild(graph);
            
            Element chart = d.createElement("chart");
            root.appendChild(chart);
            
            Element chartName = d.createElement("name");
            Text ctext = d.createTextNode("chart 1");
            chartName.appendChild(ctext);
            chart.appendChild(chartName);
            
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            DOMSource source = new DOMSource(d);
            
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            StreamResult result = new StreamResult(outstream);
            transformer.transform(source,result);
            // Decodes the serialized XML with the platform default charset, only for debug
            // logging.
            String xmlDoc = new String(outstream.toByteArray());
            Sumo.logDebug("xml output:" + xmlDoc);
            
            ExportImportData ei = new ExportImportData();
            boolean status = ei.write(fileName, dataEntries, xmlDoc);
            if (!status) {
                Sumo.logError("error in saving data");
            }
            Sumo.logDebug("reading tile data");
            // After writing, the file is read back and its contents logged, checking the round
            // trip.
            status = ei.readOpen(fileName); 
            if (!status) {
                Sumo.logError("error in readStart");
            }
            long maxRows = ei.getDataRows();
            Sumo.logDebug("rows:" + Long.toString(maxRows));

            // A row count of -1 means there is no readable data, so tile reading and closing are
            // skipped.
            if (maxRows != -1) {
                // Reads a fixed tile with arguments 4 and 7.
                status = ei.readDataTile(4, 7);
                if (!status) {
                    Sumo.logError("error in readTile");
                }
                Vector dataSets = ei.getDataTile();
                if (dataSets != null) {
                    Sumo.logDebug("extracted data");
                    for (int k = 0; k < dataSets.size(); k++) {
                        // Each element of the tile vector must be an IlvDefaultDataSet.
                        IlvDefaultDataSet ds = (IlvDefaultDataSet)dataSets.elementAt(k);
                        Sumo.logDebug("ds size:" + Integer.toString(ds.getDataCount())); 
                        for (int i = 0; i < ds.getDataCount(); i++) {
                            Sumo.logDebug("x:" + Double.toString(ds.getXData(i)));
                            Sumo.logDebug("y:" + Double.toString(ds.getYData(i)));
                        }
                    }
                } else {
                    Sumo.logError("extract failed");
                }
                status = ei.readClose();
                if (!status) {
                    Sumo.logError("error in readClose");
                }
            }
        } catch (ParserConfigurationException e) {
            Sumo.logException(e);
        } catch (TransformerConfigurationException e2) {
            Sumo.logException(e2);
        } catch (TransformerException e3) {
            Sumo.logException(e3);
        } catch (Exception e4) {
            Sumo.logException(e4);
        }
    }
}
