/*
 * Caches file paths of processed picture versions (cropped and signature) in KeyValueStore
 * instances named after each picture's id. Entry keys are built from the original path hash, the
 * process mode, the cropping quad hash and the rotation, so changing any of these produces a
 * different key and the old path is no longer returned. A separate "office" store holds general
 * values under a "_cache" suffix. Clearing signature data wipes the picture's whole signature
 * store on a background thread.
 */
package com.norletia.base.util;

import androidx.annotation.NonNull;

import com.norletia.base.db.document.Document;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.ProcessModeType;

import org.norletia.common.util.util.KeyValueStore;

public class PictureCache {
    private static final String PIC_CACHE_TAG = "PicCacheUtil";
    public static final String CARD_TYPE = "CARD";

    private PictureCache() {
    }

    /**
     * Returns null for a null picture, and also when the store has no entry for the current key.
     */
    public static String getCroppedPath(Picture picture, ProcessModeType modeType) {
        if (picture != null) {
            // Store name for picture id 7 is "pic/7/Crop", or "pic/7/needAdjust//Crop" when
            // isNeedAdjust is true; the two produce separate stores.
            KeyValueStore sp = KeyValueStore.getInstance(CacheKeys.getCropKey(picture));
            return sp.getString(CacheKeyBuilder.buildPictureKey(picture, modeType));
        }
        return null;
    }


    public static void saveCroppedPath(Picture picture, ProcessModeType modeType, String path) {
        if (picture != null) {
            KeyValueStore sp = KeyValueStore.getInstance(CacheKeys.getCropKey(picture));
            sp.put(CacheKeyBuilder.buildPictureKey(picture, modeType), path);
        }

    }

    /**
     * Removes only the entry for the picture's current process mode, so paths cached for other
     * modes stay.
     */
    public static void clearCroppedPath(Picture picture) {
        if (picture != null) {
            KeyValueStore sp = KeyValueStore.getInstance(CacheKeys.getCropKey(picture));
            sp.remove(CacheKeyBuilder.buildPictureKey(picture, picture.getProcessMode()));

        }
    }

    /**
     * Unlike the crop accessors, the signature accessors have no null check, so picture must be
     * non-null.
     */
    public static String getSignaturePath(Picture picture, ProcessModeType modeType) {
        KeyValueStore sp = KeyValueStore.getInstance(CacheKeys.getSignatureKey(picture));
        return sp.getString(CacheKeyBuilder.buildSignatureName(picture, modeType));
    }

    public static void clearSignaturePath(Picture picture) {
        // Returns before the clear runs, so a path saved right after this call may still be wiped
        // by it.
        CacheKeys.clearSignatureDataAsync(picture);
    }

    public static void saveSignaturePath(Picture picture, ProcessModeType modeType, String path) {
        KeyValueStore sp = KeyValueStore.getInstance(CacheKeys.getSignatureKey(picture));
        sp.put(CacheKeyBuilder.buildSignatureName(picture, modeType), path);
    }

    public static void saveCacheValue(String key, String value) {
        KeyValueStore sp = KeyValueStore.getInstance(CacheKeys.getOfficeCacheName());
        // The suffix is added on both save and read, so "foo" is stored as "foo_cache".
        sp.put(key + "_cache", value);
    }

    public static String getCacheValue(String key) {
        KeyValueStore sp = KeyValueStore.getInstance(CacheKeys.getOfficeCacheName());
        return sp.getString(key + "_cache");
    }

    static class CacheKeys {
        @NonNull
        private static String getSignatureKey(Picture picture) {
            if (picture.isNeedAdjust()) {
                return "pic/" + picture.getId() + "/needAdjust/"
                        + "/SignatureData";
            }
            return "pic/" + picture.getId()
                    + "/SignatureData";
        }

        @NonNull
        private static String getCropKey(Picture picture) {
            if (picture.isNeedAdjust()) {
                return "pic/" + picture.getId() + "/needAdjust/"
                        + "/Crop";
            }
            return "pic/" + picture.getId()
                    + "/Crop";
        }

        public static String getDocumentCardKey(Document document) {
            // For document id 12 this gives "document/12/card".
            return "document/" + document.getDocumentId() + "/" + "card";
        }

        public static void clearSignatureDataAsync(final Picture picture) {
            new Thread(() -> clearSignatureData(picture)).start();
        }

        private static void clearSignatureData(final Picture picture) {
            KeyValueStore sp = KeyValueStore.getInstance(getSignatureKey(picture));
            // Clears every signature entry of the picture, for all process modes and quads.
            sp.clear();
        }

        public static String getOfficeCacheName() {
            return "office";
        }

    }

    public static class CacheKeyBuilder {
        /**
         * For quad hash 123, mode value 2 and signature hash 456 the name is "123_2456"; without a
         * quad it is "_2456".
         */
        private static String buildSignatureName(Picture picture, ProcessModeType modeType) {
            String sign = "";
            if (picture.getCroppingQuad() != null) {
                sign += "" + picture.getCroppingQuad().hashCode();
            }

            sign += "_" + modeType.getValue();
            if (picture.getPictureSignature() != null) {
                sign += picture.getPictureSignature().toString().hashCode();
            }
            org.norletia.common.util.util.Logger.debug(PIC_CACHE_TAG, "getSignaturePicName: ", sign);
            return sign;
        }

        public static String buildPictureKey(Picture picture, ProcessModeType modeType) {
            if (picture.getCroppingQuad() != null) {
                // For path hash 99, mode value 1, quad hash 5 and rotation 90 the key is
                // "99_1_5_90"; without a quad it is "99_1_90".
                return picture.getOrgImgPath().hashCode() + "_" + modeType.getValue() + "_" + picture.getCroppingQuad().hashCode() + "_" + picture.getImageRotation();
            } else {
                return picture.getOrgImgPath().hashCode() + "_" + modeType.getValue() + "_" + picture.getImageRotation();
            }
        }
    }
}
