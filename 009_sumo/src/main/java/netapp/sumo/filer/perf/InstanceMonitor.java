/*
 * Polls one counter of one instance every second on its own thread and prints the reading. The
 * constructor starts the thread itself. Each cycle sleeps, fetches through Instance.getInstances
 * and looks the result up by counter name, since that table is keyed by counter.
 */
package netapp.sumo.filer.perf;

import java.util.Hashtable;

import netapp.manage.NaException;
import netapp.sumo.security.AuthenticationException;
import netapp.sumo.zephyr.ZephyrServer;

public class InstanceMonitor extends Thread
{
  ZephyrServer _server;
  String _objectName;
  String _instanceName;
  String _counterName;

  public InstanceMonitor(ZephyrServer server, String objectName, String instanceName, String counterName)
  {
    _server = server;
    _objectName = objectName;
    _instanceName = instanceName;
    _counterName = counterName;
    start();
  }

  public void run()
  {
    // An interruption only prints and the loop continues, but an NaException or
    // AuthenticationException ends the thread.
    try
    {
      while (true)
      {
      try
      {
        sleep(1000);
        Hashtable instances = Instance.getInstances(_server, _objectName, _instanceName, _counterName);
        Instance ins = (Instance) instances.get(_counterName);
        System.out.println(ins);
      }
      catch (InterruptedException e)
      {
        System.out.println(e.toString());
      }
      }
    }
    catch (NaException e)
    {
      System.out.println(e.toString());
    }
    catch (AuthenticationException e)
    {
      System.out.println(e.toString());
      System.out.println("InstanceMonitor stopping");
    }
  }
}
