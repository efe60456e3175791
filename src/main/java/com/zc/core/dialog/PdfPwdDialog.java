package com.zc.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zc.core.R;
import com.zc.core.R2;
import com.zc.core.util.ButtonUtils;

import org.norletia.common.util.util.ToastUtils;

public class PdfPwdDialog extends Dialog implements TextWatcher {

    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.et_data)
    EditText etData;
    @BindView(R2.id.tv_remove_pwd)
    TextView tvRemovePwd;
    @BindView(R2.id.tv_cancel)
    TextView tvCancel;
    @BindView(R2.id.tv_confirm)
    TextView tvConfirm;

    private OnPwdListener listener;
    private String password = "";

    public PdfPwdDialog(@NonNull Context context, String password) {
        super(context, R.style.dialogNoBg);
        // The content view is set here, but the views are bound in onCreate, so the view fields
        // are null until the dialog is first shown.
        setContentView(R.layout.dialog_pdf_pwd);
        this.password = password;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(s.length() > 0) {
            for (int n = 0; n < s.length(); n++) {
                char c = s.charAt(n);
                // Deleting from the Editable inside afterTextChanged makes this watcher run again
                // on the shortened text.
                if (c >= '\u4E00' && c <= '\u9FFF') {
                    s.delete(n,n+1);
                }
            }
        }
    }

    public void setListener(OnPwdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // TextUtils.isEmpty treats null and "" alike, so either one hides the remove option.
        if (!TextUtils.isEmpty(password)) {
            tvRemovePwd.setVisibility(View.VISIBLE);
        }else{
            tvRemovePwd.setVisibility(View.GONE);
        }

        // The text is set before the watcher is added, so the prefilled password is not filtered.
        etData.setText(password);
        etData.addTextChangedListener(this);
        tvConfirm.setOnClickListener(this::onConfirmClick);
        tvCancel.setOnClickListener(this::onCancelClick);
        tvRemovePwd.setOnClickListener(this::onRemovePwdClick);
    }

    private void onRemovePwdClick(View view) {
        if (listener != null) {
            listener.onRemovePwd();
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        // Returns early when the same button was pressed moments before, so a double tap cannot
        // confirm twice.
        if(ButtonUtils.isFastDoubleClick(view.getId())){
            return;
        }

        // Trimming means surrounding spaces are not part of the password, and an entry of only
        // spaces counts as empty.
        String pwd = etData.getText().toString().trim();
        if (!TextUtils.isEmpty(pwd)) {
            if (listener != null) {
                listener.onPasswordConfirmed(pwd);
            }
            dismiss();
        } else {
            ToastUtils.show(R.string.pwd_empty);
        }
    }

    /**
     * Callbacks for the two outcomes that carry a result; cancel only dismisses and calls neither.
     */
    public interface OnPwdListener {
        void onRemovePwd();

        void onPasswordConfirmed(String pwd);
    }

}
