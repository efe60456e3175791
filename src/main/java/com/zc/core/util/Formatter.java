package com.zc.core.util;

import android.content.Context;

/**
 * File sizes as short, localised text ("1.2 MB").
 */
public class Formatter {

  public static String formatFileSize(Context context, long sizeBytes) {
    return android.text.format.Formatter.formatFileSize(context, sizeBytes);
  }
}
