/*
 * Stands in for the Tencent COS SDK's client, which is not served. putObject sends the file by
 * HTTP PUT to the object storage of the local backend (stubs/localbackend), at the host of the
 * norletia.api.url setting (the app's base-URL setting), with the session token of the credential
 * provider, and returns the URL the storage answers.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CosXmlService {

    public static final String BASE_URL_PROPERTY = "norletia.api.url";

    private final BasicLifecycleCredentialProvider credentialProvider;

    /**
     * The context and config are dropped, so the appid, region and https settings have no effect
     * here.
     */
    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    public PutObjectResult putObject(PutObjectRequest request) throws CosXmlClientException, CosXmlServiceException {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null) {
            throw new CosXmlClientException("no object storage: " + BASE_URL_PROPERTY + " is not set");
        }
        QCloudLifecycleCredentials credentials;
        try {
            credentials = credentialProvider.getCredentials();
        } catch (QCloudClientException e) {
            throw new CosXmlClientException(e);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + (base.endsWith("/") ? "" : "/")
                    + "storage/" + request.getCosPath()).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            // Only the session token goes into a header here. No request signature is built from
            // the secret id and key, which the real COS SDK adds to each request.
            if (credentials instanceof SessionQCloudCredentials) {
                connection.setRequestProperty("x-cos-security-token", ((SessionQCloudCredentials) credentials).getToken());
            }
            try (OutputStream out = connection.getOutputStream()) {
                Files.copy(Paths.get(request.getSrcPath()), out);
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(body);
                }
            }
            if (status != 200) {
                throw new CosXmlServiceException(status, body.toString(StandardCharsets.UTF_8.name()));
            }
            PutObjectResult result = new PutObjectResult();
            result.accessUrl = body.toString(StandardCharsets.UTF_8.name());
            return result;
        } catch (IOException e) {
            throw new CosXmlClientException(e);
        }
    }
}
