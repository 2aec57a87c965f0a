/*
 * Callback through which an implementer is handed Instance objects one at a time.
 */
package netapp.sumo.filer.perf;

public interface InstanceListener
{
  public void receiveInstance(Instance instance);
}
