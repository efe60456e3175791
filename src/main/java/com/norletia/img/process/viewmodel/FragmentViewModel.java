/*
 * Provides two separate LiveData channels, each carrying a Pair of an integer event code and any
 * payload, so that the parties sharing this view model can send tagged messages to each other.
 * Both channels are created in the constructor, so the getters never return null.
 */
package com.norletia.img.process.viewmodel;

import android.app.Application;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.zc.core.lifecycle.AbsViewModel;
import com.zc.core.repository.BaseRepository;

public class FragmentViewModel extends AbsViewModel<BaseRepository> {

    private MutableLiveData<Pair<Integer, Object>> firstLiveData;
    private MutableLiveData<Pair<Integer, Object>> secondLiveData;
    /**
     * These are predefined values for the code argument of the post methods. This class never
     * checks which code is passed.
     */
    public static final int EVENT_CODE_FIRST = 0;
    public static final int EVENT_CODE_SECOND = 1;


    public FragmentViewModel(@NonNull Application application) {
        super(application);
        firstLiveData = new MutableLiveData<>();
        secondLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Pair<Integer, Object>> getFirstLiveData() {
        return firstLiveData;
    }

    public MutableLiveData<Pair<Integer, Object>> getSecondLiveData() {
        return secondLiveData;
    }

    /**
     * Uses postValue, so any thread may call this. If several posts happen before the main thread
     * dispatches, observers receive only the last Pair.
     */
    public void postToFirst(int code, Object object) {
        getFirstLiveData().postValue(new Pair<>(code, object));
    }


    public void postToSecond(int code, Object object) {
        getSecondLiveData().postValue(new Pair<>(code, object));
    }


}
