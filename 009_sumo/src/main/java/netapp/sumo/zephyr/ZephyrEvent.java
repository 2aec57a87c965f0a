/*
 * A log event type that passes its level and message unchanged to UserLogEvent.
 */
package netapp.sumo.zephyr;

import netapp.sumo.event.UserLogEvent;

public class ZephyrEvent extends UserLogEvent{
  public ZephyrEvent(int level, String message){
    super(level, message);
  }
}
