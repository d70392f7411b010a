/*
 * A recommended app entry with its metadata kept as strings and the progress of its download.
 */
package com.pridelin.recommand;

/**
 * One recommended app of the list, with the state of its download.
 */
public final class AppInfo {

  /**
   * The five states are distinct codes from 0 to 4 held in state, and a new entry starts at
   * STATE_NONE.
   */
  public static final int STATE_NONE = 0;
  public static final int STATE_DOWNLOADING = 1;
  public static final int STATE_COMPLETED = 2;
  public static final int STATE_FAILED = 3;
  public static final int STATE_CANCELED = 4;

  public String iconUrl;
  public String title;
  // APK address, also the key of the item in MyApplication
  public String downloadUrl;
  public String packageName;
  public String versionCode;
  public String size;
  public String versionName;

  public int state = STATE_NONE;
  public long downloadedSize;
  public int totalSize;
  public long startTime;
}
