package com.zc.core.util;

/**
 * Drops repeated taps: a second tap on the same view id within a short window counts as a double
 * click.
 */
public class ButtonUtils {
  private static final long DIFF = 500;
  private static long lastClickTime;
  private static int lastButtonId = -1;

  public static boolean isFastDoubleClick(int buttonId) {
    long time = System.currentTimeMillis();
    if (lastButtonId == buttonId && time - lastClickTime < DIFF) {
      return true;
    }
    lastClickTime = time;
    lastButtonId = buttonId;
    return false;
  }
}
