package netapp.sumo.dfm;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

import netapp.manage.NaElement;
import netapp.manage.NaException;
import netapp.sumo.Sumo;
import netapp.sumo.appliance.Appliance;
import netapp.sumo.common.NamedComparator;
import netapp.sumo.filer.Filer;
import netapp.sumo.security.Credentials;

/**
 * Group consists of zero or more Appliances, and zero or more Groups.
 */

public class Group extends NamedComparator
{
    public static final String TYPE_HOSTS  = "Hosts"  ;
    public static final String GLOBAL_NAME = "Global" ;

    /**
     * Children are ordered by Group.compare (Global first), members by the Appliance comparator;
     * both start empty.
     */
    TreeSet            _children;
    TreeSet            _members;
    /**
     * Static, so shared by all groups and all DFM servers; group and member IDs share one table
     * and a later put for the same ID replaces the name.
     */
    static Hashtable   _idToNameHash = new Hashtable();


    /**
     * Set only by getGlobal().
     */
    boolean _isGlobal = false;

    String _type;


    // Used only as a comparator
    private Group(){}


    /**
     * Constructor.
     *
     * @param name group name
     */

    public Group( String name )
    {
        super( name );

        // The no-argument Group has no name or collections and serves only as the comparator.
        _children = new TreeSet( new Group() );
        _members  = new TreeSet( new Appliance( "") );
    }


    /**
     * Is this the Global group?
     *
     * @return boolean
     */

    public boolean isGlobal()
    {
        return _isGlobal;
    }


    /**
     * Get the group's type (e.g., "Hosts")
     *
     * @return String
     */

    public String getType()
    {
        return _type;
    }


    /**
     * Set the group's type (e.g., "Hosts")
     *
     * @param type 
     */

    public void setType( String type )
    {
        _type = type;
    }


    /**
     * Get the group's members.
     *
     * @return TreeSet of <code>Appliance</code>
     */

    public TreeSet getMembers()
    {
        // Returns the live set, not a copy; changes made by the caller change this group.
        return _members;
    }


    /**
     * Get the group's member's ID's Strings.
     *
     * @return HashSet of String IDs
     */

    public HashSet getMemberIDs()
    {
        // Members without an ID are skipped, so the result can be smaller than the member count.
        HashSet memberIds = new HashSet();
        Iterator itr = _members.iterator();

        while( itr.hasNext() == true )
        {
            Appliance appliance = (Appliance)itr.next();
            String memberId = appliance.getID();

            if( memberId != null )
                memberIds.add( memberId );
        }

        return memberIds;
    }


    /**
     * Get the group's performance-capable members.
     *
     * @return TreeSet of <code>Appliance</code>.
     */

    public TreeSet getPerfCapableMembers()
    {
        // The new set holds the same Appliance objects as _members, filtered to those reporting
        // perf capability.
        TreeSet capableMembers = new TreeSet( new Appliance( "" ) );
        Iterator itr = _members.iterator();

        while( itr.hasNext() == true )
        {
            Appliance filer = (Appliance)itr.next();

            if( filer.isPerfCapable() == true )
            {
                capableMembers.add( filer );
            }
        }

        return capableMembers;
    }


    /**
     * Get the group's children.
     *
     * @return TreeSet of <code>Group</code>
     */

    public TreeSet getChildren()
    {
        return _children;
    }


    void add( Appliance  member )
    {
        _members.add( member );
    }


    void add( Group  child )
    {
        _children.add( child );
    }


