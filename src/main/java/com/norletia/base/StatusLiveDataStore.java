/*
 * StatusStore backed by a single MutableLiveData, so states posted from any thread reach
 * lifecycle-aware observers on the main thread.
 */
package com.norletia.base;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.norletia.base.db.StatusStore;
import com.norletia.base.model.state.CropQuadResult;

public class StatusLiveDataStore implements StatusStore {

    MutableLiveData<CropQuadResult> liveData = new MutableLiveData<>();

    @Override
    public void postStatus(CropQuadResult iState) {
        // postValue hands the value over to the main thread. If several states are posted before
        // that happens, observers see only the latest one.
        liveData.postValue(iState);
    }

    @Override
    public void observeStatus(LifecycleOwner owner, Observer observer) {
        // The observer receives updates only while the owner is at least started, and it is
        // removed when the owner is destroyed.
        liveData.observe(owner, observer);
    }
}
