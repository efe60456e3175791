/*
 * Screen that lists the user's labels from UserSettings. New labels come from a bottom popup, and
 * an edit mode lets the user select, delete and drag-reorder them. The adapter's data list is the
 * working copy. It is written back to UserSettings when a label is confirmed and when edit mode
 * ends, so deletions and moves are kept only once the user leaves edit mode. selectedLabels holds
 * label strings and is shared by the select-all checkbox, each row checkbox, and deleteSelected.
 * An empty list opens the input popup 500 ms after initData.
 */
package com.norletia.ilens.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norletia.base.config.UserSettings;
import com.norletia.ilens.R;
import com.zc.core.base.BaseAdapter;
import com.zc.core.base.BaseViewHolder;
import com.zc.core.session.DocumentToolBarActivity;
import com.zc.core.util.MyRecyclerViewTouchCallBack;

import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.SizeUtils;
import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.ToastUtils;

public class LabelManagerActivity extends DocumentToolBarActivity implements TextWatcher, MyRecyclerViewTouchCallBack.ItemTouchListener {

    private static final String AUTO_CREATE_KEY = "AUTO_CREATE";
    private static final String TAG = "LabelManagerActivity";
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.btn_create_label)
    Button btnCreateLabel;
    @BindView(R.id.ck_select_all)
    CheckBox ckSelectAll;
    @BindView(R.id.tv_del)
    TextView tvDel;
    @BindView(R.id.ll_edit)
    ConstraintLayout llEdit;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Flipped by the toolbar's right text. bindLabel reads it to decide whether rows show a
     * checkbox and a drag handle.
     */
    private boolean editMode = false;
    private LabelAdapter adapter;
    private LabelInputPopup labelInputPopup;
    private View popupView;
    private EditText inputEditText;
    private TextView confirmView;

    /**
     * Holds label text, not positions. deleteSelected turns each entry back into a row with
     * getItemPosition.
     */
    private List<String> selectedLabels = new ArrayList<>();


    public static void startLabelManagerActivity(Context context) {
        Intent intent = new Intent(context, LabelManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // The adapter must already exist here; initViews creates it.
        adapter.setData(UserSettings.getLabels());
        showPopupIfEmpty();
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
    }

    private void showPopupIfEmpty() {
        if (adapter.getItemCount() == 0) {
            // The 500 ms delay is posted on the recycler view, so the popup opens after the screen
            // has had time to lay out.
            recyclerView.postDelayed(() -> showInputPopupDelayed(), 500);
        }
    }

    private void showInputPopupDelayed() {
        showInputPopup();
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle(R.string.my_label);
        setRightText(R.string.edit, R.color.c1);
        setRightTextOnClick((view) -> onEditToggle(view));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new LabelAdapter();
        recyclerView.setAdapter(adapter);

        // The touch callback receives this activity, so drags come back through itemMove below.
        itemTouchHelper = new ItemTouchHelper(new MyRecyclerViewTouchCallBack(this));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Entering edit mode hides the back icon and the create button and shows the edit bar. Leaving
     * it restores them, clears the selection and saves the list. Either way, every row is rebound
     * so it shows or hides its checkbox and handle.
     */
    private void onEditToggle(View view) {
        editMode = !editMode; // 切换编辑模式
        if (editMode) {
            getToolBar().setNavigationIcon(null); // 隐藏返回按钮
            tvRight.setText(R.string.complete_str);
            llEdit.setVisibility(View.VISIBLE);
            btnCreateLabel.setVisibility(View.GONE);
        } else {
            getToolBar().setNavigationIcon(R.drawable.ic_common_back_black);
            tvRight.setText(R.string.edit);
            llEdit.setVisibility(View.GONE);
            selectedLabels.clear();
            // With the listener attached, this fires selectAllListener only if the box was
            // checked. That clears the selection again and resets the label.
            ckSelectAll.setChecked(false);
            btnCreateLabel.setVisibility(View.VISIBLE);
            saveLabels();
        }
        adapter.notifyDataSetChanged();
    }

    private void saveLabels() {
        UserSettings.setLabels(adapter.getData());
    }

    @Override
    protected void initListener() {
        super.initListener();
        ckSelectAll.setOnCheckedChangeListener(selectAllListener);
        tvDel.setOnClickListener(view -> deleteSelected(view));
        btnCreateLabel.setOnClickListener(view -> onCreateLabelClick(view));
    }

    private void deleteSelected(View view) {
        // Each label's position is looked up again for every deletion, because removing a row
        // shifts the ones after it. For example, with [a, b, c] and "a" and "c" selected, "a" is
        // removed at 0 and "c" is then found at 1. A label no longer present returns -1 and is
        // skipped.
        for (int i = 0; i < selectedLabels.size(); i++) {
            int del = adapter.getItemPosition(selectedLabels.get(i));
            Logger.log(TAG, "del: ", del);
            if (del != -1) {
                adapter.removeItem(del);
            }
        }
        selectedLabels.clear();
        // Unchecking fires selectAllListener only if select-all was checked. The removals are not
        // saved until edit mode ends.
        ckSelectAll.setChecked(false);
    }

    private void onCreateLabelClick(View view) {
        showInputPopup();
    }

    /**
     * Checking copies the whole list into the selection, and unchecking empties it. The button
     * text switches between the two strings, and every row is rebound to show its new checkbox
     * state.
     */
    CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Logger.log(TAG, "onCheckedChanged: ", isChecked);
            if (isChecked) {
                selectedLabels.clear();
                selectedLabels.addAll(adapter.getData());
                ckSelectAll.setText(R.string.cancel_all_select);
            } else {
                selectedLabels.clear();
                ckSelectAll.setText(R.string.select_all);
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Called after a single row changes. If every row is selected, checking the box through its
     * listener refills the selection with all labels. Otherwise the listener is detached, so
     * unchecking the box does not wipe a partial selection. For example, with 3 labels and 2
     * selected, the box is quietly unchecked and the 2 stay selected.
     */
    private void updateSelectAllState() {
        Logger.log(TAG, "checkIsAllCheck: ", selectedLabels.size(), adapter.getItemCount());
        if (selectedLabels.size() == adapter.getItemCount()) {
            ckSelectAll.setChecked(true);
        } else {
            ckSelectAll.setOnCheckedChangeListener(null);
            ckSelectAll.setChecked(false);
            ckSelectAll.setText(R.string.select_all);
            ckSelectAll.setOnCheckedChangeListener(selectAllListener);
        }
    }

    private void showInputPopup() {
        // The popup, its views and the text watcher are built once, then reused for every later
        // show.
        if (labelInputPopup == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.pop_keyboard, null);
            inputEditText = popupView.findViewById(R.id.et_data);
            inputEditText.addTextChangedListener(this);
            confirmView = popupView.findViewById(R.id.tv_confirm);
            confirmView.setOnClickListener(view -> onConfirmLabel(view));
            labelInputPopup = new LabelInputPopup(inputEditText);
            labelInputPopup.setContentView(popupView);
            // When the popup closes, the create button comes back after 500 ms.
            labelInputPopup.setOnDismissListener(() -> restoreCreateButtonDelayed());
        }

        // This check stops a second show while the popup is open. The create button is hidden for
        // as long as the popup is visible.
        if (!labelInputPopup.isShowing()) {
            btnCreateLabel.setVisibility(View.GONE);
            labelInputPopup.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * A duplicate trimmed name shows a toast and keeps the popup open. Whitespace-only text
     * enables confirm but trims to an empty name, which adds nothing. New labels are saved at once,
     * unlike deletions and moves.
     */
    private void onConfirmLabel(View view) {
        String labelName = inputEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(labelName) && isLabelUnique(labelName)) {
            labelInputPopup.dismiss();
            adapter.addItem(labelName);
            // Clearing the text fires onTextChanged, so the confirm button starts disabled the
            // next time the popup opens.
            inputEditText.setText("");
            labelInputPopup.dismiss();
            UserSettings.setLabels(adapter.getData());
        }
    }

    private void restoreCreateButtonDelayed() {
        btnCreateLabel.postDelayed(() -> showCreateButton(), 500);
    }

    private void showCreateButton() {
        btnCreateLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Compares each existing label exactly, so case matters. It shows the duplicate toast itself
     * before returning false.
     */
    private boolean isLabelUnique(String label) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).equals(label)) {
                ToastUtils.show(R.string.label_repeat);
                return false;
            }
        }
        return true;
    }


    /**
     * Row holder for one label. Its checkbox adds the label to, or removes it from,
     * selectedLabels, and its handle starts a drag.
     */
    class ViewHolder extends BaseViewHolder<String> {
        @BindView(R.id.checkbox)
        CheckBox checkbox;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.iv_drag)
        ImageView ivDrag;

        /**
         * Stored in a field so bindLabel can detach and reattach the same listener.
         */
        CompoundButton.OnCheckedChangeListener checkListener = (buttonView, isChecked) -> {
            onItemChecked(buttonView, isChecked);
        };

        @Override
        public void bindData(String data) {
            bindLabel(data);
        }

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ivDrag.setOnTouchListener((view, event) -> onDragTouch(view, event));
            checkbox.setOnCheckedChangeListener(checkListener);
            tvContent.setOnClickListener(view -> onContentClick(view));
        }

        private void onItemChecked(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // The label comes from this row's layout position. A change then re-evaluates the
                // select-all box.
                selectedLabels.add(getData().get(getLayoutPosition()));
            } else {
                selectedLabels.remove(getData().get(getLayoutPosition()));
            }
            updateSelectAllState();
        }

        private boolean onDragTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A drag starts as soon as the handle is touched down. Returning true keeps the
                // handle's touch events from reaching other handlers.
                itemTouchHelper.startDrag(this);
            }
            return true;
        }

        private void onContentClick(View view) {
            if (editMode) {
                // Tapping the text toggles the checkbox only in edit mode, and this runs
                // checkListener as if the box itself were tapped.
                checkbox.setChecked(!checkbox.isChecked());
            }
        }

        public void bindLabel(String label) {
            if (editMode) {
                checkbox.setVisibility(View.VISIBLE);
                ivDrag.setVisibility(View.VISIBLE);
                tvContent.setPadding(SizeUtils.dp2px(8.0F), 0, 0, 0);
                // The listener is detached while the checkbox is restored from selectedLabels.
                // Otherwise rebinding would add or remove selections and call
                // updateSelectAllState.
                checkbox.setOnCheckedChangeListener(null);
                if (selectedLabels.contains(label)) {
                    checkbox.setChecked(true);
                } else {
                    checkbox.setChecked(false);
                }
                checkbox.setOnCheckedChangeListener(checkListener);
            } else {
                // Outside edit mode the checkbox is only hidden, not reset. The next edit-mode
                // bind restores its state from selectedLabels. The 16 dp indent replaces the 8 dp
                // indent used beside the checkbox.
                checkbox.setVisibility(View.GONE);
                tvContent.setPadding(SizeUtils.dp2px(16.0F), 0, 0, 0);
                ivDrag.setVisibility(View.GONE);
            }
            tvContent.setText(label);
        }
    }

    /**
     * Its only hook supplies this screen's ViewHolder, inflated from item_view_label without
     * attaching it to the parent.
     */
    class LabelAdapter extends BaseAdapter {

        @Override
        protected BaseViewHolder getViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return inflateViewHolder(inflater, parent, viewType);
        }


        protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_view_label, parent, false));
        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // confirmView exists by the time this runs, because this watcher is attached only to the
        // popup's EditText after confirmView is looked up.
        if (TextUtils.isEmpty(s)) {
            confirmView.setEnabled(false);
        } else {
            confirmView.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_label_manager;
    }

    @Override
    public void itemMove(int fromPosition, int toPosition) {
        // A position of -1 means no valid row, so the move is ignored. Otherwise the label is
        // removed and reinserted. For example, [a, b, c] moving 0 to 2 becomes [b, c] and then [b,
        // c, a]. The new order is saved when edit mode ends.
        if (fromPosition != -1 && toPosition != -1) {
            String label = (String) adapter.getData().remove(fromPosition);
            adapter.getData().add(toPosition, label);
            adapter.notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void itemRemove(int position) {

    }

    @Override
    public void clearView() {
    }

}
