package netapp.sumo.gui;

class Desc {
    /**
     * Argument order differs from field order: chartType sets type, l sets label.
     */
    public Desc(String chartType, int m, boolean pct, String l) {
	type = chartType;
	label = l;
	mode = m;
	is100 = pct;
    }
    String type, label;
    int mode;
    boolean is100;
}
