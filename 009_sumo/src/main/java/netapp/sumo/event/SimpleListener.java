package netapp.sumo.event;

/** A convenience class, useful for testing.  SimpleListener prints out Events to stdout 
*/
public class SimpleListener implements EventListener
{
  public SimpleListener()
  {
    super();
  }

  /**
   * Prints each event on a line by itself, using its toString form.
   */
  public void receiveEvent(Event event)
  {
    System.out.println(event.toString());
  }
}
