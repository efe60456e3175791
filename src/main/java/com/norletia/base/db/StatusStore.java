/*
 * Contract for publishing result states and letting a lifecycle owner observe them; BaseObserver
 * posts to it through postStatus.
 */
package com.norletia.base.db;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.norletia.base.model.state.CropQuadResult;

public interface StatusStore {


    void postStatus(CropQuadResult iState);


    void observeStatus(LifecycleOwner lifecycleOwner, Observer observer);


}
