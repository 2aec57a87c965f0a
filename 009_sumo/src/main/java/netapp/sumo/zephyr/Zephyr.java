/*
 * Gathers the string constants used as API and element names with NaElement trees, plus three
 * helpers that read the name child of every child of an element. getSortedNames returns those
 * names as a sorted set without duplicates. getNames keeps child order and repeats in a Vector,
 * and getNamesArray copies that Vector into a String array. All three treat a null element as
 * empty and skip children that have no name child.
 */
package netapp.sumo.zephyr;

import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

import netapp.manage.NaElement;

/**
 * All members are static, so nothing here needs an instance.
 */
public class Zephyr{
  public static final String OBJECTS = "objects";
  public static final String OBJECTNAME     = "objectname";
  /**
   * NAME is the child element that getSortedNames, getNames and getNamesArray read from each child
   * of the element they are given.
   */
  public static final String NAME           = "name";
  public static final String VALUE          = "value";
  public static final String DESC           = "desc";
  public static final String PROPERTIES     = "properties";
  public static final String TYPE           = "type";
  public static final String UNIT           = "unit";
  public static final String MAXIMUM        = "maximum";
  public static final String RECORDS        = "records";
  public static final String TAG            = "tag";
  public static final String ID             = "id";
  /**
   * TRUE and FALSE are the strings true and false, not booleans; matching them against element
   * text needs String.equals, not ==.
   */
  public static final String TRUE           = "true";
  public static final String FALSE          = "false";

  public static final String VERBOSE        = "verbose";

  public static final String STATE = "state";

  //ONTAP APIs
  public static final String SYSTEM_GET_INFO = "system-get-info";
  public static final String SYSTEM_GET_VERSION = "system-get-version";
  public static final String SYSTEM_GET_ONTAPI_VERSION = "system-get-ontapi-version";

  //ONTAP VOLUME APIs
  public static final String VOLUME_LIST        = "volume-list-info";
  /**
   * The VOLUME_ constants that follow share one naming scheme: drop the prefix from the Java name
   * and replace underscores with hyphens in lower case, as VOLUME_SIZE_TOTAL holds size-total.
   */
  public static final String VOLUME_RAID_STATUS = "raid-status";
  public static final String VOLUME_SIZE_TOTAL  = "size-total";
  public static final String VOLUME_PERCENTAGE_USED = "percentage-used";
  public static final String VOLUME_SIZE_USED       = "size-used";
  public static final String VOLUME_SIZE_AVAILABLE  = "size-available";
  public static final String VOLUME_CHECKSUM_STYLE  = "checksum-style";
  public static final String VOLUME_DISK_COUNT      = "disk-count";
  public static final String VOLUME_FILES_USED      = "files-used";
  public static final String VOLUME_FILES_TOTAL     = "files-total";
  public static final String VOLUME_RAID_SIZE       = "raid-size";

  //DFM COMMANDS
  public static final String DFM_ABOUT               = "dfm-about";
  public static final String DFM_USER_PRIV_GET       = "dfm-user-priv-get";
  /**
   * Unlike the two names above it, DFM_USER_PRIV does not start with dfm-; its string is just
   * privilege.
   */
  public static final String DFM_USER_PRIV           = "privilege";

  //DFM ITERATORS 
  public static final String APPLIANCE_LIST_START = "appliance-list-iter-start";
  /**
   * The appliance, perf instance, perf view, group and group member lists each have three strings
   * ending in iter-start, iter-next and iter-end; each triple belongs together and should be
   * changed as a set.
   */
  public static final String APPLIANCE_LIST_NEXT  = "appliance-list-iter-next";
  public static final String APPLIANCE_LIST_END   = "appliance-list-iter-end";

  //DFM RECORDS
  public static final String VOLUME_LIST_API = "volume-list-info";
  /**
   * VOLUME_LIST_API, just above, repeats the string of VOLUME_LIST, so both constants name the
   * same volume-list-info request.
   */
  public static final String VOLUME_VOLUMES = "volumes";
  public static final String VOLUME_INFO  = "volume-info";
  public static final String PLEX_INFO    = "plex-info";

