package netapp.sumo.common;

import java.util.Comparator;

/**
 * TreeSets are used throughout netapp.sumo for storing objects that are
 * named.  To sort such objects by name, the TreeSet needs a Comparator.
 * Rather than repeating this code over and over, the NamedComparator
 * class provides it, comparing objects by their getName() value.
 *
 * Pass an instance of a NamedComparator (or a subclass) to the TreeSet's
 * constructor, e.g.:
 *
 *     TreeSet _filers = new TreeSet( new Appliance( "" ) ); // subclass
 *
 * where the TreeSet can be populated with e.g.:
 *
 *     _filers.add( filer );
 *
 * Every object added to such a TreeSet must be a NamedComparator with a
 * non-null name.
 *
 * @see netapp.sumo.dfm.Group
 * @see netapp.sumo.appliance.Appliance
 */

public class NamedComparator implements Comparator
{
    /**
     * Sort key for every TreeSet using this comparator; compare() calls methods on it, so a null
     * name throws NullPointerException.
     */
    protected String _name;

    protected NamedComparator(){} // only for subclasses


    /**
     * Constructor to add a name.  To be able to compare objects,
     * a name MUST be provided.
     *
     * @param name The NamedComparator's name
     *
     */

    public NamedComparator( String name )
    {
        // The name is the only sort key; two objects with exactly equal names count as duplicates
        // in a TreeSet.
        _name = name;
    }


    /**
     * Set the name of the object.
     *
     * @param name the name to set.
     */
    public void setName( String name )
    {
        // Renaming an object already held in a TreeSet leaves it in the wrong place; remove it,
        // rename, then add it again.
        _name = name;
    }


    /**
     * Get the name of the object.
     *
     * @return the Name.
     */
    public String getName()
    {
        return _name;
    }


    /**
     * Compare two NamedComparator objects by their names.
     *
     * @param obj1 "Self"
     * @param obj2 Object to be compared to.
     * @return int
     * @throws ClassCastException
     */
    public int compare( Object obj1, Object obj2 )
    {
        // Both arguments must be NamedComparator instances; anything else throws
        // ClassCastException here.
        NamedComparator self = (NamedComparator)obj1;
        NamedComparator obj = (NamedComparator)obj2;

        // Compare case-insensitively first; names equal apart from case
        // are then ordered by a case-sensitive compare.
        int comp = self.getName().compareToIgnoreCase( obj.getName() );

        // The case-sensitive tie-break keeps "Alpha" and "alpha" as two entries instead of merging
        // them as duplicates.
        if( comp != 0 )
            return comp;

        return self.getName().compareTo( obj.getName() );
    }
}
