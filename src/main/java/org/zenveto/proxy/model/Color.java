package org.zenveto.proxy.model;

/**
 * A drawing colour by its red, green and blue parts. A plain value: drawing calls pass the parts
 * down to the game as they are.
 */
public class Color {
  public static final Color RED = new Color(255, 0, 0);
  public static final Color BLUE = new Color(0, 0, 255);
  public static final Color GREEN = new Color(0, 255, 0);
  public static final Color CYAN = new Color(0, 255, 255);
  public static final Color YELLOW = new Color(255, 255, 0);
  public static final Color ORANGE = new Color(255, 165, 0);
  public static final Color PURPLE = new Color(128, 0, 128);
  public static final Color GREY = new Color(128, 128, 128);
  public static final Color WHITE = new Color(255, 255, 255);

  private final int myRed;
  private final int myGreen;
  private final int myBlue;

  public Color(int red, int green, int blue) {
    myRed = red;
    myGreen = green;
    myBlue = blue;
  }

  public int red() {
    return myRed;
  }

  public int green() {
    return myGreen;
  }

  public int blue() {
    return myBlue;
  }
}
