/*
 * Reads the volume list from a filer and turns each returned volume element into a Volume that
 * keeps that element's fields as strings. getVolumes sends one volume-list-info request, builds a
 * Volume for each child of the volumes element and collects them in a TreeSet. main repeats this
 * for every filer named on the command line and prints each volume's name.
 */
package netapp.sumo.filer.volume;

import java.util.Enumeration;
import java.util.TreeSet;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.sumo.common.NamedComparator;
import netapp.sumo.filer.Filer;
import netapp.sumo.security.Credentials;
import netapp.sumo.zephyr.ZephyrProducer;

/**
 * Volume represents one ONTAP volume
 *
 */
public class Volume extends NamedComparator implements ZephyrProducer {

    String _name;
    String _state;
    String _raidStatus;
    String _totalCapacity;
    String _usedPercent;
    String _usedCapacity;
    String _availCapacity;
    String _checksum;
    String _numberOfDisks;
    String _numberOfFiles;
    String _maxFiles;
    String _maxDirSize;
    String _raidSize;
    String _newDirsUnicode;
    String _convertDirsUnicode;
    String _minReadAhead;
    String _noUpdateAccessTime;
    String _languageCode;
    String _hasScheduledSnapshots;
    String _hasSnapshotDir;
    TreeSet _plexes;

    Volume() {
    }

    /**
     * Copies child values as text without parsing, so sizes, counts and percentages keep the
     * server's string form.
     */
    Volume(NaElement volElement) {
        setName(volElement.childGetString("name"));
        _state = volElement.childGetString("state");
        _raidStatus = volElement.childGetString("raid-status");
        _totalCapacity = volElement.childGetString("size-total");
        _usedPercent = volElement.childGetString("percentage-used");
        _usedCapacity = volElement.childGetString("size-used");
        _availCapacity = volElement.childGetString("size-available");
        _checksum = volElement.childGetString("checksum-style");
        _numberOfDisks = volElement.childGetString("disk-count");
        _numberOfFiles = volElement.childGetString("files-used");
        _maxFiles = volElement.childGetString("files-total");
        _raidSize = volElement.childGetString("raid-size");
    }

    public NaElement toNaElement() {
        return new NaElement("volume-not-implemented-yet");
    }

    public static TreeSet getVolumes(Filer filer) throws NaException {
        // The no-argument Volume serves only as the set's comparator, inherited from
        // NamedComparator; volumes the comparator reports equal are stored once.
        TreeSet vols = new TreeSet(new Volume());
        NaElement request = new NaElement("volume-list-info");
        NaElement results = filer.getResult(request);
        // Unlike PerfObject.getObjectNames, a failed status here throws NaException carrying the
        // server's reason instead of returning an empty set.
        if (results.resultsStatus()) {
            NaElement outputArgs = results.childGet("volumes");
            Enumeration volElements = outputArgs.childrenGet().elements();
            while (volElements.hasMoreElements()) {
                NaElement volElement = (NaElement) volElements.nextElement();
                vols.add(new Volume(volElement));
            }
        } else
            throw new NaException(results.resultsReason());
        return vols;
    }

    /**
     * Only the name appears, for example "[ name=vol0 ]".
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("[ ");
        s.append("name=" + getName());
        return s.append(" ]").toString();
    }

    public static void main(String[] argv) {
        // after username and password, args are filers
        try {
            // With two arguments the loop below does not run; with fewer, this throw sends control
            // to the usage message.
            if (argv.length < 2) throw new ArrayIndexOutOfBoundsException();
            for (int i = 2; i < argv.length; i++) {
                String fn = argv[i];
                // The same user and password apply to every filer, and each gets its own Filer
                // switched to HTTP transport before the request.
                Filer filer = new Filer(fn, new Credentials(argv[0], argv[1]));
                filer.setTransportHTTP(); 
                System.out.println(fn);
                try {
                    for (Object o : getVolumes(filer)){
                        Volume vol = (Volume) o;
                        System.out.println("    " + vol.getName());
                    }
                } catch (NaException e) {
                    System.out.println(e.getMessage());
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("usage: Volume {user} {password} {filer1} [{filer2} ...]");
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }
}
