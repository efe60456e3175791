/*
 * Callback reporting an integer status change together with a quickly flag.
 */
package com.norletia.img.process;

public interface StateCallback {

    void onStatusChanged(int transStatus, boolean quickly);
}
