/*
 * Opens a document from a path in the arguments inside a TBSFileView; when that fails, it shows an
 * error page whose action hands the file to another app. The external open builds an ACTION_VIEW
 * intent whose MIME type comes from the file extension. From Android N on, it uses a FileProvider
 * content URI and grants read permission to each matching activity; earlier versions pass a plain
 * file URI. The view is released in onDestroy.
 */
package com.norletia.pdflib.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.norletia.base.util.ListUtil;
import com.norletia.pdflib.R;
import com.norletia.pdflib.R2;
import com.norletia.pdflib.view.TBSFileView;
import com.norletia.pdflib.viewmodel.OfficeViewModel;
import com.zc.core.lifecycle.AbsLifecycleFragment;
import com.zc.core.page.PageType;

import java.io.File;
import java.util.List;

public class TBSFileFragment extends AbsLifecycleFragment<OfficeViewModel> {

    public static final String ARG_FILE = "FILE";


    @BindView(R2.id.tbs_view)
    TBSFileView tbsView;

    private File file;

    public static TBSFileFragment newInstance(String fileName) {
        TBSFileFragment preview = new TBSFileFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_FILE, fileName);
        preview.setArguments(bundle);
        return preview;
    }

    private void loadFile() {
        String filePath = getArguments().getString(ARG_FILE);
        file = new File(filePath);
        // A false result from openFile counts as failure; the error page gets an action button
        // wired to onOpenOtherClick before it is shown.
        if (!tbsView.openFile(file)) {
            pageAttachView.getIPageData()
                    .setPageConfig(PageType.ERROR, R.drawable.img_empty, R.string.fail_open, R.string.open_other_office,
                            this::onOpenOtherClick);
            showErrorPage();
        }
    }

    private void onOpenOtherClick(View view) {
        openWithExternalApp(file);
    }

    @Override
    protected void initData() {
        loadFile();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tbsView.release();
    }

    private void openWithExternalApp(File file) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = getMimeType(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the app package name plus .provider; it must match a
                // FileProvider declared by the app, or getUriForFile throws and the catch shows
                // the failure toast.
                Uri fileUri = FileProvider.getUriForFile(
                        getActivity(),
                        getContext().getPackageName() + ".provider",
                        file);
                intent.setDataAndType(fileUri, type);
                // Read access is granted to every activity that can handle the intent.
                grantUriPermissions(fileUri, intent);
            } else {
                intent.setDataAndType(Uri.fromFile(file), type);
            }
            // This also throws when no app can handle the intent, and the catch turns that into
            // the same toast.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.fail_open, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据文件后缀名获得对应的 MIME 类型。
     */
    private static String getMimeType(File file) {
        String type = "*/*";
        String fileName = file.getName();
        //获取后缀名前的分隔符"."在fileName中的位置。
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        /* 获取文件的后缀名 */
        String end = fileName.substring(dotIndex).toLowerCase();
        if (end == "") {
            return type;
        }
        //在 MIME 和文件类型的匹配表中找到对应的 MIME 类型。
        for (int i = 0; i < ListUtil.MIME_TYPES.length; i++) {
            if (end.equals(ListUtil.MIME_TYPES[i][0])) {
                type = ListUtil.MIME_TYPES[i][1];
            }
        }
        return type;
    }

    private void grantUriPermissions(Uri fileUri, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the list to activities that accept the default category, which
        // are the ones startActivity can choose from.
        List<ResolveInfo> resInfoList =
                getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            getContext().grantUriPermission(packageName, fileUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fm_preview_doc;
    }
}
