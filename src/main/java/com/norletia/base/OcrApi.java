package com.norletia.base;

import com.norletia.base.resp.RecognitionTimesResp;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface OcrApi {

    /**
     * OCR quota left to the user
     */
    @POST("webapi/recognition/times")
    Observable<RecognitionTimesResp> getRecognitionTimes();
}
