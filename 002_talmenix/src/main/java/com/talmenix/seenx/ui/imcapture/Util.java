/*
 * Builds an AWT Rectangle that spans two points whatever their order, including both corner
 * pixels, and formats a Point as "[x=..,y=..]" for log output.
 */
package com.talmenix.seenx.ui.imcapture;

import java.awt.Point;
import java.awt.Rectangle;

class Util
{
    static Rectangle getRectangle(Point p1, Point p2 )
  {
    return getRectangle(p1.getX(), p1.getY(), p2.getX(), p2.getY());
  }

  private static Rectangle getRectangle(double x1, double y1, double x2, double y2)
  {
    int x, y, x_, y_, w, h;

    x = (int)Math.min(x1, x2);
    x_ = (int)Math.max(x1, x2);
    y = (int)Math.min(y1, y2);
    y_ = (int)Math.max(y1, y2);

    // The +1 counts both end pixels, e.g. points (5,5) and (2,9) give x=2, w=5-2+1=4, y=5,
    // h=9-5+1=5.
    w = x_ - x + 1;
    h = y_ - y + 1;

    return new Rectangle(x, y, w, h);
  }

  public static String toString(Point p)
  {
    return "[x=" + p.x + ",y=" + p.y + "]";
  }
}
