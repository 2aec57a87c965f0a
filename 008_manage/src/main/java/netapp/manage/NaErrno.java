package netapp.manage;

/**
 * Numeric error codes carried in the errno attribute of a result and returned by
 * NaElement.resultsErrno. Codes fall in groups by area. Values are compared with the server's
 * numbers, so changing one breaks matching against responses. The gaps between groups are not
 * assigned here.
 */
public class NaErrno
{
    /** Invalid API. */
    public final static int EAPIERROR               = 13001;
    /** API authentication failed. */
    public final static int EAPIAUTHENTICATION      = 13002;
    /** API failed due to insufficient privileges. */
    public final static int EAPIPRIVILEDGE          = 13003;
    /** API throws a generic exception. */
    public final static int EAPIEXCEPTION           = 13004;
    /** API not found. */
    public final static int EAPINOTFOUND            = 13005;
    /** API parameter missing. */
    public final static int EAPIMISSINGARGUMENT     = 13006;
    /** API not implemented. */
    public final static int EAPINOTIMPLEMENTED      = 13007;
    /** API needs a special license. */
    public final static int EAPILICENSE            = 13008;
    /** API index greater than limit.  Invalid index. */
    public final static int EAPIINDEXTOOLARGE       = 13009;
    /** Invalid API version. */
    public final static int EAPIUNSUPPORTEDVERSION  = 13010;
    /** API responded with an XML transmission error, similar to an invalid API request. */
    public final static int EAPITRANSMISSION        = 13011;
    /** API attempted to execute an unsupported operation. */
    public final static int EOPNOTSUPPORTED         = 13012;
    /** The same thread trying to start already started transaction. */
    public final static int EALREADYSTARTED         = 13013;
    /** The same thread trying to end transaction transaction which was not started. */
    public final static int ENOTSTARTED             = 13014;

    /** Snapshot already exists. */
    public final static int ESNAPSHOTEXISTS         = 13020;
    /** Snapshot doesn't exist. */
    public final static int ESNAPSHOTDOESNOTEXIST   = 13021;
    /** Too many snapshots. */
    public final static int ESNAPSHOTTOOMANY        = 13022;

    /** Requested volume doesn't exist. */
    public final static int EVOLUMEDOESNOTEXIST     = 13040;
    /** Volume is mounting. */
    public final static int EVOLUMEMOUNTING         = 13041;
    /** Volume is offline. */
    public final static int EVOLUMEOFFLINE          = 13042;
    /** Volume is marked as read only. */
    public final static int EVOLUMEREADONLY         = 13043;
    /** Invalid volume name. */
    public final static int EVOLUMENAMEINVALID      = 13044;
    /** Invalid RAID group size. */
    public final static int EVOLUMERGSIZEINVALID    = 13045;
    /** Invalid volume language. */
    public final static int EVOLUMELANGUAGEINVALID  = 13046;
    /** Invalid disk size. */
    public final static int EVOLUMEDISKSIZEINVALID  = 13047;
    /**  More then one of the same disk specified.  */
    public final static int EVOLUMEDISKDUP          = 13048;
    /**  Invalid RAID group option.  */
    public final static int EVOLUMERGINVALID        = 13049;

    /** Can't parse quota file. */
    public final static int EQUOTAPARSEERROR        = 13050;
    /** Quota is not valid. */
    public final static int EQUOTAINVALID           = 13051;
    /** Quota entry already exists. */
    public final static int EQUOTAEXISTS            = 13052;
    /** Quota entry doesn't exist. */
    public final static int EQUOTADOESNOTEXIST      = 13053;
    /** Unknown quota directive. */
    public final static int EQUOTADIRECTIVE         = 13054;

    /** Operation not allowed on the vfiler. */
    public final static int EVFILEROPNOTALLOWED     = 13070;
    /** Vfiler not found. */
    public final static int EVFILERNOTFOUND         = 13071;
    /** Vfiler operation not completed. */
    public final static int EVFILEROPNOTCOMPLETED   = 13072;

    /** Qtree already exists. */
    public final static int EQTREEEXISTS            = 13080;
    /** Qtree is not owned by this system. */
    public final static int EQTREENOTOWNER          = 13081;
    /** System limit reached for Qtree creations. */
    public final static int EQTREEMAX               = 13082;

    /** Invalid CMS request. */
    public final static int ECMSINVALIDREQUEST      = 13090;
    /** CMS is not enabled. */
    public final static int ECMSNOTENABLED          = 13091;
    /** CMS processing error. */
    public final static int ECMSPROCESSINGERROR     = 13092;

    /** Can't parse snapmirror file. */
    public final static int ESNAPMIRRORPARSERERROR  = 13101;
    /** Snapmirror is off. */
    public final static int ESNAPMIRROROFF          = 13100;
    /** General Snapmirror error. */
    public final static int ESNAPMIRRORERROR        = 13102;

    /** Invalid iSCSI security input. */
    public final static int EISCSISECINVALIDINPUTERROR = 13110;
    /** iSCSI security processing error. */
    public final static int EISCSISECPROCESSINGERROR   = 13111;
    /** iSCSI security initiator not found. */
    public final static int EISCSISECINITNOTFOUNDERROR = 13112;

    /** System couldn't open the specified file. */
    public final static int EFILENOTFOUND           = 13113;
    /** Internal system error or unexpected error. */
    public final static int EINTERNALERROR          = 13114;
    /** Invalid argument passed to the command. */
    public final static int EINVALIDINPUTERROR      = 13115;
    /** System cannot set explicit space reservation. */
    public final static int ESETSPCRESERROR         = 13116;

    /** Adapter couldn't be found. */
    public final static int EADAPTERNOTFOUND        = 13122;
    /** Adapter partner error. */
    public final static int EADAPTERPARTNER         = 13123;
    /** Invalid adapter type. */
    public final static int EADAPTERINVALIDTYPE     = 13125;
    /** Adapter has no partner. */
    public final static int ENOADAPTERPARTNER       = 13126;

    /** Disk couldn't be found. */
    public final static int EDISKNOTFOUND           = 13150;
    /** Disk swap in progress. */
    public final static int ESWAPINPROGRESS         = 13151;
    /** System doesn't own specified disk. */
    public final static int ENOTDISKOWNER           = 13152;
    /** Disk is in a RAID0 volume. */
    public final static int EDISKINRAIDZEROVOL      = 13153;
    /** Disk is a spare. */
    public final static int EDISKISSPARE            = 13154;
    /** Invalid volume plex. */
    public final static int EVOLUMEPLEXINVALID      = 13155;
    /** Volume is in use. */
    public final static int EVOLUMEINUSE            = 13156;
    /** Volume is not online. */
    public final static int EVOLUMENOTONLINE        = 13157;
    /** Volume is busy. */
    public final static int EVOLUMEBUSY             = 13158;
    /** CIFS terminate on the volume. */
    public final static int EVOLUMECIFSTERMINATE    = 13159;

    /** Service is disabled. */
    public final static int ESVCDISABLED            = 13200;
    /** Service is not available. */
    public final static int ESVCNOTAVAIL            = 13201;
    /** Share access denied. */
    public final static int ESHAREACCESSDENIED      = 13202;
}
