package netapp.sumo.gui;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import netapp.sumo.appliance.Appliance;

/**
 * Class to handle tree node rendering.
 *
 */
class GroupTreeCellRenderer extends DefaultTreeCellRenderer
{
    /**
     * Called when the node is about to be rendered, so we take the opportunity
     * to "grey out" non-PC appliance node.
     */
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus)
    {
        Component component = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        if ((value instanceof MainApplianceNode))
        {
            MainApplianceNode node = (MainApplianceNode) value;
            // The node object of a MainApplianceNode is cast to Appliance without a check.
            Appliance appl = (Appliance)node.getNodeObject();
            // Appliances that are not perf capable get the inactive text colour; selection and
            // focus colours from the superclass remain in place otherwise.
            if (appl.isPerfCapable() == false)
            {
                ((JLabel)component).setForeground(SystemColor.textInactiveText);
            }
        }

        return component;
    }
}
