/*
 * Hosts a routed X5 web page whose address arrives as a route extra, and bridges that page to
 * native task handling. The web client records the URL of each page. When a page on the same
 * scheme and host as the routed url finishes loading, it writes the token, locale, app version,
 * channel and package name into that page's localStorage. The page calls back through the JsBridge
 * registered as "owl" in initData. Task JSON is parsed and dispatched on the UI thread by
 * taskType, poster images go to the view model to be saved, and onGetLoginInfo returns login JSON
 * to trusted pages only. dataObserver turns view-model results into a share dialog, a direct
 * share, or a page reload.
 */
package com.zc.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norletia.base.BaseObserver;
import com.norletia.base.BaseResponse;
import com.norletia.base.config.UserSettings;
import com.norletia.base.domain.event.Event;
import com.norletia.base.model.Envelope;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.LocaleUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zc.core.share.ShareContent;
import com.zc.core.share.ShareHandler;
import com.zc.core.share.ShareType;
import com.zc.core.share.UmengShareProvider;
import com.zc.core.util.AppVersionUpdate;
import com.zc.core.util.PlatformUtil;
import com.zc.core.window.ShareDialog;
import com.zc.web.x5.BaseX5AgentWebActivity;

import java.io.File;

import norletia.market.AppMarket;
import kr.neolab.sdk.norletia.com.webwidget.R;

import org.norletia.common.util.util.AppUtils;
import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.ToastUtils;
import org.greenrobot.eventbus.EventBus;

@Route(path = "/web/user")
public class LocalStorageWebActivity extends BaseX5AgentWebActivity<WebViewModel> {
  private static final String TAG = "LocalStorageWebActivity";

  @Autowired(name = "URL")
  public String url;

  @Autowired(name = "isAliPay")
  public boolean isAliPay;

  private ShareHandler shareManager = new UmengShareProvider();
  ShareDialog shareDialog;
  /**
   * Overwritten by every file envelope, and read when a direct share succeeds so that this task is
   * reported done.
   */
  public Task curTask;
  /**
   * Written from the page callbacks and read in onGetLoginInfo, which the WebView invokes on its
   * own bridge thread, hence volatile.
   */
  private volatile String currentPageUrl;