    /**
     * Fetch groups from the DataFabric Manager.
     * (No children are filled in, just groups.)
     *
     * @param dfm DataFabric Manager
     * @return Set of Groups
     * @throws NaException with a message suitable for an end-user.  The message
     *     will contain the DataFabric Manager "reason."
     *
     * @example 
     * <pre>
     * &lt;results status="passed"&gt;
     *  &lt;records&gt;4&lt;/records&gt;
     *  &lt;tag&gt;new-77&lt;/tag&gt;
     *  &lt;group-list&gt;
     *   &lt;group&gt;
     *  &lt;create-time&gt;1196797148&lt;/create-time&gt;
     *  &lt;group-type&gt;Hosts&lt;/group-type&gt;
     *  &lt;id&gt;2&lt;/id&gt;
     *  &lt;name&gt;Backup Filers&lt;/name&gt;
     *  &lt;type&gt;Hosts&lt;/type&gt;
     *   &lt;/group&gt;
     *   &lt;group&gt;
     *  &lt;create-time&gt;1196797160&lt;/create-time&gt;
     *  &lt;group-type&gt;Hosts&lt;/group-type&gt;
     *  &lt;id&gt;3&lt;/id&gt;
     *  &lt;name&gt;East Coast&lt;/name&gt;
     *  &lt;type&gt;Hosts&lt;/type&gt;
     *   &lt;/group&gt;
     *   ...
     *  &lt;/group-list&gt;
     * &lt;/results&gt;
     * </pre>
     *
     * @todo Verify if the performance for this method has been tested with 100+ groups
     */

    public static TreeSet getGroups( DFM dfm )
      throws NaException
    {
        Sumo.logDebug( "netapp.sumo.dfm.Group.getGroups()" );

        // Global is added before any query and always sorts first; it is not returned by the
        // server's group list.
        TreeSet groups = new TreeSet( new Group() );

        // GLOBAL:  Load the "Global" group.

        groups.add( Group.getGlobal() );

        // 1) start

        NaElement request = new NaElement( "group-list-iter-start" );
        NaElement result = dfm.getResult( request );

        if( result.resultsStatus() == false )
        {
            throw new NaException( result.resultsReason() );
        }

        // The tag names this server-side iteration and must be passed to both the next and end
        // calls.
        String tag = result.childGetString( "tag" );
        String records = result.childGetString( "records" );

        // 2) next

        if( Integer.parseInt( records ) > 0 ) // contains group-list
        {
            request = new NaElement( "group-list-iter-next" );
            request.childAddString( "maximum", records );
            request.childAddString( "tag", tag );
    
            result = dfm.getResult( request );

            if( result.resultsStatus() == false )
            {
                throw new NaException( result.resultsReason() );
            }
            
            Enumeration groupElements = result.childGet( "group-list" ).childrenGet().elements();
    
            while( groupElements.hasMoreElements() == true )
            {
                NaElement element = (NaElement)groupElements.nextElement();
                String name = element.childGetString( "name" );
                String id   = element.childGetString( "id" );

                // Only groups with both id and name are entered in the ID lookup table.
                if( id != null && name != null )
                {
                    _idToNameHash.put( id, name );
                }
    
                // Groups are returned without members or children; fetchMembers fills members
                // later.
                Group group = new Group( name );

                group.setType( element.childGetString( "type" ) );

                // A group whose name exactly equals one already in the set is dropped; names
                // differing only in case are both kept.
                groups.add( group );
            }
        }

        // 3) end

        request = new NaElement( "group-list-iter-end" );
        request.childAddString( "tag", tag );

        result = dfm.getResult( request );
    
        if( result.resultsStatus() == false )
        {
           throw new NaException( result.resultsReason() );
        }

        return groups;
    }


    public static Group getGlobal()
    {
        // A new instance on every call, so members fetched into one Global object are not seen by
        // another.
        Group group = new Group( GLOBAL_NAME );
        group._isGlobal = true;
        group.setType( TYPE_HOSTS );
        return group;
    }


    /**
     * Fetch Global's members (since it cannot be loaded as a regular group).
     *
     * @param dfm DataFabric Manager
     * @throws NaException with a message suitable for an end-user.  The message
     *     will contain the DataFabric Manager "reason."
     */

    static void fetchGlobalMembers( DFM dfm )
       throws NaException
    {
        Group global = Group.getGlobal(); 
        global.fetchMembers( dfm );
    }


