/*
 * Bridges React Native calls to native Android screens and sends native events back to JavaScript.
 * Methods called from JS decode their JSON strings with the shared Gson instance into documents or
 * parameters, put documents into the DocumentSessionManager session, and open native screens
 * through ARouter. Most of these methods are guarded by one shared fast-double-click check.
 * EventBus subscriptions last from the constructor until onCatalystInstanceDestroy, and they turn
 * native events into RCTDeviceEventEmitter emissions or into a stored callback's answer. Puzzle
 * rendering goes through PuzzleUtils and an Rx chain that turns rendered files into pictures for a
 * new document or the current one.
 */
package com.norletia.ilens.react;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norletia.base.BaseObserver;
import com.norletia.base.JsonSerializerAdapter;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentFactory;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.MenuType;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.domain.api.ApiServer;
import com.norletia.base.domain.event.Event;
import com.norletia.base.config.UserSettings;
import com.norletia.base.model.ExportModel;
import com.norletia.base.model.ProcessModeType;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.util.AppSettings;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.BitmapUtils;
import com.norletia.base.util.PdfSaveNavigator;
import com.norletia.base.util.RxSchedulers;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.ilens.MarkRateAppActivity;
import com.norletia.ilens.event.CloseRNPage;
import com.norletia.ilens.event.PlaceholderEvent;
import com.norletia.ilens.label.LabelManagerActivity;
import com.norletia.ilens.react.mo.ImageModel;
import com.norletia.ilens.react.mo.OpenParams;
import com.norletia.ilens.react.mo.PuzzleDataModel;
import com.norletia.ilens.react.utils.AlbumeUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zc.core.util.AppVersionUpdate;
import com.zc.core.util.ButtonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.NetworkUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushNativeModel extends ABCBaseJavaModule {

    /**
     * All guarded methods pass this same ID to ButtonUtils.isFastDoubleClick, so a quick tap is
     * checked against taps on any of them, not only on the same method.
     */
    public final static int RN_CLICK_ID = 100;
    /**
     * Passed to AlbumeUtils.start. onAlbumPicked acts only on ImageModel results that carry this
     * code.
     */
    public final static int ALBUM_REQUEST_CODE = 145;
    private static final int CHOSE_FILE = 146;
    private static final String TAG = "PushNativeModel";
    /**
     * Each enum gets a JsonSerializerAdapter built with one of its own constants. The same
     * instance decodes JS payloads and encodes documents sent back in onDocumentChange, so both
     * directions share one format.
     */
    Gson gson = new GsonBuilder()
            .registerTypeAdapter(ProcessModeType.class, new JsonSerializerAdapter<ProcessModeType>(ProcessModeType.NO_FILTER))
            .registerTypeAdapter(DocumentType.class, new JsonSerializerAdapter<DocumentType>(DocumentType.ALL))
            .registerTypeAdapter(OCRType.class, new JsonSerializerAdapter<OCRType>(OCRType.NORMAL))
            .registerTypeAdapter(PictureStatus.class, new JsonSerializerAdapter<PictureStatus>(PictureStatus.UN_DO))
            .create();
    private Handler rnHandler;
    /**
     * Holds the callback stored by RNOpenWebViewWithCB until onWebDestory answers it once and
     * clears it. A later RNOpenWebViewWithCB call replaces a callback that was never answered.
     */
    private Callback callback;


    private Map<Integer, Callback> callbackMap = new HashMap<Integer, Callback>();

    public PushNativeModel(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here means every @Subscribe method below receives events from construction
        // until onCatalystInstanceDestroy unregisters the module.
        EventBus.getDefault().register(this);

        // This thread keeps running until onCatalystInstanceDestroy quits its looper.
        HandlerThread rnProcess = new HandlerThread("RNProcess");
        rnProcess.start();
        rnHandler = new Handler(rnProcess.getLooper());
    }

    /**
     * Makes the decoded JSON document the session's current document. If decoding yields null, the
     * next access throws, and RNPreviewDoc catches that.
     */
    private void setData(String data) {
        Logger.d(TAG, "setData: ", data);
        DocumentSessionManager.getInstance().clearCurrentDocumentCache();
        Document document = gson.fromJson(data, Document.class);


        List<Picture> imageResults = document.getImageResults();
        // Stamps every picture with the document's ID, replacing whatever ID the JSON gave it.
        for (Picture imageResult : imageResults) {
            imageResult.setDocumentId(document.getDocumentId());
        }
        // A document without paper info takes the user's preferred paper type.
        if (document.getPaperInfo() == null) {
            document.setPaperInfo(UserSettings.getUserPreferences().getPaperType());
        }
        DocumentSessionManager.getInstance().putDocument(document);
    }

    /**
     * Opens /camera/open using optional documentType and menuType names from the JSON. valueOf
     * throws IllegalArgumentException for a name that matches no constant. If documentType is set,
     * both extras are sent, and menuType may be null. If only menuType is set, only it is sent.
     * JSON with neither field navigates nowhere. An empty string opens the camera with no extras.
     */
    @ReactMethod
    public void RNOpenCamera(String data) {

        if (ButtonUtils.isFastDoubleClick(RN_CLICK_ID)) {
            return;
        }
        // Clears the cached current document on every call that gets past the guard, even when no
        // navigation follows.
        DocumentSessionManager.getInstance().clearCurrentDocumentCache();
        if (!TextUtils.isEmpty(data)) {
            OpenParams openData = gson.fromJson(data, OpenParams.class);
            Logger.d(TAG, "RNOpenCamera: menuType=>", openData);
            MenuType menuType = openData.menuType == null ? null : MenuType.valueOf(openData.menuType);
            if (openData.documentType != null) {
                DocumentType documentType = DocumentType.valueOf(openData.documentType);
                Logger.d(TAG, "RNOpenCamera: documentType=>", documentType);
                ARouter.getInstance().build("/camera/open")
                        .withSerializable("DOCUMENT_TYPE", documentType)
                        .withSerializable("MENU_TYPE", menuType)
                        .navigation(getCurrentActivity());
            } else if (openData.menuType != null) {
                Logger.d(TAG, "RNOpenCamera: menuType=>", menuType);
                ARouter.getInstance().build("/camera/open")
                        .withSerializable("MENU_TYPE", menuType)
                        .navigation(getCurrentActivity());
            }
        } else {
            Logger.d(TAG, "RNOpenCamera: other");
            ARouter.getInstance()
                    .build("/camera/open")
                    .navigation(getCurrentActivity());
        }


    }

    /**
     * Makes the JSON document current through setData, then picks a screen by its type. PDFs open
     * /pdf/edit with their local path. Convert types are stored in feature preferences and sent to
     * PDF conversion. Credential scans open /img/idcard. Everything else opens /img/photolist at
     * position 0.
     */
    @ReactMethod
    public void RNPreviewDoc(String data) {

        if (ButtonUtils.isFastDoubleClick(RN_CLICK_ID)) {
            return;
        }

        try {
            setData(data);
            Document currentDocument = DocumentSessionManager.getInstance().getCurrentDocument();

            if (currentDocument.getType() == DocumentType.PDF) {
                ARouter.getInstance().build("/pdf/edit")
                        .withString("PATH", currentDocument.getDocLocalPath())
                        .navigation(AppUtil.getCurrentActivity());
            } else {

                if (AppSettings.isConvertType(currentDocument.getType())) {
                    UserSettings.getFeaturePreferences().setDocument(currentDocument);
                    PdfSaveNavigator.startPdfConvert(AppUtil.getCurrentActivity());
                } else if (AppSettings.isCredentialsScan(currentDocument.getType())) {
                    ARouter.getInstance().build("/img/idcard").navigation(AppUtil.getCurrentActivity());
                } else {
                    ARouter.getInstance()
                            .build("/img/photolist")
                            .withInt("select_position", 0)
                            .navigation(AppUtil.getCurrentActivity());
                }

            }
        } catch (Exception e) {
            // Any failure, including a bad or null decode, is only logged, and no screen opens.
            Logger.e(TAG, e);
        }

    }

    /**
     * Gives the integer codes JS receives: -1 for unknown, 0 for none, 1 for 2G, 3G or 4G, and 2
     * for Wi-Fi. Constants not listed fall through to 0, the same code as no network.
     */
    private int getNetWorkStatus(NetworkUtils.NetworkType netWorkType) {
        switch (netWorkType) {
            case NETWORK_UNKNOWN:
                return -1;
            case NETWORK_NO:
                return 0;
            case NETWORK_2G:
            case NETWORK_3G:
            case NETWORK_4G: {
                return 1;
            }
            case NETWORK_WIFI: {
                return 2;
            }
        }
        return 0;
    }


    @ReactMethod
    public void networkStatus(Callback callback) {
        NetworkUtils.NetworkType netWorkType = NetworkUtils.getNetworkType();
        Logger.d(TAG, "networkStatus: ", netWorkType);
        callback.invoke(getNetWorkStatus(netWorkType));
    }


    @ReactMethod
    public void RNEmailDocument(String data) {
        Logger.d(TAG, "RNEmailDocument: ");
    }

    @ReactMethod
    public void RNFolderViewDismiss(String data) {
        Logger.d(TAG, "RNFolderViewDismiss: ", data);
        // When folder data is present, it is posted before CloseRNPage, so the folder event goes
        // out first.
        if (!TextUtils.isEmpty(data)) {
            Event.FolderMo folder = gson.fromJson(data, Event.FolderMo.class);
            EventBus.getDefault().post(folder);
        }

        EventBus.getDefault().post(new CloseRNPage());
    }

    @ReactMethod
    public void RNGeneraCerPDFFromDoc(String data, Callback PDFCallback) {
        Logger.d(TAG, "RNGeneraPDFFromDoc: ");
    }

    @ReactMethod
    public void RNLinkShare(String data, boolean isPrivate) {
        Logger.d(TAG, "RNGeneraPDFFromDoc: ");
        // Empty data returns without navigation.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Document document = gson.fromJson(data, Document.class);
        // Passes the decoded document as a Parcelable to /share/link, together with the private
        // flag.
        ARouter.getInstance().build("/share/link")
                .withParcelable("SHARE_DATA", document)
                .withBoolean("IS_PRIVATE", isPrivate)
                .navigation(getCurrentActivity());
    }

    @ReactMethod
    public void RNGeneraPDFFromDoc(String data, Callback PDFCallback) {
        Logger.d(TAG, "RNGeneraPDFFromDoc: ");
        // Stores the decoded document in both feature preferences and the session before starting
        // a PDF save. RNPDFShare below follows the same steps.
        Document document = gson.fromJson(data, Document.class);
        UserSettings.getFeaturePreferences().setDocument(document);
        DocumentSessionManager.getInstance().putDocument(document);
        PdfSaveNavigator.startPdfSave(AppUtil.getCurrentActivity(), ExportModel.PDF);
    }

    @ReactMethod
    public void RNPDFShare(String data) {
        Logger.d(TAG, "RNPDFShare: ");
        Document document = gson.fromJson(data, Document.class);
        UserSettings.getFeaturePreferences().setDocument(document);
        DocumentSessionManager.getInstance().putDocument(document);
        PdfSaveNavigator.startPdfSave(AppUtil.getCurrentActivity(), ExportModel.PDF);
    }

    @ReactMethod
    public void RNPickAlbum() {
        Logger.d(TAG, "RNPickAlbum: ");
        if (ButtonUtils.isFastDoubleClick(RN_CLICK_ID)) {
            return;
        }
        // The picked images arrive later through onAlbumPicked, matched by ALBUM_REQUEST_CODE.
        AlbumeUtils.start(getCurrentActivity(), ALBUM_REQUEST_CODE);
    }

    /**
     * The album's picks for RNPickAlbum, posted by MainActivity: they become a new document in the
     * page list. A cancelled pick changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAlbumPicked(ImageModel data) {
        // Results with another request code belong to other pickers and are ignored.
        if (data.code == ALBUM_REQUEST_CODE && !data.isCancel) {
            ABCRNPDFModule.createDocumentForImg(data.imagePaths);
        }
    }

    @ReactMethod
    public void RNLabelSelect(String data) {
        Logger.d(TAG, "RNLabelSelect: ");
    }

    @ReactMethod
    public void RNLabelManager() {
        Logger.d(TAG, "RNLabelManager: ");
        if (ButtonUtils.isFastDoubleClick(RN_CLICK_ID)) {
            return;
        }
        LabelManagerActivity.startLabelManagerActivity(getCurrentActivity());
    }

    @ReactMethod
    public void RNUserLogout() {
        Logger.d(TAG, "RNUserLogout: ");

    }

    @ReactMethod
    public void RNGetHost(Callback callback) {
        // Gives JS the same base URL the native API client uses.
        callback.invoke(ApiServer.baseUrl);
    }


    @ReactMethod
    public void RNOpenWebView(String url) {
        if (ButtonUtils.isFastDoubleClick(RN_CLICK_ID)) {
            return;
        }
        Logger.d(TAG, "RNOpenWebView: ");
        // Unlike RNOpenWebViewWithCB, stores no callback.
        ARouter.getInstance().build("/web/user")
                .withString("URL", url).navigation();
    }

    @ReactMethod
    public void RNGoToAndroidRateAppPage() {
        if (ButtonUtils.isFastDoubleClick(RN_CLICK_ID)) {
            return;
        }
        getCurrentActivity().startActivity(new Intent(getCurrentActivity(),
                MarkRateAppActivity.class));
    }

    @ReactMethod
    public void RNCheckAndroidNewAppVersion() {
        if (ButtonUtils.isFastDoubleClick(RN_CLICK_ID)) {
            return;
        }
        AppVersionUpdate.get().checkUpdate(getCurrentActivity(), this, true, false);
    }


    @ReactMethod
    public void RNOpenWebViewWithCB(String url, Callback callback) {

        if (ButtonUtils.isFastDoubleClick(RN_CLICK_ID)) {
            return;
        }
        Logger.d(TAG, "RNOpenWebViewWithCB: ", url);
        // Stored only after the guard passes, so a call rejected as a double tap does not replace
        // the pending callback.
        this.callback = callback;
        ARouter.getInstance().build("/web/user")
                .withString("URL", url).navigation();
    }

    @ReactMethod
    public void RNPuzzleComplete(String data) {

        // 关闭拼图页面
        EventBus.getDefault().post(new CloseRNPage());
    }


    /**
     * Shows progress, decodes the layout, and renders each page with PuzzleUtils. getPictures runs
     * in the same map chain, so both rendering and compression run under
     * RxSchedulers.singleSchedulers(). Without a documentId, a new document is created and opened
     * in /img/photolist. Otherwise the pictures are appended to the current document and a
     * LoginSuccessEvent is posted.
     */
    @ReactMethod
    public void RNPuzzleGenneraImages(String data) {

        showProgressBar();
        PuzzleDataModel puzzleDataModel = gson.fromJson(data, PuzzleDataModel.class);

        new PuzzleUtils(puzzleDataModel).genneraImages()
                .map(this::getPictures)
                .compose(RxSchedulers.singleSchedulers())
                .subscribe(new BaseObserver<List<Picture>>() {
                    @Override
                    protected void onSuccess(List<Picture> pictures, CropQuadResult result) {

                        hideProgressBar();
                        // An empty documentId means the puzzle did not start from an existing
                        // document.
                        if (TextUtils.isEmpty(puzzleDataModel.documentId)) {
                            Document document = DocumentFactory.createDocument(pictures);
                            DocumentSessionManager.getInstance().putDocumentAndMark(document,true);

                            ARouter.getInstance()
                                    .build("/img/photolist")
                                    .withString("sessionId", document.getDocumentId())
                                    .navigation(AppUtil.getCurrentActivity());

                        } else {
                            DocumentSessionManager.getInstance()
                                    .getCurrentDocument().addAll(pictures);
                            EventBus.getDefault().post(new Event.LoginSuccessEvent());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only hides progress. CloseRNPage is posted from onComplete, not from
                        // this error path.
                        hideProgressBar();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        Logger.d(TAG, "onCloseRNPage: ");
                        // 关闭拼图页面
                        EventBus.getDefault().post(new CloseRNPage());
                    }
                });
    }

    /**
     * Turns each rendered path into a Picture, keeping path order. The compressed file's two size
     * values from readImageSize build a CroppingQuad, and the filter is set to NO_FILTER. An
     * IOException from compression ends the chain in onError.
     */
    private ArrayList<Picture> getPictures(List<String> pathList) throws IOException {
        ArrayList<Picture> pictures = new ArrayList<>();
        for (String page : pathList) {
            Logger.d(TAG, "getPictures: ", page);
            Picture picture = new Picture();
            String compress = BitmapUtils.compressImage(page);
            int[] ints = BitmapUtils.readImageSize(compress);
            picture.setOrgImgPath(compress);
            picture.setCroppingQuad(new CroppingQuad(ints[0], ints[1]));
            picture.setProcessMode(ProcessModeType.NO_FILTER);
            pictures.add(picture);
        }
        return pictures;

    }

    // rn 加载完成
    @ReactMethod
    public void RNViewLoadingComplete() {
        EventBus.getDefault().post(new PlaceholderEvent());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onWebDestory(Event.LogoutEvent WebDestoryEvent) {

        if (callback != null) {
            callback.invoke("yes");
            callback = null;
        }
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDocumentChange(Event.DocumentChangeEvent event) {

        // Events without a document are ignored.
        if (event.document != null) {

            // Sets the time on the posted object itself, so other subscribers of the same event
            // also see the new update time.
            event.document.setUpdateTime(System.currentTimeMillis());

            // Encoded with the same enum adapters used for decoding, then emitted to JS as
            // "saveDocument".
            String data = gson.toJson(event.document);

            Logger.d(TAG, "onDocumentChange: ", data);
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("saveDocument", data);
        }

    }

    @Subscribe
    public void saveSetting(Event.RefreshEvent refreshEvent) {
        Logger.d(TAG, "saveSettings: ");
        // Stores the current epoch milliseconds as a string, then emits "saveSettings" with an
        // empty payload.
        UserSettings.getUserPreferences().setUpdateTime(String.valueOf(System.currentTimeMillis()));

        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("saveSettings", "");

    }

    @Subscribe
    public void delDocument(Event.MessageEvent messageEvent) {
        Logger.d(TAG, "deleteDocument: ", messageEvent.message);
        // Forwards the event's message unchanged as the "deleteDocument" payload.
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("deleteDocument", messageEvent.message);

    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNetWorkStatuChange(NetworkUtils.NetworkType netWorkType) {
        Logger.d(TAG, "onNetWorkStatuChange: ", netWorkType, getNetWorkStatus(netWorkType));
        // Uses the same codes as networkStatus, so JS reads both sources the same way.
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("networkChange", getNetWorkStatus(netWorkType));
    }


    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // quitSafely lets already-due messages finish before the RNProcess thread ends.
        // Unregistering stops EventBus from calling into a destroyed module.
        rnHandler.getLooper().quitSafely();
        EventBus.getDefault().unregister(this);
    }

    @NonNull
    @Override
    public String getName() {
        // JS reaches this module as NativeModules.PushNative.
        return "PushNative";
    }
}