  /**
   * Many PERF_ names come in pairs where a PERF_PERF_ form keeps the perf- prefix and the shorter
   * form drops it, as PERF_PERF_COUNTER_GROUP holds perf-counter-group and PERF_COUNTER_GROUP
   * holds counter-group; choosing the wrong one gives a different element name.
   */
  public static final String PERF_COUNTER_LIST_INFO = "perf-object-counter-list-info";
  public static final String PERF_GET_INSTANCES     = "perf-object-get-instances";
  public static final String PERF_INSTANCE_LIST_INFO = "perf-object-instance-list-info";
  public static final String PERF_LIST_INFO = "perf-object-list-info";
  public static final String PERF_COUNTER_INFO = "counter-info";
  public static final String PERF_COUNTERS = "counters";
  public static final String PERF_BASE_COUNTER = "base-counter";
  public static final String PERF_INSTANCES = "instances";
  public static final String PERF_INSTANCE_DATA = "instance-data";
  public static final String PERF_TIMESTAMP = "timestamp";
  public static final String PERF_LABELS = "labels";
  public static final String PERF_LABEL_INFO = "label-info";
  public static final String PERF_LABEL = "perf-label";
  public static final String PERF_COUNTER_GROUP_LIST_INFO = "perf-counter-group-list-info";
  public static final String PERF_PERF_COUNTER_GROUP = "perf-counter-group";
  public static final String PERF_COUNTER_GROUP = "counter-group";
  public static final String PERF_COUNTER_GROUPS = "counter-groups";
  public static final String PERF_COUNTER_GROUP_META_DATA_ONLY = "meta-data-only";
  public static final String PERF_COUNTER_GROUP_NAME = "counter-group-name";
  public static final String PERF_SAMPLE_RATE = "sample-rate";
  public static final String PERF_SAMPLE_BUFFER = "sample-buffer";
  public static final String PERF_IS_DEFAULT = "is-default";
  public static final String PERF_START_TIME = "start-time";
  public static final String PERF_END_TIME = "end-time";
  public static final String PERF_SPACE_CONSUMED = "space-consumed";
  public static final String PERF_DATA_SOURCES = "data-sources";
  public static final String PERF_PERF_DYNAMIC_DATA_SOURCES = "perf-dynamic-data-sources";
  public static final String PERF_DYNAMIC_DATA_SOURCES = "dynamic-data-sources";
  public static final String PERF_GET_DYNAMIC_DATA_SOURCES = "perf-counter-group-get-dynamic-data-sources";
  public static final String PERF_GROUP_NAME_OR_ID = "group-name-or-id";
  public static final String PERF_APPLIANCE_NAME_OR_ID = "appliance-name-or-id";

  public static final String PERF_OBJECT_NAME = "object-name";
  public static final String PERF_INSTANCE_NAME = "instance-name";
  public static final String PERF_COUNTER_NAME = "counter-name";
  public static final String PERF_LABEL_NAMES = "label-names";
  public static final String PERF_COUNTER_GROUP_CREATE = "perf-counter-group-create";
  public static final String PERF_COUNTER_GROUP_MODIFY = "perf-counter-group-modify";
  public static final String PERF_COUNTER_GROUP_DESTROY = "perf-counter-group-destroy";
  public static final String PERF_COUNTER_GROUP_GET_DATA = "perf-counter-group-get-data";
  public static final String PERF_COUNTER_GROUP_START = "perf-counter-group-start";
  /**
   * PERF_COUNTER_GROUP_IS_STOPPED, PERF_COUNTER_GROUP_REAL_TIME and
   * PERF_COUNTER_GROUP_META_DATA_ONLY hold short field names, not full request names, even though
   * they share the prefix of the create, modify and start strings.
   */
  public static final String PERF_COUNTER_GROUP_IS_STOPPED = "is-stopped";
  public static final String PERF_COUNTER_GROUP_STOP = "perf-counter-group-stop";
  public static final String PERF_COUNTER_GROUP_REAL_TIME = "real-time";
  public static final String PERF_PERF_DATA_GROUP = "perf-data-group";
  public static final String PERF_DATA_GROUP = "data-group";
  public static final String PERF_DATA_SOURCE = "perf-data-source";
  public static final String PERF_COUNTER_DATA = "counter-data";

  public static final String PERF_INSTANCE_LIST_START = "perf-object-instance-list-iter-start";
  public static final String PERF_INSTANCE_LIST_NEXT = "perf-object-instance-list-iter-next";
  public static final String PERF_INSTANCE_LIST_END = "perf-object-instance-list-iter-end";
  public static final String PERF_INSTANCE = "perf-instance";

  public static final String PERF_VIEW_CREATE = "perf-view-create";
  public static final String PERF_VIEW_MODIFY = "perf-view-modify";
  public static final String PERF_VIEW_DESTROY = "perf-view-destroy";
  public static final String PERF_VIEW_LIST_START = "perf-view-list-iter-start";
  public static final String PERF_VIEW_LIST_NEXT = "perf-view-list-iter-next";
  public static final String PERF_VIEW_LIST_END = "perf-view-list-iter-end";

  public static final String PERF_VIEW_NAME = "view-name";
  public static final String PERF_PERF_VIEW = "perf-view";
  public static final String PERF_VIEW = "view";
  public static final String PERF_VIEWS = "views";

