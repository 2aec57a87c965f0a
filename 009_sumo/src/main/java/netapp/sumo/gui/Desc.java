package netapp.sumo.gui;

class Desc {
    /**
     * Argument order differs from field order: tog sets type, l sets label.
     */
    public Desc(String tog, int m, boolean pct, String l) {
	type = tog;
	label = l;
	mode = m;
	is100 = pct;
    }
    String type, label;
    int mode;
    boolean is100;
}
