/*
 * Thin wrappers over the system Vibrator service that vibrate either for a fixed number of
 * milliseconds or by an off/on pattern, fetching the service on each call. The file also declares
 * a callback interface that receives a MediaPlayer.
 */
package com.norletia.base.util;

import android.app.Service;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * 振动工具
 *
 */

public class VibrationUtil {


    /**
     * 振动指定的毫秒数
     */
    public static void vibrate2(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context
                .getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * 振动方法二
     * @param pattern {停止 开启 停止 开启}  pattern=new long[]{1000,2000,3000,4000};
     * @param isRepeat true 时从下标 1 开始重复，false 不重复
     */
    public static void vibratePattern(Context context, long[] pattern, boolean isRepeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        // A repeating pattern keeps vibrating until the Vibrator is cancelled; -1 plays the
        // pattern once.
        vibrator.vibrate(pattern, isRepeat ? 1 : -1);
    }

    public interface MediaPlayerCallback {
        void onPlayerEvent(MediaPlayer player);
    }

}
