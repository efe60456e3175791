/*
 * Int constants naming idle, active and scanning states.
 */
package com.norletia.img.process.util;

public class ScanStates {

  public static final int STATE_IDLE = 0;

  public static final int STATE_ACTIVE = 1;

  public static final int STATE_SCANNING = 3;


}
