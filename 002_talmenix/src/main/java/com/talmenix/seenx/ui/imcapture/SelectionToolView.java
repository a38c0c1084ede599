/*
 * Draws the dashed selection outline for the capture tool, either around a finished rectangle or
 * live from the SelectionTool's start point to a given point. Both draw methods set the stroke, a
 * 45% alpha composite and black on the passed Graphics. The stroke comes from one of three dash
 * patterns. animationStep advances the shared activeStroke index, so successive repaints show a
 * different pattern. The index is read and written under animLock, so animation steps and painting
 * can run on different threads.
 */
package com.talmenix.seenx.ui.imcapture;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

public class SelectionToolView
{
  /**
   * Three dashed strokes of width 1.5 that differ only in their dash arrays; animationStep cycles
   * through them in order 0, 1, 2, 0.
   */
  private static final Stroke[] STROKES =
    {
      new BasicStroke(1.5f , BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[]{0.0f, 0.0f, 4.0f, 0.0f, 0.0f}, 10.0f),
      new BasicStroke(1.5f , BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[]{0.0f, 4.0f, 0.0f, 4.0f, 0.0f}, 10.0f),
      new BasicStroke(1.5f , BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[]{4.0f, 0.0f, 0.0f, 0.0f, 4.0f}, 10.0f),
    };

  /**
   * SRC_OVER at 0.45 alpha blends the outline over the captured image instead of painting it
   * opaque.
   */
  private static final Composite ALPHA_COMPOSITE = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.45f);

  private static final Color SELECTION_COLOR = Color.BLACK;

  private SelectionTool selectionTool;

  /** Currently the lock is taken only in this class
   */
  private int activeStroke;
  /**
   * A zero-length array used only as the monitor that guards activeStroke.
   */
  private Object animLock = new int[0];

  SelectionToolView(SelectionTool theSelectionTool)
  {
    selectionTool = theSelectionTool;
  }

  void drawSelectionRectangle(Graphics g, Rectangle selectedRectangle)
  {
    Graphics2D g2d = (Graphics2D)g;
    // Fetches the stroke through getStroke so the index is read under the lock; the passed
    // Graphics keeps this stroke, composite and colour after the call returns.
    g2d.setStroke(getStroke());
    g2d.setComposite(ALPHA_COMPOSITE);
    g2d.setColor(SELECTION_COLOR);
    // Graphics.drawRect outlines from x to x+width, so the outline covers width+1 pixels across.
    g.drawRect(selectedRectangle.x, selectedRectangle.y,
               selectedRectangle.width, selectedRectangle.height);
  }

  void drawTracingRectangleTo(Graphics g, Point toPoint)
  {
    Graphics2D g2d = (Graphics2D)g;
    // The fixed corner is the point SelectionTool recorded when tracing began; toPoint is the
    // moving corner.
    Point from = selectionTool.getSelectionStartPoint();
    Point to = toPoint;
    g2d.setStroke(getStroke());
    g2d.setComposite(ALPHA_COMPOSITE);
    g2d.setColor(SELECTION_COLOR);
    // drawRect normalises the two corners through Util.getRectangle, so dragging up or to the left
    // still yields a positive width and height.
    drawRect(g, from, to);
  }

  void setCursor(Cursor cursor)
  {
    selectionTool.setCursor(cursor);
  }

   void animationStep()
   {
     synchronized(animLock)
     {
       // The modulo wraps the index, e.g. 2 becomes (2+1)%3 = 0.
       activeStroke = (activeStroke + 1) % STROKES.length;
     }
   }


  // draw helper function
  private void drawRect(Graphics g, Point fromPoint, Point toPoint)
  {
    Rectangle rect = Util.getRectangle(fromPoint, toPoint);
    g.drawRect(rect.x, rect.y, rect.width, rect.height);
  }


  private Stroke getStroke()
  {
    Stroke stroke;
    synchronized(animLock)
    {
      stroke = STROKES[activeStroke];
    }
    return stroke;
  }
}
