/*
 * Shows a bottom-aligned, full-width dialog that lists items in one horizontal row, each item a
 * TextView with its title, colour and optional compound drawables. Callers fill it through
 * setItems or setTextItems, which replace the backing list and refresh the adapter. Callers can
 * also register listeners; a tap on an item passes them its position and its ListItem, then the
 * dialog dismisses itself. The close icon and the cancel text only dismiss. setTitle and setHint
 * share one hint view, which is hidden when the text is empty.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norletia.base.model.R;
import com.zc.core.window.data.ListItem;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListDialog extends Dialog {

  /**
   * Starts empty, so the adapter reports zero items until setItems is called.
   */
  private List<ListItem> items = new ArrayList<>();
  private int selectedIndex = -1;
  private TextView hintView;
  private RecyclerView recyclerView;
  private HorizontalListAdapter adapter;
  private ItemClickListener itemClickListener;
  private ItemSelectListener itemSelectListener;
  private String hint;

  public HorizontalListDialog(@NonNull Context context) {
    super(context);
    setContentView(R.layout.dialog_horizontal_list);
    Window window = getWindow();
    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(R.style.abc_share_dialogStyle);
    window.getDecorView().setPadding(0, 0, 0, 0);
    // With zero decor padding, full width and a transparent background, the dialog's own layout
    // spans the bottom of the screen from edge to edge.
    WindowManager.LayoutParams attr = window.getAttributes();
    attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
    attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    attr.horizontalMargin = 0;
    attr.verticalMargin = 0;
    window.setBackgroundDrawableResource(R.color.transparent);
    window.setAttributes(attr);
    findViewById(R.id.iv_close).setOnClickListener(v -> {
      onCloseClick(v);
    });
    findViewById(R.id.tv_cancel).setOnClickListener(v -> {
      onCancelClick(v);
    });
    hintView = (TextView) findViewById(R.id.tv_hint);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    // A horizontal LinearLayoutManager places the items side by side in one scrolling row.
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    adapter = new HorizontalListAdapter();
    recyclerView.setAdapter(adapter);
    // hint is still null here, so this call hides the hint view until setHint or setTitle supplies
    // text.
    setHint(hint);
  }

  public void setOnItemClickListener(ItemClickListener lis) {
    this.itemClickListener = lis;
  }

  public void setOnItemSelectListener(ItemSelectListener lis) {
    this.itemSelectListener = lis;
  }

  @Override
  public void setTitle(@StringRes int titleId) {
    // Sends the title resource to the hint view instead of the window title.
    setHint(getContext().getString(titleId));
  }

  public void setHint(String hint) {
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

  public void setSelectedIndex(int index) {
    this.selectedIndex = index;
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  private void onCloseClick(View view) {
    dismiss();
  }

  private void onCancelClick(View view) {
    dismiss();
  }

  public void setItems(List<ListItem> items) {
    // The list is kept by reference, not copied; notifyDataSetChanged makes every visible row
    // rebind from it.
    this.items = items;
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  public void setTextItems(List<String> texts) {
    List<ListItem> items = new ArrayList<>();
    // Each string becomes one ListItem in the same order; for example, ["A","B"] gives two items
    // at positions 0 and 1.
    for (String text : texts) {
      items.add(new ListItem(text));
    }
    setItems(items);
  }

  class HorizontalListAdapter extends RecyclerView.Adapter<HorizontalViewHolder> {

    @NonNull @Override
    public HorizontalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new HorizontalViewHolder(getLayoutInflater().inflate(R.layout.item_horizontal_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalViewHolder holder, int position) {
      holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
      return items.size();
    }
  }

  class HorizontalViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;

    public HorizontalViewHolder(@NonNull View itemView) {
      super(itemView);
      // The root of the inflated item layout is used directly as the title view, so that root must
      // be a TextView.
      titleView = (TextView) itemView;
      itemView.setOnClickListener(view -> {
        onItemClick(view);
      });
    }

    private void onItemClick(View v) {
      if (itemClickListener != null) {
        // getLayoutPosition gives the row's current position, which also indexes items for the
        // select listener below; the click listener runs first, then the select listener, then the
        // dialog closes.
        itemClickListener.onItemClick(getLayoutPosition());
      }
      if (itemSelectListener != null) {
        itemSelectListener.onItemSelect(items.get(getLayoutPosition()));
      }
      HorizontalListDialog.this.dismiss();
    }

    public void bind(ListItem item) {
      titleView.setText(item.getTitle());
      // getColor turns the item's colour resource id into a colour value.
      titleView.setTextColor(getContext().getResources().getColor(item.getColorRes()));
      if (item.getDrawableStyle() != null) {
        ListItem.DrawableStyle style = item.getDrawableStyle();
        titleView.setCompoundDrawablePadding(style.getPadding());
        titleView.setCompoundDrawablesWithIntrinsicBounds(style.getLeft(), style.getTop(), style.getRight(), style.getBottom());
      } else {
        // Rows are recycled, so padding and drawables are cleared here; otherwise a row reused
        // from an item that had a DrawableStyle would keep its icons.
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
