package netapp.sumo.appliance;

import netapp.sumo.security.Credentials;
import netapp.sumo.zephyr.ZephyrServer;

/**
 * A storage appliance.
 */
public class Appliance extends ZephyrServer {

    public Appliance (String name) {
        super(name);
    }

    
    public Appliance (String name, Credentials credentials) {
        super(name, credentials);
    }


    protected Appliance () {}


    /**
     * The ID of this host, as opposed to the full name
     * returned by getName().
     */
    public void setID(String id) {
        _id = id;
    }
    public String getID() {
        return _id;
    }
    /**
     * Empty rather than null, so compare() can call compareTo on the ID of any appliance without a
     * null check.
     */
    String _id = "";


    /**
     * An integer representation of the OS version
     * running on this appliance.
     */
    public void setOsRevision(int osRevision) {
        _osRevision = osRevision;
    }

    public int getOsRevision() {
        return _osRevision;
    }

    /**
     * -1 marks a revision that was never set; it stays below 250, so isPerfCapable() is false
     * until setOsRevision is called.
     */
    int _osRevision = -1;

    /**
     * An appliance is performance capable from OS revision 250 on.
     */
    public boolean isPerfCapable() {
        if (_osRevision >= 250)
            return true;
        else
            return false;
    }


    /**
     * Produce a string representation of this appliance.
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        
        s.append("[" + " ");
        s.append("Appliance name = " + getName());
        s.append("," );
        s.append("ID = " + getID());
        s.append( " ]");

        return s.toString();
    }


    public int compare(Object obj1, Object obj2) {
        // The inherited comparison decides first; the ID only breaks ties, so appliances with
        // equal inherited keys still order by ID.
        int result = super.compare(obj1, obj2);
        if (result != 0) return result;

        // Both arguments must be Appliance, or the casts throw ClassCastException.
        Appliance a1 = (Appliance)obj1;
        Appliance a2 = (Appliance)obj2;

        return a1._id.compareTo(a2._id);
    }


}
