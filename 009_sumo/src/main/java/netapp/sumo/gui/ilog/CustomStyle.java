/*
 * Draws each line as stacked strokes of one path, widest and darkest first, each later one
 * narrower and brighter, ending in the style's own color, optionally over a translucent offset
 * shadow. computeStrokeColors turns the BasicStroke width and stroke color into the ramp in
 * strokeColors, and the constructor and each stroke setter rerun it. drawPolyline and draw paint
 * that ramp, or fall back to IlvStyle when it is null, and expand widens bounds to take in the
 * shadow.
 */
package netapp.sumo.gui.ilog;

import ilog.views.chart.IlvColor;
import ilog.views.chart.IlvStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Used to draw antialiased lines
 */
public class CustomStyle
	extends IlvStyle
{
	/**
	 * Ramp ordered from darkest to the base color; null when the stroke is not a BasicStroke, has
	 * no color, or is too thin for two strokes, which leaves drawing to IlvStyle.
	 */
	private Color[] strokeColors;
	private boolean drawingShadow;

	public CustomStyle(float lineWidth, Color lineColor, boolean drawShadow)
	{
		super(lineWidth, lineColor);
		drawingShadow = drawShadow;
		// Runs after super so getStroke and getStrokeColor already hold the given width and color.
		computeStrokeColors();
	}

	/**
	 * @see IlvStyle#setStrokePaint(Paint)
	 */
	public IlvStyle setStrokePaint(Paint strokePaint)
	{
		// Recomputes on the style the superclass returns, so whichever instance carries the new
		// paint also gets matching colors.
		IlvStyle style = super.setStrokePaint(strokePaint);
		((CustomStyle) style).computeStrokeColors();
		return style;
	}

	/**
	 * @see IlvStyle#setStroke(Stroke, Paint) 
	 */
	public IlvStyle setStroke(Stroke stroke, Paint strokePaint)
	{
		IlvStyle style = super.setStroke(stroke, strokePaint);
		((CustomStyle) style).computeStrokeColors();
		return style;
	}
	
	/**
	 * @see IlvStyle#setStroke(Stroke)
	 */
	public IlvStyle setStroke(Stroke stroke)
	{
		IlvStyle style = super.setStroke(stroke);
		((CustomStyle) style).computeStrokeColors();
		return style;
	}

	/**
	 * Compute the stroke colors from the stroke width and the color of the style,
	 * using their H and S components but lowering their V component.
	 */
	void computeStrokeColors()
	{
		// NYI: take other kinds of strokes into account
		if (! (getStroke() instanceof BasicStroke))
		{
			strokeColors = null;
			return;
		}
		
		float lineWidth = ((BasicStroke) getStroke()).getLineWidth();
		Color baseStrokeColor = getStrokeColor();
		// Width 1 gives ceil(0.5)+1 = 2 strokes, width 4 gives 3, and width 10 is capped at 5.
		// Width 0 gives 1, which leaves the ramp null.
		int numberOfStrokes = (int) Math.min(5.0, Math.ceil(lineWidth / 2.0f) + 1.0);
		
		if (baseStrokeColor == null || numberOfStrokes == 1)
		{
			strokeColors = null;
		}
		else
		{
			strokeColors = new Color[numberOfStrokes];
			float[] hsv = Color.RGBtoHSB(baseStrokeColor.getRed(), baseStrokeColor.getGreen(), baseStrokeColor.getBlue(), null);
			float brightness = hsv[2];
			// Bright colors drop by 0.4 in all, others by 0.3, in equal steps; 3 strokes at V =
			// 0.8 step by 0.2, giving V 0.4, 0.6 and the base.
			float brightnessIncrement = (brightness > 0.6f) ? (0.4f / (numberOfStrokes - 1)) : (0.3f / (numberOfStrokes - 1));
			
			strokeColors[numberOfStrokes - 1] = baseStrokeColor;
			for (int s = numberOfStrokes - 2; s >= 0; s--)
			{
				// Clamped so a dark base color yields black rather than a negative brightness.
				brightness = Math.max(0.0f, brightness - brightnessIncrement);
				strokeColors[s] = IlvColor.setBrightness(baseStrokeColor, brightness);
			}
		}
	}
	
	/**
	 * @return whether we are drawing a shadow underneath the lines -- works only for thick lines
	 */
	public final boolean isDrawingShadow()
	{
		return drawingShadow;
	}
	
	/**
	 * Returns a copy of this style with the given shadow setting,
	 * or this style if the setting is unchanged.
	 */
	public IlvStyle setDrawingShadow(boolean drawingShadow)
	{
		if (drawingShadow == this.drawingShadow)
			return this;
		CustomStyle style = (CustomStyle) copy();
		style.drawingShadow = drawingShadow;
		return style;
	}

	/**
	 * @see IlvStyle#drawPolyline(Graphics, int[], int[], int) 
	 */
	public void drawPolyline(Graphics g, int[] x, int[] y, int npoints)
	{
		if (strokeColors == null)
		{
			super.drawPolyline(g, x, y, npoints);
			return;
		}
		
		Graphics2D g2d = (Graphics2D) g;
		Stroke saveStroke = g2d.getStroke();
		Paint savePaint = g2d.getPaint();
		int count = strokeColors.length;
		BasicStroke basicStroke = (BasicStroke) getStroke();
		float lineWidth = basicStroke.getLineWidth();
		// Stroke s is widthIncrement * (count - s) wide: width 4 with 3 colors draws 4, then 2.67,
		// then 1.33, each brighter stroke over the last.
		float widthIncrement = lineWidth / count;
		float[] dashArray = basicStroke.getDashArray();

		for (int s = 0; s < count; s++)
		{
			g2d.setStroke(new BasicStroke(
				widthIncrement * (count - s),
				basicStroke.getEndCap(),
				basicStroke.getLineJoin(),
				basicStroke.getMiterLimit(),
				dashArray,
				basicStroke.getDashPhase()));
			
			// The shadow is drawn once, under the widest stroke, shifted by half the line width,
			// then translated back so the colored strokes stay on the path.
			if (s == 0 && isDrawingShadow() && lineWidth > 1.0f)
			{
				double offset = lineWidth / 2.0f;
				g2d.translate(offset, offset);
				g2d.setPaint(new Color(0, 0, 0, 70));
				g2d.drawPolyline(x, y, npoints);
				g2d.translate(-offset, -offset);
			}
			g2d.setPaint(strokeColors[s]);
			g2d.drawPolyline(x, y, npoints);
		}
		
		// Restores the caller's stroke and paint, which the loop replaced on the shared
		// Graphics2D.
		if (saveStroke != null)
			g2d.setStroke(saveStroke);
			
		g2d.setPaint(savePaint);
	}

	/**
	 * @see IlvStyle#draw(java.awt.Graphics, java.awt.Shape) 
	 */
	public void draw(Graphics g, Shape shape)
	{
		if (strokeColors == null)
		{
			super.draw(g, shape);
			return;
		}
		
		Graphics2D g2d = (Graphics2D) g;
		Stroke saveStroke = g2d.getStroke();
		Paint savePaint = g2d.getPaint();
		int count = strokeColors.length;
		BasicStroke basicStroke = (BasicStroke) getStroke();
		float lineWidth = basicStroke.getLineWidth();
		float widthIncrement = lineWidth / count;
		float[] dashArray = basicStroke.getDashArray();

		for (int s = 0; s < count; s++)
		{
			g2d.setStroke(new BasicStroke(
				widthIncrement * (count - s),
				basicStroke.getEndCap(),
				basicStroke.getLineJoin(),
				basicStroke.getMiterLimit(),
				dashArray,
				basicStroke.getDashPhase()));
			
			if (s == 0 && isDrawingShadow() && lineWidth > 1.0f)
			{
				double offset = lineWidth / 2.0f;
				g2d.translate(offset, offset);
				g2d.setPaint(new Color(0, 0, 0, 70));
				g2d.draw(shape);
				g2d.translate(-offset, -offset);
			}
			g2d.setPaint(strokeColors[s]);
			g2d.draw(shape);
		}
		
		if (saveStroke != null)
			g2d.setStroke(saveStroke);
			
		g2d.setPaint(savePaint);
	}
	
	/**
	 * @see IlvStyle#expand(java.awt.geom.Rectangle2D)
	 */
	public void expand(Rectangle2D bounds)
	{
		super.expand(bounds);
		// Only width and height grow, by half the line width, because the shadow shifts toward
		// positive x and y only.
		if (strokeColors != null && isDrawingShadow())
		{
			double offset = ((BasicStroke) getStroke()).getLineWidth() / 2.0f;
			bounds.setRect(
				bounds.getX(),
				bounds.getY(),
				bounds.getWidth() + offset,
				bounds.getHeight() + offset);
		}
	}
}
