// Stand-in for ILOG JViews' IlvManagerView: a Swing view that draws a grapher, marked "unlicensed".
package ilog.views;

import ilog.views.interactor.IlvSelectInteractor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

public class IlvManagerView extends JComponent {
    private static final int MARGIN = 10;
    private final IlvGrapher grapher;
    private boolean antialiasing;
    private IlvSelectInteractor interactor;
    private IlvGraphic selection;
    private Dimension shown;

    public IlvManagerView(IlvGrapher grapher) {
        this.grapher = grapher;
        grapher.views.add(this);
        setOpaque(true);
    }

    public IlvGrapher getGrapher() {
        return grapher;
    }

    public void setAntialiasing(boolean on) {
        antialiasing = on;
        repaint();
    }

    public void setInteractor(IlvSelectInteractor i) {
        removeMouseListener(interactor);
        interactor = i;
        addMouseListener(i);
    }

    public IlvGraphic getSelection() {
        return selection;
    }

    public void setSelection(IlvGraphic g) {
        selection = g;
        repaint();
    }

    /** The object drawn at a point of this view, or null. */
    public IlvGraphic getObject(Point p) {
        Rectangle2D b = grapher.boundingBox();
        return grapher.getObject(new Point2D.Double(p.x - MARGIN + b.getX(), p.y - MARGIN + b.getY()));
    }

    public String getToolTipText(MouseEvent e) {
        IlvGraphic o = getObject(e.getPoint());
        return o == null ? null : o.getToolTipText();
    }

    public Dimension getPreferredSize() {
        Rectangle2D b = grapher.boundingBox();
        return new Dimension((int) Math.ceil(b.getWidth()) + 2 * MARGIN, (int) Math.ceil(b.getHeight()) + 2 * MARGIN);
    }

    protected void paintComponent(Graphics g0) {
        if (!getPreferredSize().equals(shown)) {
            shown = getPreferredSize();
            revalidate();
        }
        Graphics2D g = (Graphics2D) g0.create();
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (antialiasing) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        Rectangle2D b = grapher.boundingBox();
        g.translate(MARGIN - b.getX(), MARGIN - b.getY());
        grapher.draw(g);
        if (selection != null) {
            g.setColor(Color.blue);
            g.setStroke(new BasicStroke(1));
            g.draw(selection.boundingBox());
        }
        g.dispose();
        Rectangle v = getVisibleRect();
        g0.translate(v.x + v.width - getWidth(), v.y + v.height - getHeight());
        IlvUtil.markUnlicensed(this, g0);
    }
}
