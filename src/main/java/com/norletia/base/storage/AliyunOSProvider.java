/*
 * Uploads local files to Aliyun OSS with resumable uploads and returns a public URL for each. The
 * OSS client is built by init, or lazily on first use. Its bucket, endpoint and protocol start as
 * built-in defaults and are replaced by the last token record saved for the current user or
 * device. When the SDK needs credentials it calls getFederationToken, which fetches a token
 * through requestToken, saves the record for the next client build and hands the temporary keys to
 * the SDK.
 */
package com.norletia.base.storage;

import android.text.TextUtils;

import com.norletia.base.config.UserSettings;
import com.norletia.common.api.ApiManager;
import com.norletia.base.domain.api.WebApiService;
import com.norletia.base.resp.AliTokenResp;
import com.norletia.base.task.RxTask;
import com.norletia.base.util.AppUtil;
import com.norletia.common.api.exception.ResultException;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;

import java.io.File;
import java.io.IOException;

import org.norletia.common.util.util.KeyValueStore;
import org.norletia.common.util.util.HashUtils;
import org.norletia.common.util.util.Logger;

import retrofit2.Response;

public class AliyunOSProvider implements StorageProvider {
    private static final String TAG = "AliyunOSProvider";
    private static final String RECORD_KEY = "OSS_RECORD";
    /**
     * Static and mutable: initOssClient overwrites all three from the stored record, and
     * getFederationToken updates bucketName, so every instance sees the latest values.
     */
    private static String protocol = "https";
    private static String bucketName = "s3mm1";
    //上传的endpoint节点信息
    private static String endpoint = "oss-cn-beijing.aliyuncs.com";
    //oss客户端

    private OSS ossClient;
    //凭证
    OSSCredentialProvider credentialProvider;
    //配置
    ClientConfiguration clientConfig;


    @Override
    public RxTask<String> uploadTaskByPath(String s) {
        return RxTask.fromCallable(() -> uploadFile(s));
    }

    @Override
    public RxTask<String> uploadTaskByUuid(String path) {
        return null;
    }

    /**
     * Runs on whatever thread calls the RxTask. The object key is built from the file name alone,
     * so its suffix is the file's extension. resumableUpload blocks until the upload ends or
     * throws. Only after that is the public object URL built, and its endpoint host is swapped for
     * the public host string.
     */
    private String uploadFile(String path) throws Exception {
        //创建上传的文件模型对象
        String objectKey = OSManager.getInstance().generateObjectKey(new File(path).getName());
        Logger.error(TAG, "resumeUploadFile: ", objectKey);
//        分片上传文件
        ResumableUploadRequest resumableUploadRequest = new ResumableUploadRequest(bucketName, objectKey, path);
        getOssClient().resumableUpload(resumableUploadRequest);
        String url = getOssClient().presignPublicObjectURL(resumableUploadRequest.getBucketName(), resumableUploadRequest.getObjectKey());
        Logger.debug(TAG, "uploadFileSync: ", url);
        return url.replace(endpoint, "storage.example");
    }

    @Override
    public void init() {
        initOssClient();
    }

    private OSS getOssClient() {
        if (ossClient == null) {
            initOssClient();
        }
        return ossClient;
    }

    private void initOssClient() {

        // The record is keyed by user id, or by hashed device id when the user id is empty; with
        // no record the defaults stay.
        AliTokenResp.DataBean dataBean = KeyValueStore.getInstance(getUserKey()).getParcelable(RECORD_KEY, AliTokenResp.DataBean.CREATOR);
        if (dataBean != null) {
            protocol = dataBean.protocol;
            bucketName = dataBean.bucketName;
            endpoint = dataBean.endpoint;
        }

        //获取阿里云凭证
        credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                Logger.debug(TAG, "getFederationToken: ");
                return AliyunOSProvider.this.getFederationToken();
            }
        };
        //创建请求配置
        clientConfig = new ClientConfiguration();
        //连接超时设置
        clientConfig.setConnectionTimeout(15 * 1000);
        //SOCKET超时设置
        clientConfig.setSocketTimeout(40 * 1000);
        //最大并发请求数
        clientConfig.setMaxConcurrentRequest(5);
        // With a retry count of 0 the SDK does not repeat a failed request itself.
        clientConfig.setMaxErrorRetry(0);
        ossClient = new com.alibaba.sdk.android.oss.OSSClient(AppUtil.getAppContext(), protocol + "://" + endpoint, credentialProvider, clientConfig);

    }


    /**
     * 获取联邦身份token
     */
    public OSSFederationToken getFederationToken() throws ClientException {
        // A null response, body or data, and an IOException from the request, all end as a plain
        // ClientException; only the IOException is logged first. requestToken returning null on a
        // ResultException lands in the same branch.
        try {
            Response<AliTokenResp> response = requestToken();
            if (response != null && response.body() != null) {
                AliTokenResp tokenResp = response.body();
                if (tokenResp.data != null) {
                    AliTokenResp.DataBean dataBean = tokenResp.data;
                    bucketName = dataBean.bucketName;
                    // Saving the whole record lets the next initOssClient read protocol, bucket
                    // and endpoint without a network call.
                    KeyValueStore.getInstance(getUserKey()).put(RECORD_KEY, dataBean);
                    return new OSSFederationToken(dataBean.tempAccessKeyId,
                            dataBean.tempAccessKeySecret,
                            dataBean.securityToken,
                            dataBean.expireTime);
                }
            }
            throw new ClientException();
        } catch (IOException e) {
            com.norletia.base.util.Logger.logException(TAG, e);
            throw new ClientException();
        }
    }

    public Response<AliTokenResp> requestToken() throws IOException {
        Logger.debug(TAG, "getToken: ");
        try {
            Response<AliTokenResp> response = ApiManager.getInstance().create(WebApiService.class).getAliyunToken().execute();
            return response;
        } catch (ResultException exception) {
            Logger.error(TAG, "getToken: ", exception.body);
            return null;
        }
    }

    private String getUserKey() {
        String userKey = UserSettings.getUserPreferences().getUserId();
        if (TextUtils.isEmpty(userKey)) {
            return HashUtils.hash(UserSettings.getUserPreferences().getDeviceId());
        }
        return userKey;
    }
}
