/*
 * Declares the Retrofit endpoints of the web API: recognition and translation, sharing, watermark
 * and document-password settings, upload tokens, paper sizes, banners, tasks and payment orders.
 * ApiServer.init registers it on the configured domain with an RxJava2 call adapter, and
 * ApiServer's intercept listener supplies the shared body parameters and headers. Methods that
 * return Call are run by the caller with execute or enqueue. Observable methods go through the
 * RxJava2 adapter and send nothing until something subscribes. Form fields are declared with
 * @Field under @FormUrlEncoded, and the endpoints without fields send an empty POST.
 */
package com.norletia.base.domain.api;

import com.norletia.base.BaseResponse;
import com.norletia.base.resp.AliTokenResp;
import com.norletia.base.resp.BannerResp;
import com.norletia.base.resp.BatchRecordIdResp;
import com.norletia.base.resp.CosTokenResp;
import com.norletia.base.resp.OwlPayResp;
import com.norletia.base.resp.PaperListResp;
import com.norletia.base.resp.Pic2DocResp;
import com.norletia.base.resp.RecognitionEntranceResp;
import com.norletia.base.resp.RecognitionPolyResp;
import com.norletia.base.resp.ShareApplicationResp;
import com.norletia.base.resp.ShareDocumentResp;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths with a leading slash, such as /webapi/task/complete, resolve from the host root and drop
 * any path in the base URL, while paths without one resolve beneath it, so the two kinds agree
 * only when the base URL has no path. Several form names differ from the Java parameters, e.g.
 * shareDocument sends shareType as expired and accountNos as codes. recognizeByPath and
 * recognizePolyByPath hit the same recognition/{ocrPath} template and differ only in their
 * response type; Retrofit percent-encodes a slash inside ocrPath.
 */
public interface WebApiService {
    /**
     * The flavor argument goes out as the form field flavor, and the declared result type is
     * String rather than a response model.
     */
    @FormUrlEncoded
    @POST("/webapi/application/version")
    Call<String> getAppVersion(@Field("flavor") String s);

    @POST("/webapi/file/getCOSToken")
    Call<CosTokenResp> getCosToken();


    /*
     * 查询批量的识别ID
     * @param num
     * @return
     */

    @FormUrlEncoded
    @POST("webapi/recognition/queryRecordId")
    Observable<BatchRecordIdResp> queryRecordIds(@Field("num") int num);

    /*
     * 分享
     * @param documentId
     * @param docTitle
     * @param docContent
     * @param shareType
     * @param accountNos
     * @return
     */
    @FormUrlEncoded
    @POST("webapi/share/document")
    Call<ShareDocumentResp> shareDocument(@Field("documentId") String documentId,
                                          @Field("title") String docTitle,
                                          @Field("content") String docContent,
                                          @Field("expired") int shareType,
                                          @Field("codes") String accountNos);

    /*
     * 关闭水印
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("webapi/settings/close/watermark")
    Observable<BaseResponse> closeWatermark(@Field("watermark") int type, @Field("orderNum") String num);

    /*
     * 获取阿里云上传需要的token
     * @return
     */
    @POST("webapi/file/getAliyunToken")
    Call<AliTokenResp> getAliyunToken();

    /*
     * 单次识别入口
     * @param imgs
     * @param recordId
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("webapi/recognition/entrance")
    Call<RecognitionEntranceResp> recognizeEntrance(@Field("mode") String mode,
                                                    @Field("url") String imgs,
                                                    @Field("recordId") String recordId,
                                                    @Field("type") int type);

    /*
     * 单次识别入口(按业务类型)
     */

    @FormUrlEncoded
    @POST("webapi/recognition/{ocrPath}")
    Call<RecognitionEntranceResp> recognizeByPath(@Path("ocrPath") String ocrPath,
                                                  @Field("url") String imgs,
                                                  @Field("recordId") String recordId);

    /*
     * 单次识别入口(按业务类型)
     */

    @FormUrlEncoded
    @POST("webapi/recognition/{ocrPath}")
    Call<RecognitionPolyResp> recognizePolyByPath(@Path("ocrPath") String ocrPath,
                                                  @Field("url") String imgs,
                                                  @Field("recordId") String recordId);

    /*
     * 表格识别
     */
    @FormUrlEncoded
    @POST("webapi/recognition/entrance/table")
    Observable<RecognitionEntranceResp> recognizeTable(@Field("url") String imgs,
                                              @Field("recordId") String recordId);

