/*
 * Scans external storage for files whose names end in "pdf" and publishes them, newest first,
 * through a LiveData paired with the caller's path. loadPdfFiles wraps the scan in an Observable
 * and hands it to the inherited request helper. The observer sorts the list and publishes it with
 * postValue, which is safe to call from a background thread. findFilesBySuffix performs the
 * directory walk and can also be called directly.
 */
package com.zc.core.viewmodel;

import android.app.Application;
import android.os.Environment;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.norletia.base.BaseObserver;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.model.state.DefaultResultState;
import com.zc.core.chooser.FileInfo;
import com.zc.core.lifecycle.AbsViewModel;
import com.zc.core.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class ChooserViewModel extends AbsViewModel {
    private MutableLiveData<Pair<String, ArrayList<FileInfo>>> pdfResult = new MutableLiveData<>();

    public ChooserViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Pair<String, ArrayList<FileInfo>>> getPdfResult() {
        return pdfResult;
    }

    /**
     * Walks the tree breadth-first, using the LinkedList as a queue. Files directly inside
     * absolutePath are only printed to standard output, not matched. Files in subdirectories at
     * any depth are matched with a case-sensitive endsWith, so both "a.pdf" and "apdf" match
     * "pdf". Returns null when absolutePath cannot be listed; unreadable subdirectories are
     * skipped.
     */
    public ArrayList<FileInfo> findFilesBySuffix(String absolutePath, String suffix) {
        LinkedList<File> list = new LinkedList<File>();
        File dir = new File(absolutePath);
        File[] file = dir.listFiles();
        if (file == null) {
            return null;
        }
        for (int i = 0; i < file.length; i++) {
            if (file[i].isDirectory()) {
                list.add(file[i]);
            } else {
                System.out.println(file[i].getAbsolutePath());
            }
        }
        File tmp;
        ArrayList<FileInfo> resultList = new ArrayList<>();
        while (!list.isEmpty()) {
            tmp = list.removeFirst();
            if (tmp.isDirectory()) {
                file = tmp.listFiles();
                if (file == null) {
                    continue;
                }
                for (int i = 0; i < file.length; i++) {
                    if (file[i].isDirectory()) {
                        list.add(file[i]);
                    } else {
                        if (file[i].getName().endsWith(suffix)) {
                            resultList.add(FileUtil.getFileInfoFromFile(new File
                                    (file[i].getAbsolutePath())));
                        }
                    }
                }
            }
        }
        return resultList;
    }

    private void scanPdfs(ObservableEmitter emitter) throws Exception {
        final String mPath = Environment.getExternalStorageDirectory().toString();
        ArrayList<FileInfo> mResultList = findFilesBySuffix(mPath, "pdf");
        // A null scan result becomes an empty list, so the observer always receives a list.
        if (mResultList == null) {
            mResultList = new ArrayList<>();
        }
        emitter.onNext(mResultList);
    }

    /**
     * path is only echoed back as the first element of the posted Pair. The scan itself always
     * starts at the external storage root.
     */
    public void loadPdfFiles(String path) {
        Observable observable = Observable.create(emitter -> scanPdfs(emitter));
        DefaultResultState resultState = new DefaultResultState();
        resultState.setShowPage(true);
        request(observable,
                resultState,
                new BaseObserver<ArrayList<FileInfo>>() {
                    @Override
                    protected void onSuccess(ArrayList<FileInfo> data, CropQuadResult param) {
                        sortAndPost(data, param);
                    }

                    // Sorts by descending time. Times 200 and 100 give -1, so the newer file comes
                    // first. Collections.sort is stable, so files with equal times keep their scan
                    // order.
                    private int compareByTime(FileInfo lhs, FileInfo rhs) {
                        return lhs.getTime() > rhs.getTime() ? -1 : (lhs.getTime() < rhs.getTime() ? 1 : 0);
                    }

                    protected void sortAndPost(ArrayList<FileInfo> data, CropQuadResult param) {
                        Collections.sort(data, (lhs, rhs) -> compareByTime(lhs, rhs));
                        getPdfResult().postValue(new Pair<String
                                , ArrayList<FileInfo>>(path, data));
                    }
                });
    }
}
