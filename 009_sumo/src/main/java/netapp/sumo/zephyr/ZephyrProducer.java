/*
 * Declares one method for objects that can render themselves as an NaElement.
 */
package netapp.sumo.zephyr;

import netapp.manage.NaElement;

public interface ZephyrProducer {
  public abstract NaElement toNaElement();
}
