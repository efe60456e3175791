/*
 * Runs two owl-coin requests against the web API and reports each one through its own lazily
 * created LiveData. queryCoinOrder wraps the raw response in an Envelope coded PAY_TYPE_COINS
 * before posting it to responseResult. createPayOrder posts only the order number from the
 * pay-order response to orderNumResult.
 */
package com.zc.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.norletia.base.BaseObserver;
import com.norletia.base.BaseResponse;
import com.norletia.base.domain.api.WebApiService;
import com.norletia.base.model.Envelope;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.model.state.DefaultResultState;
import com.norletia.base.resp.OwlPayResp;
import com.zc.core.lifecycle.AbsViewModel;

public class OwlCoinsViewModel extends AbsViewModel<WebApiService> {
    /**
     * This is the code attached to the Envelope that queryCoinOrder posts, so observers of
     * responseResult can identify its source.
     */
    public final static int PAY_TYPE_COINS = 1;
    private MutableLiveData<Envelope<BaseResponse>> responseResult;
    MutableLiveData<String> orderNumResult;

    public OwlCoinsViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public MutableLiveData<String> getOrderNumResult() {
        if (orderNumResult == null) {
            orderNumResult = new MutableLiveData<>();
        }
        return orderNumResult;
    }

    public MutableLiveData<Envelope<BaseResponse>> getResponseResult() {
        if (responseResult == null) {
            responseResult = new MutableLiveData<>();
        }
        return responseResult;
    }

    public void queryCoinOrder(String propertyCode) {
        // Calls getMyCloudSize with the given propertyCode. The whole BaseResponse is forwarded
        // unchanged inside the envelope.
        request(repository.getMyCloudSize(propertyCode),
                new DefaultResultState(),
                new BaseObserver<BaseResponse>() {
                    @Override
                    protected void onSuccess(BaseResponse data, CropQuadResult param) {
                        handleResponse(data, param);
                    }

                    protected void handleResponse(BaseResponse data, CropQuadResult param) {
                        getResponseResult().postValue(Envelope.withCode(PAY_TYPE_COINS, data));
                    }
                });
    }

    public void createPayOrder(int payType) {
        request(repository.createOwlPayOrder(payType),
                new BaseObserver<OwlPayResp>() {
                    @Override
                    protected void onSuccess(OwlPayResp data, CropQuadResult param) {
                        handleOrder(data, param);
                    }

                    protected void handleOrder(OwlPayResp data, CropQuadResult param) {
                        // Posts nothing when the response carries no data, so orderNumResult only
                        // ever receives an order number from a populated response.
                        if (data.data != null) {
                            getOrderNumResult().postValue(data.data.orderNum);
                        }
                    }
                });
    }

}
