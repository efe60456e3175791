/*
 * Shows a bottom-aligned, full-width dialog with a vertical list of items, a hint line and a
 * cancel button. Callers supply the rows through setItems or setTextItems and may mark one row
 * with setSelectedIndex, which shows a check icon on that row once the adapter rebinds. Tapping a
 * row calls the index listener, then the item listener, and then dismisses the dialog; cancel only
 * dismisses. The last row hides its divider, and setTitle shares the hint view with setHint.
 */
package com.zc.core.window;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norletia.base.model.R;
import com.zc.core.window.data.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {

  private List<ListItem> items = new ArrayList<>();
  /**
   * -1 matches no row position, so no check icon shows until setSelectedIndex is called.
   */
  private int selectedIndex = -1;
  private TextView cancelView;
  private TextView hintView;
  private RecyclerView recyclerView;
  private ListAdapter adapter;
  private ItemClickListener itemClickListener;
  private ItemSelectListener itemSelectListener;
  private String hint;

  public ListDialog(@NonNull Context context) {
    super(context);
    setContentView(R.layout.dialog_list);
    Window window = getWindow();
    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(R.style.abc_share_dialogStyle);
    window.getDecorView().setPadding(0, 0, 0, 0);
    // Zero decor padding, full width and a transparent background let the layout's own background
    // span the bottom edge of the screen.
    WindowManager.LayoutParams attr = window.getAttributes();
    attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
    attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    attr.horizontalMargin = 0;
    attr.verticalMargin = 0;
    window.setBackgroundDrawableResource(R.color.transparent);
    window.setAttributes(attr);
    cancelView = (TextView) findViewById(R.id.tv_cancel);
    cancelView.setOnClickListener(v -> {
      onCancelClick(v);
    });
    hintView = (TextView) findViewById(R.id.tv_hint);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    adapter = new ListAdapter();
    recyclerView.setAdapter(adapter);
    // hint is still null at this point, so the hint view starts hidden.
    setHint(hint);
  }

  /**
   * 设置列表项点击监听器
   * @param lis 监听器
   */
  public void setOnItemClickListener(ItemClickListener lis) {
    this.itemClickListener = lis;
  }

  /**
   * 设置列表选择监听器
   * @param lis 监听器
   */
  public void setOnItemSelectListener(ItemSelectListener lis) {
    this.itemSelectListener = lis;
  }

  @Override
  public void setTitle(@StringRes int titleId) {
    // Sends the title text to the hint view instead of the window title.
    setHint(getContext().getString(titleId));
  }

  /**
   * 设置提示文本
   * @param hint 提示文本
   */
  public void setHint(String hint) {
    // The text is stored even if the hint view does not exist yet; empty or null text hides the
    // view instead of showing a blank line.
    this.hint = hint;
    if (hintView != null) {
      if (!TextUtils.isEmpty(hint)) {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(hint);
      } else {
        hintView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * 设置选中项索引
   * @param index 索引
   */
  public void setSelectedIndex(int index) {
    // A full rebind is needed because both the old and the new selected rows must update their
    // check icon.
    this.selectedIndex = index;
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  private void onCancelClick(View view) {
    dismiss();
  }

  /**
   * 设置取消按钮文字颜色
   * @param colorId 颜色id
   */
  public void setCancelTextColor(int colorId) {
    // colorId is a colour resource id, which ContextCompat resolves here.
    cancelView.setTextColor(ContextCompat.getColor(getContext(), colorId));
  }

  /**
   * 设置列表项
   * @param items 列表项
   */
  public void setItems(List<ListItem> items) {
    // The list is kept by reference, not copied, so later edits to it show only after another
    // refresh.
    this.items = items;
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * 设置列表文本项
   * @param texts 文本集合
   */
  public void setTextItems(List<String> texts) {
    List<ListItem> items = new ArrayList<>();
    // One ListItem per string, in the same order.
    for (String text : texts) {
      items.add(new ListItem(text));
    }
    setItems(items);
  }

  class ListAdapter extends RecyclerView.Adapter<ListViewHolder> {

    @NonNull @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new ListViewHolder(getLayoutInflater().inflate(R.layout.item_dialog_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
      holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
      return items.size();
    }
  }

  class ListViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private ImageView iconView;
    private View divider;

    public ListViewHolder(@NonNull View itemView) {
      super(itemView);
      // Looks up the title, check icon and divider inside the row layout, which must contain these
      // ids.
      titleView = (TextView) itemView.findViewById(R.id.tv_data);
      iconView = (ImageView) itemView.findViewById(R.id.iv_select);
      itemView.setOnClickListener(view -> {
        onItemClick(view);
      });
      divider = itemView.findViewById(R.id.view_line);
    }

    private void onItemClick(View v) {
      if (itemClickListener != null) {
        // The click listener runs before the select listener, and the dialog closes after both.
        itemClickListener.onItemClick(getLayoutPosition());
      }
      if (itemSelectListener != null) {
        itemSelectListener.onItemSelect(items.get(getLayoutPosition()));
      }
      ListDialog.this.dismiss();
    }

    /**
     * 绑定列表项
     * @param item 列表项目
     */
    public void bind(ListItem item) {
      // For example, with selectedIndex 1, only the second row shows its check icon.
      if (selectedIndex == getLayoutPosition()) {
        iconView.setVisibility(View.VISIBLE);
      } else {
        iconView.setVisibility(View.GONE);
      }
      titleView.setText(item.getTitle());
      // Hides the divider only on the final row: with three items, the row at position 2 has none,
      // while positions 0 and 1 keep theirs.
      if (getLayoutPosition() == items.size() - 1) {
        divider.setVisibility(View.GONE);
      } else {
        divider.setVisibility(View.VISIBLE);
      }
      titleView.setTextColor(getContext().getResources().getColor(item.getColorRes()));
      // Both branches set the padding and drawables because rows are recycled; otherwise a reused
      // row would keep the previous item's icons.
      if (item.getDrawableStyle() != null) {
        ListItem.DrawableStyle style = item.getDrawableStyle();
        titleView.setCompoundDrawablePadding(style.getPadding());
        titleView.setCompoundDrawablesWithIntrinsicBounds(style.getLeft(), style.getTop(), style.getRight(), style.getBottom());
      } else {
        titleView.setCompoundDrawablePadding(0);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      }
    }
  }

  public interface ItemClickListener {
    void onItemClick(int index);
  }

  public interface ItemSelectListener {
    void onItemSelect(ListItem item);
  }

}
