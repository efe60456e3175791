/*
 * Reads and writes the UserConfig settings in the private userConfig SharedPreferences file, with
 * a get, set, has and clear method for each key declared in UserConfigEntity. Boolean keys are
 * stored directly, while document and cardType are turned into strings through DocumentConverter
 * and DocumentTypeConverter. Each setter writes with apply() and then calls that key's listeners
 * in registration order on the caller's thread. The clear methods and clearAll notify no one. When
 * a key is absent, getters return the entity's defaults. getInstance creates one shared instance.
 */
package com.norletia.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.crypto.Listener;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;

import java.util.ArrayList;
import java.util.List;

public class UserConfigStore extends UserConfigEntity {
    /**
     * Created by the first getInstance call and returned unchanged by every later call.
     */
    private static UserConfigStore instance = null;
    /**
     * Opened on the file named userConfig, the same file name the schema annotation in
     * UserConfigEntity gives.
     */
    private final SharedPreferences prefs;

    /**
     * There is one list per key. Each list starts as an empty ArrayList and is never reassigned in
     * this class, so the null checks in the setters always pass. Duplicate entries are allowed.
     */
    @Nullable
    private List<FitColorListener> fitColorListeners = new ArrayList<>();
    @Nullable
    private List<OcrSelectListener> ocrSelectListeners = new ArrayList<>();
    @Nullable
    private List<OcrProofreadListener> ocrProofreadListeners = new ArrayList<>();
    @Nullable
    private List<IgnoreCardListener> ignoreCardListeners = new ArrayList<>();
    @Nullable
    private List<CloudMatchListener> cloudMatchListeners = new ArrayList<>();
    @Nullable
    private List<CameraAutoScanListener> cameraAutoScanListeners = new ArrayList<>();
    @Nullable
    private List<DocumentListener> documentListeners = new ArrayList<>();
    @Nullable
    private List<CardTypeListener> cardTypeListeners = new ArrayList<>();

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private UserConfigStore(@NonNull Context context) {
        prefs = context.getSharedPreferences("userConfig", Context.MODE_PRIVATE);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static UserConfigStore getInstance(@NonNull Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new UserConfigStore(context);
        return instance;
    }

    @Nullable
    public boolean isAutoShowFitColorPop() {
        // An absent key gives true, the default declared for autoShowFitColorPop.
        // hasAutoShowFitColorPop is what tells a stored true apart from this default.
        return prefs.getBoolean(getAutoShowFitColorPopKeyName(), true);
    }

    public void setAutoShowFitColorPop(boolean autoShowFitColorPop) {
        // apply() updates the in-memory preferences at once and writes the file in the background,
        // so a listener that calls the getter already sees the new value. Listeners are called
        // even when the value did not change. They must not add or remove listeners for this key
        // from inside the callback, because the for-each iterator would throw
        // ConcurrentModificationException.
        prefs.edit().putBoolean(getAutoShowFitColorPopKeyName(), autoShowFitColorPop).apply();
        if (fitColorListeners != null) {
            for (FitColorListener l : fitColorListeners) {
                l.onFitColorChanged(autoShowFitColorPop);
            }
        }
    }

    public boolean hasAutoShowFitColorPop() {
        // contains reports whether a value was ever stored, which the getter cannot show because
        // it falls back to the default.
        return prefs.contains(getAutoShowFitColorPopKeyName());
    }

    public void clearAutoShowFitColorPop() {
        // Removes the key without notifying listeners; the getter then returns the default true
        // again.
        prefs.edit().remove(getAutoShowFitColorPopKeyName()).apply();
    }

    @Nullable
    public boolean isGuideOcrResultSelect() {
        return prefs.getBoolean(getGuideOcrResultSelectKeyName(), true);
    }

    public void setGuideOcrResultSelect(boolean guideOcrResultSelect) {
        prefs.edit().putBoolean(getGuideOcrResultSelectKeyName(), guideOcrResultSelect).apply();
        if (ocrSelectListeners != null) {
            for (OcrSelectListener l : ocrSelectListeners) {
                l.onOcrSelectChanged(guideOcrResultSelect);
            }
        }
    }

    public boolean hasGuideOcrResultSelect() {
        return prefs.contains(getGuideOcrResultSelectKeyName());
    }

    public void clearGuideOcrResultSelect() {
        prefs.edit().remove(getGuideOcrResultSelectKeyName()).apply();
    }

    @Nullable
    public boolean isGuideOcrResultProofread() {
        return prefs.getBoolean(getGuideOcrResultProofreadKeyName(), true);
    }

    public void setGuideOcrResultProofread(boolean guideOcrResultProofread) {
        prefs.edit().putBoolean(getGuideOcrResultProofreadKeyName(), guideOcrResultProofread).apply();
        if (ocrProofreadListeners != null) {
            for (OcrProofreadListener l : ocrProofreadListeners) {
                l.onOcrProofreadChanged(guideOcrResultProofread);
            }
        }
    }

    public boolean hasGuideOcrResultProofread() {
        return prefs.contains(getGuideOcrResultProofreadKeyName());
    }

    public void clearGuideOcrResultProofread() {
        prefs.edit().remove(getGuideOcrResultProofreadKeyName()).apply();
    }

    @Nullable
    public boolean isIgnoreCard() {
        // Defaults to false, matching ignoreCard in the entity, unlike the three earlier keys,
        // which default to true.
        return prefs.getBoolean(getIgnoreCardKeyName(), false);
    }

    public void setIgnoreCard(boolean ignoreCard) {
        prefs.edit().putBoolean(getIgnoreCardKeyName(), ignoreCard).apply();
        if (ignoreCardListeners != null) {
            for (IgnoreCardListener l : ignoreCardListeners) {
                l.onIgnoreCardChanged(ignoreCard);
            }
        }
    }

    public boolean hasIgnoreCard() {
        return prefs.contains(getIgnoreCardKeyName());
    }

    public void clearIgnoreCard() {
        prefs.edit().remove(getIgnoreCardKeyName()).apply();
    }

    @Nullable
    public boolean isCloudMatch() {
        // Defaults to false, as cloudMatch does in the entity.
        return prefs.getBoolean(getCloudMatchKeyName(), false);
    }

    public void setCloudMatch(boolean cloudMatch) {
        prefs.edit().putBoolean(getCloudMatchKeyName(), cloudMatch).apply();
        if (cloudMatchListeners != null) {
            for (CloudMatchListener l : cloudMatchListeners) {
                l.onCloudMatchChanged(cloudMatch);
            }
        }
    }

    public boolean hasCloudMatch() {
        return prefs.contains(getCloudMatchKeyName());
    }

    public void clearCloudMatch() {
        prefs.edit().remove(getCloudMatchKeyName()).apply();
    }

    @Nullable
    public boolean isCameraAutoScan() {
        return prefs.getBoolean(getCameraAutoScanKeyName(), true);
    }

    public void setCameraAutoScan(boolean cameraAutoScan) {
        prefs.edit().putBoolean(getCameraAutoScanKeyName(), cameraAutoScan).apply();
        if (cameraAutoScanListeners != null) {
            for (CameraAutoScanListener l : cameraAutoScanListeners) {
                l.onCameraAutoScanChanged(cameraAutoScan);
            }
        }
    }

    public boolean hasCameraAutoScan() {
        return prefs.contains(getCameraAutoScanKeyName());
    }

    public void clearCameraAutoScan() {
        prefs.edit().remove(getCameraAutoScanKeyName()).apply();
    }

    @Nullable
    public Document getDocument() {
        // A new converter is built on each call. When the key is absent, getString returns null
        // and Gson turns null input into null. Malformed JSON is logged and also gives null.
        DocumentConverter converter = new DocumentConverter(Document.class);
        return converter.fromJson(
                prefs.getString(getDocumentKeyName(), null));
    }

    public void setDocument(Document document) {
        DocumentConverter converter = new DocumentConverter(Document.class);
        // Gson writes a null document as the text null, which reads back as null while hasDocument
        // reports true.
        prefs.edit().putString(getDocumentKeyName(), converter.toJson(document)).apply();
        if (documentListeners != null) {
            for (DocumentListener l : documentListeners) {
                l.onDocumentChanged(document);
            }
        }
    }

    public boolean hasDocument() {
        return prefs.contains(getDocumentKeyName());
    }

    public void clearDocument() {
        // Also used by DocumentSessionManager.clearCurrentDocumentCache; no DocumentListener is
        // told.
        prefs.edit().remove(getDocumentKeyName()).apply();
    }

    @Nullable
    public DocumentType getCardType() {
        // An absent key gives null text, which fromJson treats as empty and maps to ID_CARD, the
        // entity default. Stored text that is not a number makes Integer.parseInt throw out of
        // this getter.
        DocumentTypeConverter converter = new DocumentTypeConverter(DocumentType.class);
        return converter.fromJson(
                prefs.getString(getCardTypeKeyName(), null));
    }

    public void setCardType(DocumentType cardType) {
        DocumentTypeConverter converter = new DocumentTypeConverter(DocumentType.class);
        // cardType must not be null, because toJson calls getValue on it before anything is
        // written. The stored text is the decimal of getValue, so a type whose value is 2 is kept
        // as "2".
        prefs.edit().putString(getCardTypeKeyName(), converter.toJson(cardType)).apply();
        if (cardTypeListeners != null) {
            for (CardTypeListener l : cardTypeListeners) {
                l.onCardTypeChanged(cardType);
            }
        }
    }

    public boolean hasCardType() {
        return prefs.contains(getCardTypeKeyName());
    }

    public void clearCardType() {
        prefs.edit().remove(getCardTypeKeyName()).apply();
    }

    public void clearAll() {
        // Removes every key in the userConfig file at once, including any not listed by
        // getKeyNames, and notifies no listener.
        prefs.edit().clear().apply();
    }

    /**
     * A raw list of the eight key strings in the entity's field order. It is built fresh on each
     * call, so callers may change it.
     */
    public List getKeyNames() {
        List list = new ArrayList<>();
        list.add(getAutoShowFitColorPopKeyName());
        list.add(getGuideOcrResultSelectKeyName());
        list.add(getGuideOcrResultProofreadKeyName());
        list.add(getIgnoreCardKeyName());
        list.add(getCloudMatchKeyName());
        list.add(getCameraAutoScanKeyName());
        list.add(getDocumentKeyName());
        list.add(getCardTypeKeyName());
        return list;
    }


    // --- Listener Interfaces ---
    public interface FitColorListener extends Listener {
        /**
         * Each listener interface has one callback, which the matching setter calls with the value
         * just written.
         */
        void onFitColorChanged(boolean autoShowFitColorPop);
    }

    public interface OcrSelectListener extends Listener {
        void onOcrSelectChanged(boolean guideOcrResultSelect);
    }

    public interface OcrProofreadListener extends Listener {
        void onOcrProofreadChanged(boolean guideOcrResultProofread);
    }

    public interface IgnoreCardListener extends Listener {
        void onIgnoreCardChanged(boolean ignoreCard);
    }

    public interface CloudMatchListener extends Listener {
        void onCloudMatchChanged(boolean cloudMatch);
    }

    public interface CameraAutoScanListener extends Listener {
        void onCameraAutoScanChanged(boolean cameraAutoScan);
    }

    public interface DocumentListener extends Listener {
        void onDocumentChanged(Document document);
    }

    public interface CardTypeListener extends Listener {
        void onCardTypeChanged(DocumentType cardType);
    }

    // --- Add Listener Methods ---
    public void addFitColorListener(FitColorListener l) {
        // There is no duplicate check, so a listener added twice is called twice per change. The
        // lists are plain ArrayLists, so adding, removing and notifying must happen on one thread.
        fitColorListeners.add(l);
    }

    public void addOcrSelectListener(OcrSelectListener l) {
        ocrSelectListeners.add(l);
    }

    public void addOcrProofreadListener(OcrProofreadListener l) {
        ocrProofreadListeners.add(l);
    }

    public void addIgnoreCardListener(IgnoreCardListener l) {
        ignoreCardListeners.add(l);
    }

    public void addCloudMatchListener(CloudMatchListener l) {
        cloudMatchListeners.add(l);
    }

    public void addCameraAutoScanListener(CameraAutoScanListener l) {
        cameraAutoScanListeners.add(l);
    }

    public void addDocumentListener(DocumentListener l) {
        documentListeners.add(l);
    }

    public void addCardTypeListener(CardTypeListener l) {
        cardTypeListeners.add(l);
    }

    // --- Remove Listener Methods ---
    public void removeFitColorListener(FitColorListener l) {
        // Removes only the first equal entry; a listener that was added twice stays registered
        // once.
        fitColorListeners.remove(l);
    }

    public void removeOcrSelectListener(OcrSelectListener l) {
        ocrSelectListeners.remove(l);
    }

    public void removeOcrProofreadListener(OcrProofreadListener l) {
        ocrProofreadListeners.remove(l);
    }

    public void removeIgnoreCardListener(IgnoreCardListener l) {
        ignoreCardListeners.remove(l);
    }

    public void removeCloudMatchListener(CloudMatchListener l) {
        cloudMatchListeners.remove(l);
    }

    public void removeCameraAutoScanListener(CameraAutoScanListener l) {
        cameraAutoScanListeners.remove(l);
    }

    public void removeDocumentListener(DocumentListener l) {
        documentListeners.remove(l);
    }

    public void removeCardTypeListener(CardTypeListener l) {
        cardTypeListeners.remove(l);
    }

    // --- Clear Listener Methods ---
    public void clearFitColorListeners() {
        // Drops every listener for this key and leaves the stored value untouched.
        fitColorListeners.clear();
    }

    public void clearOcrSelectListeners() {
        ocrSelectListeners.clear();
    }

    public void clearOcrProofreadListeners() {
        ocrProofreadListeners.clear();
    }

    public void clearIgnoreCardListeners() {
        ignoreCardListeners.clear();
    }

    public void clearCloudMatchListeners() {
        cloudMatchListeners.clear();
    }

    public void clearCameraAutoScanListeners() {
        cameraAutoScanListeners.clear();
    }

    public void clearDocumentListeners() {
        documentListeners.clear();
    }

    public void clearCardTypeListeners() {
        cardTypeListeners.clear();
    }

    // --- Key Names ---
    public String getCardTypeKeyName() {
        // The key-name methods return the same strings as the PreferenceKey annotations in
        // UserConfigEntity. Stored data is found by these exact strings, so the two must stay in
        // step.
        return "cardType";
    }

    public String getEntityName() {
        // Matches the schema name given in UserConfigEntity's PreferenceSchema annotation.
        return "UserConfig";
    }

    public String getAutoShowFitColorPopKeyName() {
        return "isAutoShowFitColorPop";
    }

    public String getGuideOcrResultSelectKeyName() {
        return "IsGuideOcrResult_Select";
    }

    public String getGuideOcrResultProofreadKeyName() {
        return "IsGuideOcrResult_Proofread";
    }

    public String getIgnoreCardKeyName() {
        return "IgnoreCard";
    }

    public String getCloudMatchKeyName() {
        return "cloudMatch";
    }

    public String getCameraAutoScanKeyName() {
        return "ocr_isCameraAutoScan";
    }

    public String getDocumentKeyName() {
        return "document";
    }
}
