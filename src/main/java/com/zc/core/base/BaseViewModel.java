/*
 * AndroidViewModel with nothing added; subclasses reach the Application through it.
 */
package com.zc.core.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class BaseViewModel extends AndroidViewModel {

  public BaseViewModel(@NonNull Application application) {
    super(application);
  }
}