  /**
   * A page counts as trusted only when its scheme equals the routed url's scheme exactly and its
   * host matches ignoring case. Path, port and query are not compared, so a different path on the
   * same host and scheme passes, while the same host over another scheme fails. Either URL being
   * empty returns false.
   */
  private boolean isTrustedUrl(String pageUrl) {
    if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(url)) {
      return false;
    }
    Uri trusted = Uri.parse(url);
    Uri page = Uri.parse(pageUrl);
    return TextUtils.equals(trusted.getScheme(), page.getScheme())
        && (trusted.getHost() == null ? page.getHost() == null
            : trusted.getHost().equalsIgnoreCase(page.getHost()));
  }

  @Override
  public void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    ARouter.getInstance().inject(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Returning from anything other than an Alipay hand-off reloads the page and refreshes the OCR
    // counts. The else branch also runs when agentWeb or its loader is null, and in that case it
    // only clears isAliPay.
    if (!isAliPay
        && agentWeb != null
        && agentWeb.getUrlLoader() != null) {
      agentWeb.getUrlLoader().reload();
      UserSettings.refreshOcrTimes();
    } else {
      isAliPay = false;
    }
  }

  @Override
  protected @NonNull ViewGroup getContentView() {
    return pageContentView;
  }

  @Override
  public int getLayoutId() {
    return 0;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Every destroy posts a LogoutEvent on the default EventBus, however the page was left.
    EventBus.getDefault().post(new Event.LogoutEvent());
  }

  @Override
  public WebViewClient getWebClient() {
    return new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug(TAG, "shouldOverrideUrlLoading: ", url);
        // Any URL containing the Alipay domain or its app scheme marks the hand-off. Loading still
        // goes through the default handling.
        if (url.contains(".alipay.com") || url.contains("alipays://")) {
          isAliPay = true;
        }
        return super.shouldOverrideUrlLoading(view, url);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The URL is recorded on start as well as on finish, so onGetLoginInfo checks the page now
        // loading rather than the previous one.
        currentPageUrl = url;
        super.onPageStarted(view, url, favicon);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        currentPageUrl = url;
        // localStorage is written only after a trusted page finishes loading, so the values land
        // in the final document.
        if (isTrustedUrl(url)) {
          injectLocalStorage(view);
        }
      }
    };
  }

  /**
   * KITKAT and later run the scripts with evaluateJavascript and ignore the results. Older
   * versions load the same setItem calls as javascript: URLs. Zoom is turned off for the page
   * first.
   */
  private void injectLocalStorage(WebView view) {
    //注入本地token
    String token = UserSettings.getUserPreferences().getToken();
    String lang = LocaleUtil.getCurrentLocale();
    view.getSettings().setSupportZoom(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      view.evaluateJavascript("window.localStorage.setItem('token','" + token + "');", null);
      view.evaluateJavascript("window.localStorage.setItem('lang','" + lang + "');", null);
      view.evaluateJavascript("window.localStorage.setItem('appVersion','" + AppUtils.getAppVersionName() + "');",
          null);
      view.evaluateJavascript(
          "window.localStorage.setItem('channel','" + AppUtil.getChannelName() + "');",
          null);
      view.evaluateJavascript("window.localStorage.setItem('channel','" + AppUtil.getChannelName() + "');",
          null);
      view.evaluateJavascript("window.localStorage.setItem('pkgName','" +
              getPackageName() + "');",
          null);
    } else {
      view.loadUrl("javascript:localStorage.setItem('token','" + token + "');");
      view.loadUrl("javascript:localStorage.setItem('lang','" + lang + "');");
      view.loadUrl("javascript:localStorage.setItem('appVersion','" + AppUtils.getAppVersionName() + "');");
      view.loadUrl("javascript:localStorage.setItem('channel','" + AppUtil.getChannelName() + "');");
      view.loadUrl("javascript:localStorage.setItem('pkgName','" +
          getPackageName() + "');");
    }
  }

  @Override
  public void onBackPressed() {
    // agentWeb.back() steps back through the WebView history when it can. The activity finishes
    // only when there is nothing to go back to.
    if (!agentWeb.back()) {
      finish();
    }
  }

  @Nullable
  @Override
  protected String getUrl() {
    Logger.debug(TAG, "getUrl: ", url);
    return url;
  }

  @Override
  protected void initData() {
    // The web view must be built before the bridge is added, because addJavaObject goes through
    // agentWeb. Page script reaches the bridge as window.owl.
    buildAgentWeb();
    agentWeb.getJsInterfaceHolder().addJavaObject("owl", new JsBridge());
  }

  @Override
  protected void dataObserver() {
    super.dataObserver();
    mViewModel.getFileLiveData().observe(this, envelope -> {
      handleFileEvent(envelope);
    });
    mViewModel.getResponseLiveData().observe(this, response -> {
      handleResponse(response);
    });
  }

  /**
   * curTask is replaced before the code is checked. TYPE_OPEN and TYPE_SAVE both show the image in
   * the share dialog. TYPE_SHARE shares it straight to the platform and reports curTask done on a
   * true result. Any other code does nothing.
   */
  private void handleFileEvent(Envelope<File> envelope) {
    curTask = (Task) envelope.tag;
    Logger.debug(TAG, "getFileMutableLiveData  " + envelope.code);
    if (envelope.code == WebViewModel.TYPE_OPEN || envelope.code == WebViewModel.TYPE_SAVE) {
      // One dialog is created lazily and reused, with its content replaced on each event.
      if (shareDialog == null) {
        shareDialog = new ShareDialog(this);
      }
      shareDialog.setShareContent(ShareContent.createImage(envelope.data));
      shareDialog.setProgressListener(this);
      shareDialog.show();
    } else if (envelope.code == WebViewModel.TYPE_SHARE) {
      shareManager.share(this, ShareType.SIGNA,
              ShareContent.createImage(envelope.data),
              new BaseObserver() {
                @Override
                protected void onSuccess(Object response, CropQuadResult cropQuadResult) {
                  handleResult((Boolean) response, cropQuadResult);
                }

                protected void handleResult(Boolean result, CropQuadResult response) {
                  if (result) {
                    sendSuccessTask(curTask);
                  }
                }
              });
    }
  }

  /**
   * The response content is not inspected: any response posted by sendTaskSuccess reloads the
   * page. Without a loader, nothing happens.
   */
  private void handleResponse(BaseResponse response) {
    if (agentWeb.getUrlLoader() != null) {
      agentWeb.getUrlLoader().reload();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarded so that the share provider can complete share flows that come back through an
    // activity result.
    shareManager.onActivityResult(requestCode, resultCode, data);
  }

  public class JsBridge {
    @JavascriptInterface
    public void onRewardTask(String taskStr) {
      // Gson returns null for empty input, and dispatchTask drops a null task.
      Task task = new Gson().fromJson(taskStr, Task.class);
      Logger.debug(TAG, "onRewardTask: ", task);
      runOnUiThread(() -> {
        dispatchTask(task);
      });
    }

    private void dispatchTask(Task task) {
      if (task != null) {
        postTask(task);
      }
    }

    private void postTask(Task task) {
      // dispatchTask already runs on the UI thread, so this second runOnUiThread executes
      // immediately rather than being queued.
      runOnUiThread(() -> {
        handleTaskType(task);
      });
    }

    private void handleTaskType(Task task) {
      // A String switch compares with equals. Types not listed here, such as "1" or "3", fall
      // through with no action.
      switch (task.taskType) {
        case TaskType.TYPE_UPDATE:
          // Unlike the market, Douyin and Weibo tasks, the update check does not report the task
          // done.
          AppVersionUpdate.get().checkUpdate(LocalStorageWebActivity.this, LocalStorageWebActivity.this,
                  true, false);
          break;

        case TaskType.TYPE_WECHAT:
          goWeChat(task);
          break;

        case TaskType.TYPE_ACTION:
          AppMarket.openMarket(LocalStorageWebActivity.this);
          mViewModel.sendTaskSuccess(task);
          break;
        case TaskType.TYPE_SHARE_APP: // 分享app
          showProgressBar();
          // Fetches the server's share image. The TYPE_SAVE envelope then opens the share dialog
          // through handleFileEvent.
          mViewModel.sendTaskWithResult(task, WebViewModel.TYPE_SAVE);
          break;

        case TaskType.TYPE_DOUYIN: //跳转到任务体
          openDouyinPage(task);
          break;
        case TaskType.TYPE_WEIBO:
          openWeiboPage(task);
          break;
        case TaskType.TYPE_SHARE_WEIBO:
          shareToWeibo(task);
          break;
      }
    }


    @JavascriptInterface
    public void onPosterToShare(String base64SharePic) {
      // Empty strings are dropped before any work is posted.
      if (!TextUtils.isEmpty(base64SharePic)) {
        runOnUiThread(() -> sharePoster(base64SharePic));
      }
    }

    private void sharePoster(String base64SharePic) {
      Logger.debug(TAG, "onPosterToShare: ", base64SharePic.length());
      showProgressBar();
      // saveImage decodes only the text between the first and second comma, so a data URL of the
      // form "data:image/png;base64,<payload>" is expected.
      mViewModel.saveImage(base64SharePic);
    }

    @JavascriptInterface
    public String onGetLoginInfo() {
      // Returns null to any page whose most recently recorded URL is not on the routed url's
      // scheme and host.
      if (!isTrustedUrl(currentPageUrl)) {
        return null;
      }

      // Arguments follow the constructor order: token, lang, appVersion, version, deviceType,
      // channel, pkgName. Gson then serializes the public fields under those names.
      LoginInfo loginInfo = new LoginInfo(UserSettings.getUserPreferences().getToken(),
          LocaleUtil.getCurrentLocale(),
          AppUtils.getAppVersionName(),
          "v1.5.1",
          "1",
          AppUtil.getChannelName(),
          getPackageName());
      String res = new Gson().toJson(loginInfo);
      Logger.debug(TAG, "onGetLoginInfo");
      return res;
    }
  }

  /**
   * Shows the progress bar before the completion request. A null task does nothing.
   */
  private void sendSuccessTask(Task task) {
    Logger.debug(TAG, "sendSuccessTask: ");
    if (task != null) {
      showProgressBar();
      mViewModel.sendTaskSuccess(task);
    }
  }


  private void goWeChat(Task task) {
    Logger.debug(TAG, "goWeChat: ", task);
    // When the app is installed, the task's owlId is put on the clipboard and the app is started
    // from its launch intent in a new task. Otherwise only a toast is shown and the task is not
    // reported.
    if (PlatformUtil.isInstallApp(this, "com.tencent.mm")) {
      ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
      ClipData myClip = ClipData.newPlainText(AppUtils.getAppName(), task.owlId);
      myClipboard.setPrimaryClip(myClip);
      Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    } else {
      ToastUtils.show(R.string.not_install_wechat);
    }
  }

  private void shareToWeibo(Task task) {
    // If the Weibo app is not installed, nothing happens and the task is not reported.
    if (PlatformUtil.isInstallApp(this, "com.sina.weibo")) {
      mViewModel.sendTaskWithResult(task, WebViewModel.TYPE_SHARE);
    }
  }

  private void openDouyinPage(Task task) {
    // Opens a fixed profile page in the common web route and reports the task done at once,
    // without waiting for any action there.
    ARouter.getInstance()
        .build("/web/common_web")
        .withString("URL", "https://www.iesdouyin.com/share/user/100000000000")
        .navigation(this);
    mViewModel.sendTaskSuccess(task);
  }

  private void openWeiboPage(Task task) {
    ARouter.getInstance()
        .build("/web/common_web")
        .withString("URL", "https://m.weibo.cn/u/1000000000")
        .navigation(this);
    mViewModel.sendTaskSuccess(task);
  }

  /**
   * Codes the page sends in Task.taskType, compared as strings by handleTaskType.
   */
  static class TaskType {
    public static final String TYPE_UPDATE = "2";
    public static final String TYPE_ACTION = "4";
    public static final String TYPE_WECHAT = "5";
    public static final String TYPE_SHARE_APP = "6";//分享app
    public static final String TYPE_DOUYIN = "7";
    public static final String TYPE_WEIBO = "8";
    public static final String TYPE_SHARE_WEIBO = "9";
  }


  /**
   * writeToParcel and the Parcel constructor must keep the same field order: token, lang,
   * appVersion, version, deviceType, channel, pkgName.
   */
  static class LoginInfo implements android.os.Parcelable {
    public LoginInfo(String token, String lang, String appversion,
                     String version, String deviceType, String channel, String pktName) {
      this.token = token;
      this.lang = lang;
      this.appVersion = appversion;
      this.version = version;
      this.pkgName = pktName;
      this.channel = channel;
      this.deviceType = deviceType;
    }

    public String token;
    public String lang;
    public String appVersion;

    public String version;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.token);
      dest.writeString(this.lang);
      dest.writeString(this.appVersion);
      dest.writeString(this.version);
      dest.writeString(this.deviceType);
      dest.writeString(this.channel);
      dest.writeString(this.pkgName);
    }

    public String deviceType;

    public String channel;

    public String pkgName;
    @Override
    public int describeContents() {
      return 0;
    }

    protected LoginInfo(Parcel in) {
      this.token = in.readString();
      this.lang = in.readString();
      this.appVersion = in.readString();
      this.version = in.readString();
      this.deviceType = in.readString();
      this.channel = in.readString();
      this.pkgName = in.readString();
    }

    public static final Parcelable.Creator<LoginInfo> CREATOR = new Parcelable.Creator<LoginInfo>() {
      @Override
      public LoginInfo createFromParcel(Parcel source) {
        return new LoginInfo(source);
      }

      @Override
      public LoginInfo[] newArray(int size) {
        return new LoginInfo[size];
      }
    };
  }

  /**
   * Gson fills the public fields from the bridge JSON through the no-arg constructor. The three
   * strings are parceled in taskId, taskType, owlId order.
   */
  static class Task implements android.os.Parcelable {
    public String taskId;
    public String taskType;
    public String owlId;

    @Override
    public String toString() {
      return "Task{" +
          "taskId='" + taskId + '\'' +
          ", taskType='" + taskType + '\'' +
          ", owlId='" + owlId + '\'' +
          '}';
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public Task() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.taskId);
      dest.writeString(this.taskType);
      dest.writeString(this.owlId);
    }

    protected Task(Parcel in) {
      this.taskId = in.readString();
      this.taskType = in.readString();
      this.owlId = in.readString();
    }

    public static final Creator<Task> CREATOR = new Creator<Task>() {
      @Override
      public Task createFromParcel(Parcel source) {
        return new Task(source);
      }

      @Override
      public Task[] newArray(int size) {
        return new Task[size];
      }
    };
  }
}
