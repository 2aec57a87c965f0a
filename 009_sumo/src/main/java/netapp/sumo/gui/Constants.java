/*
 * Gathers the text, sizes and numeric codes the GUI classes share, all as public static fields.
 * Several values are built from others when this class initializes, such as the labels ending in
 * the ellipsis and the window titles that carry the product name from Sumo, so they are fixed from
 * that moment on. Most fields are not final, so callers read the field's current value rather than
 * a copy fixed when they are compiled.
 */
package netapp.sumo.gui;

import netapp.sumo.Sumo;

/**
 * Class with only the artifacts that are Sumo GUI-wide.
 *
 * Class with public static strings, numbers, etc. that apply to the GUI classes.
 */
public class Constants {
    public static String APP_TITLE = "Performance Advisor";
    public static String ELLIPSIS = "...";
        
    /**
     * FILER_ROOT and GROUP_ROOT hold readable labels, while the four fields above them hold short
     * tags.
     */
    public static String FILERS = "FILER";
    public static String GROUPS = "GROUP";
    public static String PERF_OBJ = "Perf_Object";
    public static String PERF_INST = "Perf_Instance";
    public static String FILER_ROOT = "SubSystems";
    public static String GROUP_ROOT = "Overall Performance";

    public static String OK = "Ok";
    public static String CANCEL = "Cancel";
    /**
     * ADD and MODIFY end in ELLIPSIS, giving "Add..." and "Modify...", while ADDONLY and
     * REMOVEONLY below keep the plain words.
     */
    public static String ADD = "Add" + ELLIPSIS;
    public static String MODIFY = "Modify" + ELLIPSIS;
    public static String REMOVE = "Remove";
    public static String PERFORMANCE_VIEW = "Performance View";
    /**
     * Derived as "Performance Views"; CHART_WIN_TITLE below is built the same way and reads
     * "Performance View - Chart".
     */
    public static String PERFORMANCE_VIEWS = PERFORMANCE_VIEW + "s";
    public static String CHARTS = "Charts";
    public static String DATA_COLLECTION = "Data Collection";
    public static String ENABLED = "Enabled";
    public static String SAMPLE_RATE = "Sample Rate";
    public static String SAMPLE_BUFFER = "Sample Buffer";
    public static String NAME = "Name";
    public static String CHARTTYPE = "Chart Type";
    public static String COLOR = "Color";
    public static String MAX = "Max";

    // Popup menu Commands
    public static String ADDONLY = "Add";
    public static String REMOVEONLY = "Remove";
    
    public static String FOLDER_USER_DEFINED = "User Defined";
    
    // Chart view layout constants
    public static int CHART_WIDTH = 300;
    public static int CHART_HEIGHT = 150;
    public static int SUBWIN_WIDTH = 550;
    public static int SUBWIN_HEIGHT = 315;

    // Chart tile capacity
    public static int TILE_CAPACITY = 2048;
    
    // Closed nav window location
    public static int NAVIGATION_CLOSED_LOCATION = 5;

    // Login manager
    public static int SUCCESS = 0;
    /**
     * SUCCESS is 0 and FAILED is -1, so the two codes can also be told apart by sign.
     */
    public static int FAILED = -1;
    public static long KEY = 1412;
    /**
     * Both are 8, the size in bytes of a Java double and of a Java long.
     */
    public static long DOUBLE_LEN_BYTES = 8;
    public static long LONG_LEN_BYTES = 8;

    // Login
    public static String 
        LOGIN_TITLE = "Login",
        LOGIN_FAILED = "All login attempts failed.";
    
    // Warning message after each failed login attempt
    public static String LOGIN_WARNING = " failed login attempts for user: ";
    
    // View messages
    public static String NO_VIEWS = "No Views Defined",
    
          CONFIRM_DELETE_MSG = "Are you sure you want to delete a view?",
          CONFIRM_DELETE_TITLE = "Confirm View Delete";

    // Window titles and names
    public static final String ABOUT_FRAME_TITLE = "About";
    public static String VIEW_NAME = "View Name";
    public static String CHART_WIN_TITLE = PERFORMANCE_VIEW + " - Chart";
    public static String CHART_NAME = "Chart Name";

    // Errors
    public static String 
        CHART_NAME_NOT_DEFINED = "Please name the chart!",
        VIEW_NAME_NOT_DEFINED = "Please name the view!",
        CHART_COUNTERS_NOT_DEFINED = "Please add a counter!",
        VIEW_CHARTS_NOT_DEFINED = "Please add a chart!",
        VIEW_CREATE_FAILED = "View creation failed",
        VIEW_MODIFY_FAILED = "View modify failed",
        SAMPLEBUFFER_NOT_DEFINED = "Please enter sample buffer size!",
        SAMPLERATE_NOT_DEFINED = "Please enter sample rate!",
        SAMPLERATE_LESS_THAN_ZERO = "Sample rate should be greater than zero!",
        SAMPLEBUFFER_LESS_THAN_ZERO = "Sample buffer should be greater than zero!",
        CHART_NOT_SELECTED = "Please select a chart to modify!",
        VIEW_DELETE_FAILED = "View delete failed. ",
        SB_INPUT_NOT_NUMERIC = "Please enter a numeric value for Sample Buffer!",
        SR_INPUT_NOT_NUMERIC = "Please enter a numeric value for Sample Rate!",
        MAX_INPUT_NOT_NUMERIC = "Please enter a numeric value for Maximum!",
        SB_LESS_THAN_SR =  "Sample buffer need to be at least twice the size of sample interval. Do you want to set it to ";
        
    /**
     * Evaluated once when this class initializes, so both titles keep the product name Sumo
     * returned then; with a name "X" they read "X - Warning" and "X - Error".
     */
    public static String TITLE_WARNING = Sumo.getProductName() + " - Warning";
    public static String TITLE_ERROR = Sumo.getProductName() + " - Error";
    public static String
        APPLY_ONLY_ALLOWED = "Apply operation only allowed on instances of the same object type.",
        APPLY_ERROR = "Error - ";

    /**
     * The two PROPERTY_ values are dotted names rather than user-facing text, unlike the two
     * WARNING_ questions beside them that end in "Would you like to continue ?".
     */
    public static String
        WARNING_SAMPLE_RATE = "Setting the sample rate below one minute may negatively impact the performance of the appliance. Would you like to continue ?",
        WARNING_REAL_TIME = "Switching to real-time mode may negatively impact the performance of the appliance. Would you like to continue ?",
        PROPERTY_CONFIRM_REAL_TIME = "gui.perf.confirmRealTime",
        PROPERTY_CONFIRM_SAMPLE_RATE = "gui.perf.confirmSampleRate";

    // Menu items
    public static String
        FILE_OPEN = "Open",
        FILE_IMPORT = "Import XML",
        FILE_SAVE = "Save",
        FILE_SAVE_AS = "Save As",
        FILE_EXPORT = "Export XML";


    // PRIVILEGES
    public static final String
        PRIV_NOTIFY_TITLE = "Privileges",
        PRIV_NOTIFY_1 = "You do not have global ",
        PRIV_NOTIFY_2 = " privileges.\nNot all operations are available.";
    
    /**
     * Lowercase privilege words that fit between PRIV_NOTIFY_1 and PRIV_NOTIFY_2, whose trailing
     * and leading spaces give, for example, "You do not have global write privileges." followed by
     * a new line and the rest of the notice.
     */
    public static final String
        PRIV_READ = "read",
        PRIV_WRITE = "write",
        PRIV_DELETE = "delete";
        
}
