/*
 * Lets the user pick up to five labels from the label list stored in UserSettings, type new
 * labels, and return the picks to the caller. initViews injects the route argument into
 * selectedLabels, wires the toolbar buttons and sets up a flexbox adapter. onResume reloads the
 * adapter from UserSettings and drops any selection whose label has gone. Taps on a chip toggle it
 * through addLabel. The keyboard Done action adds a typed label to the list and saves it at once.
 * Save handles any pending text, stores the whole list and finishes with selectedLabels as the
 * result under "LABEL_SELECT".
 */
package com.norletia.ilens.label;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norletia.base.config.UserSettings;
import com.norletia.ilens.R;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zc.core.base.BaseAdapter;
import com.zc.core.base.BaseViewHolder;
import com.zc.core.page.PageType;
import com.zc.core.session.DocumentToolBarActivity;

import java.util.ArrayList;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.ToastUtils;

@Route(path = "/app/label_select")
public class LabelSelectActivity extends DocumentToolBarActivity {
    private static final String TAG = "LabelSelectActivity";

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_select_data)
    TextView tvSelectData;
    @BindView(R.id.et_input_label)
    EditText etInputLabel;
    @Autowired(name = "LABEL_SELECT")
    ArrayList<String> selectedLabels;
    private LabelSelectAdapter labelAdapter;
    /**
     * Labels typed and confirmed with Done on this screen. bindLabel draws them with a dashed c1
     * outline while they are unselected.
     */
    private ArrayList<String> newLabels = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "initData: ", selectedLabels);
        // Runs on every resume, including the return from the label manager, so labels created or
        // deleted there show up here.
        labelAdapter.setData(UserSettings.getLabels());
        // Prunes the selections against the freshly loaded list before showing the count.
        refreshSelectedCount();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Must run before the null check below, because injection assigns selectedLabels.
        ARouter.getInstance().inject(this);

        if (selectedLabels == null) {
            selectedLabels = new ArrayList<>();
        }
        setTitle(R.string.select_label);
        // The empty page's button opens the label manager. onResume then reloads whatever labels
        // were created there.
        getPageData().setPageConfig(PageType.EMPTY,
                R.drawable.img_empty, R.string.label_empty,
                R.string.go_create_label, this::openLabelManager);
        getToolBar().setNavigationIcon(null);

        tvLeft.setText(R.string.cancel_str);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this::onCancelClicked);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.save_data);
        tvRight.setTextColor(getResources().getColor(R.color.c1));
        tvRight.setOnClickListener(this::onSaveClicked);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        labelAdapter = new LabelSelectAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(labelAdapter);
    }

    private void openLabelManager(View view) {
        LabelManagerActivity.startLabelManagerActivity(this);
    }

    private void onCancelClicked(View view) {
        onBackPressed();
    }

    private void onSaveClicked(View view) {
        saveSelection();
    }

    private void saveSelection() {
        String label = etInputLabel.getText().toString().trim();
        // Text still in the input is treated as one more label before saving. Empty or blank text
        // skips straight to saving.
        if (!TextUtils.isEmpty(label)) {
            if (checkNotDuplicate(label)) {
                addLabel(label, true);
                labelAdapter.addItem(label);
                etInputLabel.setText("");
            } else {
                // On a duplicate, checkNotDuplicate has already shown a toast. The screen stays
                // open and the text is kept so the user can edit it.
                return;
            }
        }
        // Stores the adapter's full list, which includes any label added just above, before
        // returning the selection.
        UserSettings.setLabels(labelAdapter.getData());
        Intent intent = new Intent();
        intent.putExtra("LABEL_SELECT", selectedLabels);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initListener() {
        super.initListener();
        etInputLabel.setOnEditorActionListener(this::onEditorAction);
    }

    /**
     * Acts only on IME_ACTION_DONE. Returning false leaves the event unconsumed, so the default
     * editor handling still runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String labelText = etInputLabel.getText().toString().trim();
            if (!TextUtils.isEmpty(labelText)) {
                if (checkNotDuplicate(labelText)) {
                    newLabels.add(labelText);
                    // Also selects the new label if fewer than five are selected. Otherwise
                    // addLabel skips it without a toast.
                    addLabel(labelText, true);
                    labelAdapter.addItem(labelText);
                    etInputLabel.setText("");
                    UserSettings.setLabels(labelAdapter.getData());
                }
                // Runs even for a duplicate, so the count text is refreshed in either case.
                refreshSelectedCount();
            }
        }
        return false;
    }

    /**
     * Scans the adapter list with case-sensitive equals on the trimmed text, so "Work" and "work"
     * count as different labels. It shows the repeat toast and returns false on the first match.
     */
    private boolean checkNotDuplicate(String label) {
        for (int i = 0; i < labelAdapter.getData().size(); i++) {
            String oldLabel = (String) labelAdapter.getData().get(i);
            if (oldLabel.equals(label)) {
                ToastUtils.showToast(R.string.label_repeat);
                return false;
            }
        }
        return true;
    }

    private void refreshSelectedCount() {
        // Drop selections whose label no longer exists in the list
        for (int i = selectedLabels.size() - 1; i >= 0; i--) {
            String label = selectedLabels.get(i);
            if (!labelAdapter.getData().contains(label)) {
                selectedLabels.remove(i);
            }
        }
        tvSelectData.setText(getString(R.string.label_select_number, selectedLabels.size()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_label;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
    }

    public static final String DATA = "DATA";

    public static final String IS_SELECT = "IS_SELECT";

    /**
     * Adds to the selection only while fewer than five labels are selected. When the list is full,
     * a chip tap (isInput false) shows the limit toast, while a typed label (isInput true) is
     * added to the list silently unselected.
     */
    public void addLabel(String label, boolean isInput) {
        if (selectedLabels.size() < 5) {
            selectedLabels.add(label);
        } else if (!isInput) {
            ToastUtils.showToast(getString(R.string.pic_max_add_label, 5));
        }

    }

    /**
     * Both onBindViewHolder overloads cast to BaseLabelHolder and delegate to BaseAdapter's
     * binding. The cast holds because createViewHolder only ever returns LabelItemHolder.
     */
    class LabelSelectAdapter extends BaseAdapter {

        @Override
        protected BaseViewHolder getViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return createViewHolder(inflater, parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((BaseLabelHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            bindViewHolder((BaseLabelHolder) holder, position);
        }

        protected BaseLabelHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new LabelItemHolder(inflater.inflate(R.layout.item_view_labels_edit, parent, false));
        }

        public void bindViewHolder(@NonNull BaseLabelHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }
    }

    abstract class BaseLabelHolder extends BaseViewHolder<String> {

        public BaseLabelHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class LabelItemHolder extends BaseLabelHolder {

        private TextView labelView;

        @Override
        public void bindData(String data) {
            bindLabel(data);
        }

        public LabelItemHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root must be a TextView, since the whole row is cast and used as
            // the chip.
            labelView = (TextView) itemView;
            labelView.setOnClickListener(this::onItemClick);
        }

        /**
         * Toggles the tapped label in selectedLabels, refreshes the count, and rebinds only this
         * item so its selected look updates.
         */
        private void onItemClick(View v) {
            String label = (String) labelAdapter.getData().get(getLayoutPosition());
            if (selectedLabels.contains(label)) {
                selectedLabels.remove(label);
            } else {
                addLabel(label, false);
            }
            refreshSelectedCount();
            labelAdapter.notifyItemChanged(getLayoutPosition());
        }


        public void bindLabel(String label) {
            labelView.setVisibility(View.VISIBLE);
            // The dashed c1 style applies only to labels added on this screen that are not
            // selected. Every other label gets the default background, and setSelected below
            // drives the selected look.
            if (newLabels.contains(label) && !selectedLabels.contains(label)) {
                labelView.setBackgroundResource(R.drawable.def_shape_label_stroke_c1_das);
                labelView.setTextColor(getResources().getColor(R.color.c1));
            } else {
                labelView.setBackgroundResource(R.drawable.def_label_bg);
                labelView.setTextColor(getResources().getColor(R.color.f9));
            }
            if (selectedLabels.contains(label)) {
                labelView.setSelected(true);
            } else {
                labelView.setSelected(false);
            }
            labelView.setText(label);
        }
    }

}
