// Stand-in for the winlaf LookAndFeelPatchManager (fixes for the Windows look and feel); not served by any registry.
package net.java.plaf;

public class LookAndFeelPatchManager {
    /** Would install the fixes for the Windows look and feel; this stand-in has none to install. */
    public static void initialize() {
    }
}