    /*
     * 单次识别入口(静默)
     */

    @FormUrlEncoded
    @POST("webapi/recognition/silence")
    Call<RecognitionEntranceResp> recognizeSilence(@Field("url") String imgs,
                                                   @Field("type") int type);

    /*
     * 图文翻译入口
     */

    @FormUrlEncoded
    @POST("/webapi/recognition/entrance/translate")
    Call<RecognitionEntranceResp> recognizeTranslate(@Field("mode") String mode,
                                                     @Field("url") String url,
                                                     @Field("from") String from,
                                                     @Field("to") String to);

    /*
     * 拍图成文档接口
     */
    @FormUrlEncoded
    @POST("webapi/recognition/entrance/pic2Doc")
    Call<Pic2DocResp> recognizePic2Doc(@Field("urlListStr") String imgs);


    //============================幅面相关接口================================

    /**
     * 获取幅面列表
     *
     * @return
     */
    @POST("webapi/document/paperSize/list")
    Observable<PaperListResp> getPaperSizes();


    /**
     * 拍图成文档校验接口
     *
     * @return
     */
    @POST("webapi/recognition/checkPic2Doc")
    Observable<BaseResponse> checkPic2Doc();

    /**
     * A POST with no fields that returns an Observable, so the request goes out only on
     * subscription; getBanners, getPaperSizes and checkPic2Doc have the same shape.
     */
    @POST("webapi/application/share")
    Observable<ShareApplicationResp> getShareApplication();

    /**
     * Declares no parameters of its own and takes a relative path, so it resolves beneath the base
     * URL; BannerResp fixes the type the response is read into.
     */
    @POST("webapi/application/banner")
    Observable<BannerResp> getBanners();

    /*
     * 推送文档接口
     */
    @FormUrlEncoded
    @POST("webapi/document/pushDocument")
    Call<BaseResponse> pushDocuments(@Field("documentListStr") String imgs);

    /**
     * 任务完成接口
     *
     * @param taskId
     * @return
     */
    @FormUrlEncoded
    @POST("/webapi/task/complete")
    Observable<BaseResponse> completeTask(@Field("taskId") String taskId);


    /**
     * 创建OwlPay充值订单
     *
     * @param coins
     * @return
     */
    @FormUrlEncoded
    @POST("/webapi/thirdpay/owlpay/order")
    Observable<OwlPayResp> createOwlPayOrder(@Field("coins") int coins);

    /**
     * 查询我的云容量
     *
     * @param orderNum
     * @return
     */
    @FormUrlEncoded
    @POST("/webapi/thirdpay/owlpay/order/myCloudSize")
    Observable<BaseResponse> getMyCloudSize(@Field("orderNum") String orderNum);

    /**
     * A full URL here overrides the base URL, so this call goes to that host whatever domain init
     * received; only ApiServer.BASE_URL_PROPERTY (local runs and tests) redirects it.
     */
    @GET("http://api.fir.im/apps/latest/{bundle_id}")
    Call<String> getLatestApp(@Path("bundle_id") String bundleId,
                              @Query("api_token") String token,
                              @Query("type") String type);

    /**
     * 设置自定义水印
     *
     * @param watermark
     * @return
     */
    @FormUrlEncoded
    @POST("webapi/settings/setMyWatermark")
    Call<BaseResponse> setMyWatermark(@Field("myWatermark") String watermark);


    //设置文档编辑密码
    @FormUrlEncoded
    @POST("webapi/settings/setDocPwd")
    Observable<BaseResponse> setDocPassword(@Field("password") String password);

    /**
     * 修改文档编辑密码
     *
     * @param accountNo
     * @param verifyCode
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("/webapi/settings/modifyDocPwd")
    Observable<BaseResponse> modifyDocPassword(@Field("accountNo") String accountNo,
                                      @Field("verifyCode") String verifyCode,
                                      @Field("password") String password);

    /**
     * 校验文档编辑密码
     *
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("webapi/settings/checkDocPwd")
    Observable<BaseResponse> checkDocPassword(@Field("password") String password);

    /**
     * 校验验证码
     *
     * @param accountNo
     * @param verifyCode
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("webapi/validate/validateVerifyCode")
    Observable<BaseResponse> validateVerifyCode(@Field("accountNo") String accountNo,
                                       @Field("verifyCode") String verifyCode,
                                       @Field("type") int type);
}
