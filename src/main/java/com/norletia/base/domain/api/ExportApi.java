package com.norletia.base.domain.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

public interface ExportApi {

    /**
     * The server builds the file named fileName (.docx, .xlsx) from the pages' OCR results,
     * given as a JSON array in content, and sends it back.
     */
    @Streaming
    @FormUrlEncoded
    @POST("webapi/document/export")
    Observable<ResponseBody> download(@Field("fileName") String fileName, @Field("content") String content);
}