    /**
     * Fetch Group members ("Filer" only) from the DataFabric Manager.
     * Only groups of type "Hosts" are fetched.
     *
     * @param dfm DataFabric Manager
     * @throws NaException with a message suitable for an end-user.  The message
     *     will contain the DataFabric Manager "reason."
     *
     * @example
     * <pre>
     * &lt;results status="passed"&gt;
     *  &lt;records&gt;20&lt;/records&gt;
     *  &lt;tag&gt;new-94&lt;/tag&gt;
     *  &lt;group-member-list&gt;
     *   &lt;group-member&gt;
     *  &lt;id&gt;1&lt;/id&gt;
     *  &lt;name&gt;...&lt;/name&gt;
     *  &lt;type&gt;Filer&lt;/type&gt;
     *  &lt;group-member-attributes&gt;
     *   &lt;group-member-attribute&gt;
     *  &lt;name&gt;OS Revision&lt;/name&gt;
     *  &lt;value&gt;713177&lt;/value&gt;
     *   &lt;/group-member-attribute&gt;
     *  &lt;/group-member-attributes&gt;
     *   &lt;/group-member&gt;
     * ...
     * </pre>
     *
     * @todo Verify if the performance for this method has been tested with 100+ members
     */

    // Attributes Todo (if needed for other than Name & ID!):
    // NetApp Model
    // Serial Number
    // VFiler ID

    public void fetchMembers( DFM dfm )
      throws NaException
    {
        Sumo.logDebug( "netapp.sumo.dfm.Group.fillMembers() ["+getName()+"]" );

        // Do not attempt to fill group members for non-Host groups.
        
        if( Group.TYPE_HOSTS.equals( this.getType() ) == false )
        {
            // Non-Hosts groups return with their members left as they were.
            return;
        }
        
        // Cleared first so repeated calls do not accumulate; if a later step throws, the member
        // set stays empty or partly filled.
        _members.clear();
        
        // 1) start
        
        NaElement request = new NaElement( "group-member-list-iter-start" );
        request.childAddString( "type", "Filer" );
        
        // Without a groups filter the query returns Filer members across all groups, which is how
        // Global gets its members.
        if( _isGlobal == false ) // Global is not a real "group"; it gets all members
        {
           NaElement groupsEl = new NaElement( "groups" );      // This allows fetching members
           request.childAdd( groupsEl );               // specific to this particular group.
        
           groupsEl.childAddString( "group", getName() );
        }
        
        NaElement result = dfm.getResult( request );

        if( result.resultsStatus() == false )
        {
            throw new NaException( result.resultsReason() );
        }

        String tag = result.childGetString( "tag" );
        String records = result.childGetString( "records" );

        // 2) next

        if( Integer.parseInt( records ) > 0 ) // contains group-member elements
        {
            request = new NaElement( "group-member-list-iter-next" );
            request.childAddString( "maximum", records );
            request.childAddString( "tag", tag );

            result = dfm.getResult( request );

            if( result.resultsStatus() == false )
            {
                throw new NaException( result.resultsReason() );
            }

            Enumeration memberElements = result.childGet( "group-member-list" ).childrenGet().elements();

            while( memberElements.hasMoreElements() == true )
            {
                NaElement member = (NaElement)memberElements.nextElement();
                String name = member.childGetString( "name" );
                Filer filer = new Filer( name );
                String id = member.childGetString( "id" );
                filer.setID( id );

                // Save id's and names in case someone asks later
                if( id != null && name != null )
                {
                    _idToNameHash.put( id, name );
                }

                NaElement attributesEl = member.childGet( "group-member-attributes" );

                if( attributesEl != null )
                {
                    Enumeration attributeElements = attributesEl.childrenGet().elements();

                    while( attributeElements.hasMoreElements() == true )
                    {
                        NaElement attribute = (NaElement)attributeElements.nextElement();
                        String attrName  = attribute.childGetString( "name" );

                        // Only the OS Revision attribute is read; all other attributes are
                        // ignored.
                        if( attrName.compareTo( "OS Revision" ) == 0 )
                        {
                            // Defaults to -1 if "value" is missing
                            filer.setOsRevision( attribute.childGetInt( "value", -1 ) );
                        }
                    }
                }
    
                // A filer with exactly the same name as one already added is dropped by the
                // TreeSet.
                add( filer );
            }
        }

        // 3) end

        request = new NaElement( "group-member-list-iter-end" );
        request.childAddString( "tag", tag );

        result = dfm.getResult( request );
    
        if( result.resultsStatus() == false )
        {
           throw new NaException( result.resultsReason() );
        }
    }


    /**
     * Look up a name previously fetched for the given ID.
     *
     * @param id ID number to obtain the name from
     * @return the name, null if id is null or unknown, or id
     *     itself if it is not a number
     */

