/*
 * View model that sends the watermark setting to the web API and posts the server's reply to a
 * LiveData the screen observes. updateSetting builds an observer and hands the API call, with a
 * DefaultResultState, to the inherited request method. On success the observer wraps the response
 * in an Envelope tagged with SETTING_CODE and the isClose flag.
 */
package com.norletia.ilens.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.norletia.base.BaseObserver;
import com.norletia.base.BaseResponse;
import com.norletia.common.api.ApiManager;
import com.norletia.base.domain.api.WebApiService;
import com.norletia.base.model.Envelope;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.model.state.DefaultResultState;
import com.zc.core.lifecycle.AbsViewModel;

/*
    close_watermark
 */
public class SettingViewModel extends AbsViewModel<WebApiService> {

    /**
     * Tag put on each Envelope posted here, so an observer can tell this reply apart from others.
     */
    public static final int SETTING_CODE = 2;

    private MutableLiveData<Envelope<BaseResponse>> responseLiveData = new MutableLiveData<>();

    public SettingViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Envelope<BaseResponse>> getResponseLiveData() {
        return responseLiveData;
    }

    public void updateSetting(boolean isClose, String text) {
        BaseObserver<BaseResponse> mo = new BaseObserver<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse t, CropQuadResult r) {
                handleResult(t, r);
            }

            protected void handleResult(BaseResponse t, CropQuadResult r) {
                // postValue rather than setValue lets this run off the main thread; if several
                // values are posted before the main thread handles them, only the last one is
                // delivered.
                getResponseLiveData().postValue(
                        Envelope.<BaseResponse>withCodeTag(
                                SETTING_CODE,
                                t,
                                isClose));
            }
        };

        request(
                ApiManager.getInstance()
                        .create(WebApiService.class)
                        .closeWatermark((isClose ? 1 : 0),
                                text),
                new DefaultResultState(),
                mo);

    }


}
