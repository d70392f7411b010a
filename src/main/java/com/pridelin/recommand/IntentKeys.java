/*
 * Holds the intent extra keys shared by the activity, the click listeners and DownServer.
 */
package com.pridelin.recommand;

public final class IntentKeys {

  public static String EXTRA_APK_URL = "APK_URL";
  public static String EXTRA_APK_PATH = "apk_path";

}