    public static String getNameFromID( String id )
    {
        if( id == null )
            return null;

        try
        {
            // parseInt only checks that the ID is numeric; the lookup uses the original string, so
            // "02" finds nothing if the server stored "2".
            Integer.parseInt( id );
            return (String)_idToNameHash.get( id );
        }
        catch( Exception e )
        {
            // Not a number; return it as is
            return id;
        }
    }


    /**
     * Recursively print group, it's members, and groups children.
     *
     * @param level indentation level
     * @return detail as a string
     */

    StringBuffer toString( int level )
    {
        StringBuffer builder = new StringBuffer();

        // Group lines indent two spaces per level.
        for( int i=0; i<level*2; i++ )
        {
            builder.append( ' ' );
        }

        builder.append( "Group Name: " );
        builder.append( getName() );

        // Pads to column 40 counting the indent; e.g. level 0 "Group Name: Backup Filers" (25
        // chars) gets 15 spaces. Longer lines are not cut.
        while( builder.length() < 40 )
        {
            builder.append( ' ' );
        }

        builder.append( " (type: " );
        builder.append( getType() );
        builder.append( ")" );
        builder.append( "\n" );

        Iterator itr = _members.iterator();
        Appliance filer;

        while( itr.hasNext() == true )
        {
            // Members indent level+2 spaces, not doubled: 2 at level 0, 3 at level 1.
            for( int i=0; i<level+2; i++ )
            {
                builder.append( ' ' );
            }

            filer = (Appliance)itr.next();
            builder.append( filer.toString() );
            builder.append( '\n' );
        }

        itr = _children.iterator();
        Group group;

        while( itr.hasNext() == true )
        {
            group = (Group)itr.next();

            // Children print recursively one level deeper, after this group's members.
            builder.append( group.toString( level+1 ) );
        }

        return builder;
    }


    /**
     * See toString( int indentLevel );
     *
     * @return detail, starting at indentation level 0
     */

    public String toString()
    {
        return toString( 0 ).toString();
    }


    /**
     * Compare two Group objects.  Sort alphabetically by
     * default, however the "Global" group is sorted first.
     *
     * @param obj1 "Self"
     * @param obj2 Object to be compared to
     * @return int
     */

     public int compare( Object obj1, Object obj2 )
     {
         Group group1 = (Group)obj1;
         Group group2 = (Group)obj2;

         // The Global check runs before any name compare, so Global sorts first whatever the other
         // group's name, and equals only Global.
         if( group1._isGlobal == true )
         {
             return ( group2._isGlobal == true ) ? 0 : -1;
         }
         else if( group2._isGlobal == true )
         {
             return 1;
         }

         // Do common alpha sorts requested by base class
         return super.compare( group1, group2 );
     }


    /**
     *   ==============================================================
     *         Start of data/methods supporting devTime main method
     *   ==============================================================
     */


    /**
     * devTime main method.
     */

    public static void main( String args[] )
    {
        boolean reallyVerbose = false;

        // -r may appear anywhere, but server, user and password must still be the first three
        // arguments.
        for( int i=0; i<args.length; i++ )
        {
            if( args[ i ].equals( "-r" ) )
            {
                reallyVerbose = true;
            }
        }

        try
        {
            DFM dfm = new DFM( args[ 0 ],
                               new Credentials( args[ 1 ],
                                                args[ 2 ] ) );

            // This test run always uses HTTP on port 8088, not the HTTPS default.
            dfm.setTransportHTTP();

            // 1) fetch groups

            TreeSet groups = getGroups( dfm );

            // 2) iterate groups, printing them.  Note
            //    that groups print children recursively.

            Iterator gitr = groups.iterator();

            while( gitr.hasNext() == true )
            {
                Group group = (Group)gitr.next();

                if( reallyVerbose == true )
                {
                    // 3) fill members

                    group.fetchMembers( dfm );

                    // 4) iterate/print filers
    
                    System.out.print( group.toString() );
                }
                else
                {
                    System.out.print( group );
                }
            }       
        }
        catch ( ArrayIndexOutOfBoundsException e )
        {
            System.out.println( "usage: Group {dfmserver} {user} {passwd} [-r]" );
        }
        catch ( Exception e )
        {
            System.out.println( e );
            e.printStackTrace();
        }
    }
}
