/*
 * Applies a color filter through native code, choosing between two native routines by the numeric
 * filter type, and returns the same Bitmap object it was given.
 */
package com.zc.core.process;

import android.graphics.Bitmap;
import android.util.Log;

import com.norletia.base.model.ProcessModeType;
import com.norletia.base.util.BitmapUtils;
import com.zc.core.util.NativeImageFilterUtil;

public class FilterApplier {


    public static Bitmap applyFilter(int type, Bitmap bitmap) {
        Log.e("newFilterMethod", "");
        // Types below the value of ProcessModeType.A9 need only the bitmap; from that value up, a
        // lookup image loaded from assets is passed as well.
        if (type < ProcessModeType.A9.getValue()) {
            NativeImageFilterUtil.filterImage(type, bitmap);
        } else {
            // Starts as the first asset name, so a type at or above the threshold that matches no
            // case below still loads that asset.
            String mapFile = "cf_a9";
            switch (type) {
                case 14:
                    mapFile = "cf_a9";
                    break;
                case 15:
                    mapFile = "cf_al1";
                    break;
                case 16:
                    mapFile = "cf_c4";
                    break;
                case 17:
                    mapFile = "cf_c8";
                    break;
                case 18:
                    mapFile = "cf_g6";
                    break;
                case 19:
                    mapFile = "cf_g7";
                    break;
                case 20:
                    mapFile = "cf_j2";
                    break;
                case 21:
                    mapFile = "cf_l4";
                    break;
                case 22:
                    mapFile = "cf_m6";
                    break;
                case 23:
                    mapFile = "cf_s3";
                    break;
                case 24:
                    mapFile = "cf_v5";
                    break;
                case 25:
                    mapFile = "cf_v6";
                    break;
            }
            // If the asset cannot be loaded or is already recycled, the native call is skipped and
            // the bitmap comes back unfiltered.
            Bitmap bitmap1 = BitmapUtils.loadAssetBitmap(mapFile);
            if (bitmap1 != null && !bitmap1.isRecycled()) {
                Log.e("filterImgWithPic", "true");
                NativeImageFilterUtil.filterImageWithPic(type, bitmap, bitmap1);
                // The lookup bitmap is needed only for the native call, so it is recycled straight
                // after to free its pixels.
                bitmap1.recycle();
            }
        }
        // The native calls return nothing used here, so the result is always the input object.
        return bitmap;
    }

}
