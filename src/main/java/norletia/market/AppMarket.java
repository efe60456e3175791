/*
 * Opens this app's store page in three steps. It first tries a generic market URI. If that throws,
 * it tries one specific store package. When that store is not installed, it falls back to an
 * in-app web page routed by ARouter.
 */
package norletia.market;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.utils.ContextUtil;

import org.norletia.common.util.util.ActivityLauncher;

public class AppMarket {


    public static void openMarket(Context context) {

        try {

            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityLauncher.start(goToMarket);

        } catch (Exception e) {
            // Only ActivityNotFoundException is caught here, and it is swallowed silently.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.tencent.android.qqdownloader");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + ContextUtil.getPackageName()));
                // resolveActivity returns null when no installed activity matches the package and
                // URI, which sends control to the web route.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    ARouter.getInstance().build("/web/common_web").withString("URL","http://a.app.qq.com/o/simple.jsp?pkgname=" + ContextUtil.getPackageName()).navigation(context);
                }
            } catch (ActivityNotFoundException e1) {
                // 打开应用商店失败 可能是没有手机没有安装应用市场
            }
        }

    }
}
