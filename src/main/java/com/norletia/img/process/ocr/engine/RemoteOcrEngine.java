/*
 * Fetches recognition results from the web API through synchronous Retrofit calls, so each method
 * blocks its calling thread. Translation documents go to a translation endpoint; other types go to
 * a path chosen by the OCR type. Precision types return polygon data, which is converted to the
 * common result shape with bounding boxes. Any unsuccessful response, or one missing its body or
 * data, becomes a ResultException with code "-1" and the OCR error string.
 */
package com.norletia.img.process.ocr.engine;

import androidx.annotation.Nullable;

import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.db.picture.Picture;
import com.norletia.common.api.ApiManager;
import com.norletia.base.domain.api.WebApiService;
import com.norletia.base.model.OCRResult;
import com.norletia.base.model.OCRResultModel;
import com.norletia.base.resp.RecognitionEntranceResp;
import com.norletia.base.resp.RecognitionPolyResp;
import com.norletia.base.util.AppUtil;
import com.norletia.common.api.exception.ResultException;
import com.norletia.img.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.Logger;

import retrofit2.Response;

public class RemoteOcrEngine implements OcrEngine {

    private static final String TAG = "RemoteOcrEngine";

    @Override
    public RecognitionEntranceResp.RecognitionResult recognize(DocumentType type, OCRType ocrType, Picture picture, String sessionId) throws Exception {
        return recognizeForType(type, ocrType, picture, sessionId);
    }

    @Override
    public RecognitionEntranceResp.RecognitionResult recognizeSilently(DocumentType type, Picture picture) throws Exception {
        // Sends only the picture's OCR image URL and the type's value, with no OCR type or session
        // id.
        Logger.debug(TAG, "silent: ", picture.getOcrImgUrl());
        Response<RecognitionEntranceResp> response = ApiManager.getInstance().create(WebApiService.class)
                .recognizeSilence(picture.getOcrImgUrl(), type.getValue())
                .execute();
        // A failure status, an empty body and null data all end in the same exception.
        if (response.isSuccessful() && response.body() != null && response.body().data != null) {
            return response.body().data;
        } else {
            throw new ResultException("-1", AppUtil.getAppContext().getString(R.string.ocr_error));
        }
    }

    @Nullable
    private RecognitionEntranceResp.RecognitionResult recognizeForType(DocumentType type, OCRType ocrType, Picture picture, String sessionId) throws Exception {
        WebApiService service = ApiManager.getInstance()
                .create(WebApiService.class);
        RecognitionEntranceResp.RecognitionResult resultData;
        // Translation reads source and target languages from the picture and always uses the
        // "general" mode; neither the OCR type nor the session id is sent.
        if (type == DocumentType.TRANSLATION) {
            Response<RecognitionEntranceResp> response = service
                    .recognizeTranslate("general",
                            picture.getOcrImgUrl(), picture.getTransFrom(),
                            picture.getTransTo()
                    ).execute();
            checkResponse(response);
            resultData = response.body().data;
        } else {
            resultData = fetchOcrResult(service, picture.getOcrImgUrl(), sessionId, ocrType);
        }
        return resultData;
    }

    /**
     * Throws when the response is unsuccessful or has no body or no data; otherwise callers read
     * body() directly.
     */
    private void checkResponse(Response<?> response) {
        Object body = response.body();
        if (!response.isSuccessful() || body == null
                || (body instanceof RecognitionEntranceResp && ((RecognitionEntranceResp) body).data == null)
                || (body instanceof RecognitionPolyResp && ((RecognitionPolyResp) body).data == null)) {
            throw new ResultException("-1", AppUtil.getAppContext().getString(R.string.ocr_error));
        }
    }

    private RecognitionEntranceResp.RecognitionResult fetchOcrResult(WebApiService service, String ocrImgUrl, String sessionId, OCRType ocrType) throws IOException {
        // isPrecision picks the polygon endpoint, whose response is converted; otherwise the
        // entrance response data is returned as is. Both send the image URL and session id to the
        // OCR type's path.
        boolean isPolyApi = ocrType.isPrecision();
        Logger.debug(TAG, "getOcrResultModelForOcrType: ", isPolyApi, ocrType.getPath());
        if (isPolyApi) {
            Response<RecognitionPolyResp> response = service
                    .recognizePolyByPath(ocrType.getPath(), ocrImgUrl, sessionId)
                    .execute();
            checkResponse(response);
            return convertPolyResponse(response.body());
        } else {
            Response<RecognitionEntranceResp> response = service
                    .recognizeByPath(ocrType.getPath(), ocrImgUrl, sessionId)
                    .execute();
            checkResponse(response);
            return response.body().data;
        }
    }

    /**
     * Copies device id and image URL, narrows rotation with an int cast, and maps each polygon
     * item to an OCRResult holding its text and bounding box. The model is attached before it is
     * filled, which works because the result holds a reference to that same model.
     */
    private RecognitionEntranceResp.RecognitionResult convertPolyResponse(RecognitionPolyResp resp) {
        RecognitionEntranceResp.RecognitionResult result = new RecognitionEntranceResp.RecognitionResult();
        OCRResultModel resultModel = new OCRResultModel();
        RecognitionPolyResp.DataBean dataBean = resp.data;
        result.originalData = resultModel;
        result.deviceId = dataBean.deviceId;
        result.imageUrl = dataBean.imageUrl;
        RecognitionPolyResp.DataBean.OriginalDataBean originalDataBean = dataBean.originalData;
        resultModel.setRotation((int) originalDataBean.rotation);
        List<OCRResult> results = new ArrayList<>();
        for (RecognitionPolyResp.DataBean.OriginalDataBean.ItemsBean resultBean : originalDataBean.items) {
            OCRResult ocrResult = new OCRResult();
            ocrResult.text = resultBean.text;
            List<RecognitionPolyResp.DataBean.OriginalDataBean.ItemsBean.PolygonBean> polygon = resultBean.polygon;
            fillPolygonBounds(polygon, ocrResult);
            results.add(ocrResult);
        }
        resultModel.setItems(results);
        return result;
    }

    /**
     * Computes the axis-aligned bounding box of the points: for (10,20), (50,20), (50,60), (10,60)
     * the result is x=10, y=20, w=40, h=40. The maxima start at 0, so a polygon lying entirely at
     * negative coordinates gets 0 for both. An empty polygon leaves x and y at Integer.MAX_VALUE
     * and w and h at -2147483647.
     */
    private void fillPolygonBounds(List<RecognitionPolyResp.DataBean.OriginalDataBean.ItemsBean.PolygonBean> polygon, OCRResult ocrResult) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = 0;
        int maxY = 0;
        for (RecognitionPolyResp.DataBean.OriginalDataBean.ItemsBean.PolygonBean polygonBean : polygon) {
            minX = Math.min(minX, polygonBean.x);
            maxX = Math.max(maxX, polygonBean.x);
            minY = Math.min(minY, polygonBean.y);
            maxY = Math.max(maxY, polygonBean.y);
        }
        ocrResult.x = minX;
        ocrResult.y = minY;
        ocrResult.w = maxX - minX;
        ocrResult.h = maxY - minY;
    }
}
