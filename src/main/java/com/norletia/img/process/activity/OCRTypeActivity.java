/*
 * Shows a list of OCR types with one of them checked, and returns the chosen type to the caller.
 * initViews injects the caller's "ocrType" extra into selectedType, then fills the adapter from
 * OCRTypeUtils. Tapping a row updates selectedType and redraws the old and new rows. While a row
 * is bound, bindItem records selectedPosition for the row matching selectedType. The toolbar's
 * complete action sends selectedType back in an "ocrType" extra with RESULT_OK and finishes.
 */
package com.norletia.img.process.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norletia.base.db.document.OCRType;
import com.norletia.img.R;
import com.norletia.img.R2;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zc.core.base.BaseAdapter;
import com.zc.core.base.BaseViewHolder;
import com.zc.core.base.ToolBarActivity;
import com.zc.core.helper.OnRecyclerItemClickListener;
import com.zc.core.util.ButtonUtils;
import com.zc.core.util.OCRTypeUtils;
import com.zc.core.window.data.ListItem;

@Route(path = "/img/ocr_type")
public class OCRTypeActivity extends ToolBarActivity {
    @BindView(R2.id.recycler_view)
    RecyclerView recyclerView;

    @Autowired(name = "ocrType")
    OCRType selectedType;
    OCRTypeAdapter ocrTypeAdapter;
    /**
     * Adapter position of the checked row. It starts at 0 and is corrected by bindItem when the
     * row matching selectedType is bound.
     */
    int selectedPosition = 0;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(R.string.select_ocr_type);
        setRightText(R.string.complete_str, R.color.f9);
        setRightTextOnClick(this::onCompleteClick);
    }

    /**
     * 完成。
     */
    private void onCompleteClick(View view) {
        // A tap that ButtonUtils treats as a fast repeat on the same view id is dropped, so the
        // result is not set twice.
        if (ButtonUtils.isFastDoubleClick(view.getId())) {
            return;
        }
        Intent intent = new Intent();
        // Sends back the type checked now, which is still the injected one if the user tapped no
        // row.
        intent.putExtra("ocrType", selectedType);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_ocr_type;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Injection has to happen before rows are bound, since bindItem compares each row with
        // selectedType.
        ARouter.getInstance().inject(this);
        ocrTypeAdapter = new OCRTypeAdapter();
        ocrTypeAdapter.setData(OCRTypeUtils.getOcrDialogItems(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(ocrTypeAdapter);
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Tapping the row that is already checked changes nothing.
                if (selectedPosition == vh.getLayoutPosition()) {
                    return;
                }
                // 切换选中的类型，并刷新新旧两项
                ListItem listItem = (ListItem) ocrTypeAdapter.getItem(vh.getLayoutPosition());
                // The row's value is mapped to the OCRType constant of that name, and valueOf
                // throws if no constant matches.
                selectedType = OCRType.valueOf(listItem.getValue());

                // Both rows are rebound so the check mark moves: the tapped row gains it, and the
                // row at the old selectedPosition loses it.
                ocrTypeAdapter.notifyItemChanged(vh.getLayoutPosition());
                ocrTypeAdapter.notifyItemChanged(selectedPosition);

                selectedPosition = vh.getLayoutPosition();
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onItemDoubleClick(RecyclerView.ViewHolder vh) {

            }
        });
    }


    class OCRTypeAdapter extends BaseAdapter {
        @Override
        protected BaseViewHolder getViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return inflateViewHolder(inflater, parent, viewType);
        }


        protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent, int i) {
            return new ViewHolder(inflater.inflate(R.layout.item_ocr_type, parent, false));
        }
    }

    /**
     * Holder for one OCR type row. As an inner class, it reads the activity's selectedType and
     * writes its selectedPosition.
     */
    class ViewHolder extends BaseViewHolder {

        @BindView(R2.id.tv_ocr_type)
        TextView tvOcrType;
        @BindView(R2.id.iv_select)
        ImageView ivSelect;

        @Override
        public void bindData(Object o) {
            // Items are expected to be ListItem objects, and anything else fails this cast.
            bindItem((ListItem) o);
        }

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(ListItem listItem) {
            // 当前选中的类型显示勾选，并记下其位置
            if (listItem.getValue() == selectedType.getValue()) {
                selectedPosition = getLayoutPosition();
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
            }

            // The item's icon is drawn to the right of the text; the zero ids leave the other
            // three sides without a drawable.
            int resId = listItem.getIcon().getResId();
            tvOcrType.setCompoundDrawablesWithIntrinsicBounds(0,0,resId,0);
            tvOcrType.setText(listItem.getTitle());
        }
    }
}
