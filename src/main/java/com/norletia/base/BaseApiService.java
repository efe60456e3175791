package com.norletia.base;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BaseApiService {

    /**
     * 提交反馈; imgs is the JSON array of the uploaded images' URLs, or null
     */
    @FormUrlEncoded
    @POST("webapi/feedback/submit")
    Call<BaseResponse> submitFeedback(@Field("contactWay") String contactWay,
                                      @Field("content") String content,
                                      @Field("imgs") String imgs);
}
