/*
 * Sends error messages to the Android log under a caller-supplied tag.
 */
package com.pridelin.recommand;

import android.util.Log;

/**
 * Provides logging utility.
 */
public final class LogUtil {

  public static boolean debug = false;

  public static void logError(String tag, String error) {
    Log.e(tag, error);
  }
  
}
