package com.zc.core;

/**
 * A screen that can show and hide a blocking progress indicator for work started on its behalf.
 */
public interface ProgressBarHost {

  void showProgressBar();

  void hideProgressBar();
}
