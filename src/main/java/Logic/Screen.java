package Logic;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.math.BigInteger;

/**
 * A drawing screen (a grid of points).
 */

public final class Screen extends Canvas {
  /** the number of points in a row */
  private int width;
  /** the number of points in a column */
  private int height;
  /** the points set */
  private boolean[][] points;

  /** allocate a screen of width x height points */
  public Screen (int width, int height) {
    this.width = width;
    this.height = height;
    points = new boolean[width][height];
  }

  /**
   * Draw a predicate: point (x,y) is set iff p(x,y) holds.
   */
  public void draw (Predicate p) throws EvalException {
    for (int x=0; x<width; x++)
      for (int y=0; y<height; y++) {
        Value vs[] = { new Value(BigInteger.valueOf(x)), new Value(BigInteger.valueOf(y)) };
        points[x][y] = p.apply(vs);
      }
    repaint();
  }

  /**
   * Paint the set points, the grid scaled to the screen's size, (0,0) bottom left.
   */
  public void paint (Graphics g) {
    Dimension d = getSize();
    g.setColor(Color.black);
    for (int x=0; x<width; x++)
      for (int y=0; y<height; y++)
        if (points[x][y]) {
          int x0 = x*d.width/width;
          int y0 = d.height-(y+1)*d.height/height;
          g.fillRect(x0, y0, (x+1)*d.width/width-x0, d.height-y*d.height/height-y0);
        }
  }
}
