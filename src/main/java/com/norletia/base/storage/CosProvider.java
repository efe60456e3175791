/*
 * Uploads files to Tencent COS in one fixed bucket and returns a plain URL built from the object
 * key. init creates the COS client with a credential provider that fetches temporary session keys
 * from the web API whenever the SDK needs new ones. Uploads call putObject synchronously on the
 * thread that runs the RxTask. Ordinary paths get a generated object key, and UUID-named files get
 * a log key.
 */
package com.norletia.base.storage;

import com.norletia.common.api.ApiManager;
import com.norletia.base.domain.api.WebApiService;
import com.norletia.base.resp.CosTokenResp;
import com.norletia.base.task.RxTask;
import com.norletia.base.util.AppUtil;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.common.Region;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.util.UUID;

import org.norletia.common.util.util.Logger;

import retrofit2.Response;

public class CosProvider implements StorageProvider {
    private static final String TAG = "CosProvider";
    public static final String BUCKET = "owl-YOUR_COS_APP_ID";

    @Override
    public RxTask<String> uploadTaskByPath(String path) {
        return RxTask.fromCallable(() -> uploadFile(path));
    }

    @Override
    public RxTask<String> uploadTaskByUuid(String uuid) {
        return RxTask.fromCallable(() -> uploadFileByUuid(uuid));
    }

    /**
     * Set only by init, so uploads need init to have run first; OSManager.setProvider calls it.
     */
    private CosXmlService cosService;

    /**
     * Passes the full path to generateObjectKey, which keeps only the text after the last dot as
     * the suffix, so "/a/b/scan.jpg" yields a key ending in ".jpg".
     */
    private String uploadFile(String path) throws Exception {
        String objectKey = OSManager.getInstance().generateObjectKey(path);
        //构建上传文件请求
        PutObjectRequest putObjectRequest = new PutObjectRequest(BUCKET, objectKey, path);
        Logger.debug(TAG, "uploadFile: start");
        //发送请求
        cosService.putObject(putObjectRequest);
        Logger.debug(TAG, "uploadFile:  end", "http://cos.storage.example/" + objectKey);
        return "http://cos.storage.example/" + objectKey;
    }

    /**
     * The file name must parse as a UUID, else UUID.fromString throws IllegalArgumentException
     * before any upload. Parsing and printing again gives the lowercase form, which becomes the
     * last segment of the log key.
     */
    private String uploadFileByUuid(String path) throws Exception {
        String objectKey = UUID.fromString(new File(path).getName()).toString();
        objectKey = OSManager.getInstance().generateLogKey(objectKey);
        PutObjectRequest putObjectRequest = new PutObjectRequest(BUCKET, objectKey, path);
        cosService.putObject(putObjectRequest);
        Logger.debug(TAG, "uploadFile: ", "http://cos.storage.example/" + objectKey);
        return "http://cos.storage.example/" + objectKey;
    }

    @Override
    public void init() {
        // HTTPS to the given app id and Shanghai region, with SDK debug output off.
        CosXmlServiceConfig builder = new CosXmlServiceConfig.Builder()
                .isHttps(true)
                .setAppidAndRegion("YOUR_COS_APP_ID", Region.AP_Shanghai.getRegion())
                .setDebuggable(false)
                .builder();
        //获取cos客户端
        cosService = new CosXmlService(AppUtil.getAppContext(), builder, new CosCredentialProvider());
    }

    static class CosCredentialProvider extends BasicLifecycleCredentialProvider {
        // 更新cos的凭证对象
        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            // The base class calls this when it holds no valid credentials. A null body or data
            // throws a NullPointerException, which, like any other failure here, is wrapped in a
            // QCloudClientException.
            try {
                Logger.debug(TAG, "fetchNewCredentials: ");
                Response<CosTokenResp> response = ApiManager.getInstance().create(WebApiService.class).getCosToken().execute();
                CosTokenResp.DataBean dataBean = response.body().data;
                CosTokenResp.DataBean.CredentialsBean tempCertificate = dataBean.credentials;
                //临时密钥id
                String secretId = tempCertificate.tmpSecretId;
                //临时密钥key
                String secretKey = tempCertificate.tmpSecretKey;
                //临时签名
                String token = tempCertificate.sessionToken;
                //超时时间
                long expireTime = dataBean.expiredTime;
                //开始时间
                long startTime = dataBean.startTime;
                // Start and expiry times pass through from the response unchanged.
                return new SessionQCloudCredentials(secretId, secretKey, token, startTime, expireTime);
            } catch (Exception e) {
                throw new QCloudClientException(e);
            }
        }

    }


}