  public static final String PERF_CHART = "perf-chart";
  public static final String PERF_CHARTS = "charts";
  public static final String PERF_CHART_NAME = "chart-name";
  public static final String PERF_CHART_MAX_Y = "maximum-y";

  public static final String PERF_LINE = "perf-line";
  public static final String PERF_LINES = "lines";
  public static final String PERF_LINE_NAME = "line-name";
  public static final String PERF_COLOR = "color";

  public static final String PERF_DATA_GROUP_METHOD = "data-group-method";
  public static final String PERF_TIME_CONSOLIDATION_METHOD = "time-consolidation-method";
  /**
   * PERF_TIME_CONSOLIDATION_METHOD_AVG is a value string, average, not an element name like the
   * names around it.
   */
  public static final String PERF_TIME_CONSOLIDATION_METHOD_AVG = "average";

  public static final String DFM_VERSION = "version";
  public static final String DFM_SERIAL_NUMBER = "serial-number";

  public static final String DFM_HOST_NAME = "host-name";
  /**
   * DFM_HOST_OS_REVISION breaks the lower-case hyphenated form of the other names: its string has
   * capitals and a space, so it must be matched exactly as written.
   */
  public static final String DFM_HOST_OS_REVISION = "OS Revision";
  public static final String DFM_NODE_LIMIT = "node-limit";
  public static final String DFM_OPERATING_SYSTEM = "operating-system";
  public static final String DFM_CPU_COUNT = "cpu-count";
  public static final String DFM_SYSTEM_MEMORY = "system-memory";
  public static final String DFM_INSTALL_DIR = "install-dir";
  public static final String DFM_SYSTEM_TIME = "system-time";

  public static final String DFM_GROUP_LIST_START = "group-list-iter-start";
  public static final String DFM_GROUP_LIST_NEXT = "group-list-iter-next";
  public static final String DFM_GROUP_LIST_END = "group-list-iter-end";
  public static final String DFM_GROUP_LIST = "group-list";
  public static final String DFM_GROUP_INFO = "group-info";

  public static final String DFM_GROUP_MEMBER_LIST_START = "group-member-list-iter-start";
  public static final String DFM_GROUP_MEMBER_LIST_NEXT = "group-member-list-iter-next";
  public static final String DFM_GROUP_MEMBER_LIST_END = "group-member-list-iter-end";
  public static final String DFM_GROUP_MEMBER_LIST = "group-member-list";
  public static final String DFM_GROUP_MEMBER_ATTRIBUTES = "group-member-attributes";
  /**
   * DFM_GROUP_TYPE_FILERS is a capitalised value string rather than an element name, so equals
   * matches only Filer exactly, and other casings need equalsIgnoreCase.
   */
  public static final String DFM_GROUP_TYPE_FILERS = "Filer";

  public static final String DFM_GROUP = "group";
  public static final String DFM_GROUPS = "groups";

  /**
   * Walks the direct children of el, takes each one's name child as a string and adds it to a
   * TreeSet, so the result is in natural String order with duplicates dropped; for children named
   * vol1, aggr0 and vol1 it returns aggr0, vol1. The raw set holds only String values.
   */
  public static TreeSet getSortedNames(NaElement el){
    TreeSet names = new TreeSet();
    // A null element gives an empty set instead of an exception, so callers can pass the result of
    // an optional child lookup straight in.
    if(el == null){ 
      return names;
    }
    Enumeration e = el.childrenGet().elements();
    while(e.hasMoreElements()){ 
      String name = ((NaElement) e.nextElement()).childGetString(NAME);
      // Children whose name lookup yields null add nothing, so the set can be smaller than the
      // number of children.
      if(name != null) {
        names.add(name);
      }
    }
    return names;
  }
  
  /**
   * Same walk as getSortedNames but into a Vector, so names stay in child order and repeats are
   * kept; for children vol1, aggr0 and vol1 it returns all three in that order.
   */
  public static Vector getNames(NaElement el){
    Vector names = new Vector();
    if(el == null){ 
      return names;
    }
    Enumeration e = el.childrenGet().elements();
    while(e.hasMoreElements()){ 
      String name = ((NaElement) e.nextElement()).childGetString(NAME);
      if(name != null) {
        names.addElement(name);
      }
    }
    return names;
  }
  
  /**
   * Copies getNames into a String array of the same length and order; a null element or one with
   * no named children gives a zero-length array, never null.
   */
  public static String[] getNamesArray(NaElement el){
    Vector names = getNames(el);
    // Returning early here only skips the copy; the toArray call below would also give a
    // zero-length array for an empty Vector.
    if(names.size() == 0){ 
      return new String[0]; 
    }
    // toArray fills the presized array, and the cast holds because getNames adds only String
    // values.
    return (String[]) names.toArray(new String[names.size()]);
  }
}
