package netapp.sumo.appliance;

import netapp.sumo.common.NamedComparator;

/**
 * This class is the basis for components in an appliance.
 *
 * It only acts as a place holder at the moment.
 */
public class Component extends NamedComparator {

    /**
     * Construct a component by name.
     */
    public Component (String name) {
        super(name);
    }

    /**
     * Package-private constructor.
     */
    Component () {}

}
