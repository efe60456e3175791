/*
 * The nested beans follow the reply. data holds the device id, the image URL and the original
 * result. That result holds a rotation and the text items, and each item has a list of integer x,
 * y points that outline it.
 */
package com.norletia.base.resp;

import com.norletia.base.BaseResponse;

import java.util.List;

/**
 * Precise recognition: each text item comes with its polygon.
 */
public class RecognitionPolyResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public String deviceId;
        public String imageUrl;
        public OriginalDataBean originalData;

        public static class OriginalDataBean {
            public float rotation;
            public List<ItemsBean> items;

            public static class ItemsBean {
                public String text;
                public List<PolygonBean> polygon;

                public static class PolygonBean {
                    public int x;
                    public int y;
                }
            }
        }
    }
}
