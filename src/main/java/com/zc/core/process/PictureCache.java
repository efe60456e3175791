/*
 * Stores and looks up the file path of a processed image per picture and process mode, in a
 * KeyValueStore named after the picture id. The key combines a hash of the picture's OCR image
 * path, the mode value, a hash of the cropping quad when there is one, and the rotation, so
 * changing any of these misses the old entry.
 */
package com.zc.core.process;

import androidx.annotation.NonNull;

import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.ProcessModeType;

import org.norletia.common.util.util.KeyValueStore;
import org.norletia.common.util.util.Logger;

public class PictureCache {

    public final static String CARD_TYPE = "CARD";
    private static final String CACHE_TAG = "PicCacheUtil";

    private PictureCache(){};

    /**
     * Returns null for a null picture, otherwise whatever the store holds under the computed key.
     */
    public static String getCachedPath( Picture picture,ProcessModeType modeType) {
        if(picture ==null){
            return null;
        }
        KeyValueStore cache = KeyValueStore.getInstance(CropCache.cropDirectory(picture));
        String cacheKey = CacheKeys.cacheKey(picture, modeType);
        return cache.getString(cacheKey);

    }

    public static void putCachedPath( Picture picture,ProcessModeType modeType,String filepath) {
        if(picture ==null){
            return ;
        }
        KeyValueStore cache = KeyValueStore.getInstance(CropCache.cropDirectory(picture));
        String cacheKey = CacheKeys.cacheKey(picture, modeType);
        cache.put(cacheKey, filepath);
        return ;

    }

    /**
     * Null pictures are ignored; otherwise clearing goes through CropCache.clearCropCache.
     */
    public static void clearCache( Picture picture) {

        if(picture ==null){
            return ;
        }
        CropCache.clearCropCache(picture);
    }
    static class CropCache {
        @NonNull
        private static String cropDirectory( Picture picture) {
            // e.g. id 42 gives the store name pic/42/Crop.
            return "pic/" +  picture.getId() + "/Crop";
        }

        public static void clearCropCache(Picture mPicture) {
        }
    }


    public static class CacheKeys {
        /**
         * e.g. quad hash 123, mode value 3 and no signature give 123_3; a signature's string hash
         * is appended right after the mode with no separator.
         */
        private static String signatureName(Picture photo, ProcessModeType modeType) {
            StringBuilder builder = new StringBuilder();

            if (photo.getCroppingQuad() != null) {
                builder.append(photo.getCroppingQuad().hashCode());
            }

            builder.append("_").append(modeType.getValue());
            if(photo.getPictureSignature() != null){
                builder.append( photo.getPictureSignature().toString().hashCode());
            }

            String name = builder.toString();
            Logger.log(CACHE_TAG, new Object[]{"getSignaturePicName: ", name});
            return name;
        }


        public static String cacheKey(Picture picture, ProcessModeType modeType) {
            if(picture.getCroppingQuad() != null){
                // e.g. path hash 555, mode 2, quad hash 77 and rotation 90 give 555_2_77_90;
                // without a quad the same picture gives 555_2_90.
                return picture.getOcrImgPath().hashCode() + "_" + modeType.getValue() + "_" +  picture.getCroppingQuad().hashCode()
                            +"_"+picture.getImageRotation();
            }
            return picture.getOcrImgPath().hashCode() + "_" + modeType.getValue()+"_"+picture.getImageRotation();
        }
    }
}
