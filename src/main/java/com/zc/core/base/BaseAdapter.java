/*
 * Keeps the adapter's items in its own list and gives edit methods that each send the matching
 * RecyclerView change notification. Holders come from the subclass through getViewHolder; on bind,
 * each holder first receives the whole list and then its own item.
 */
package com.zc.core.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView类型的适配器基类
 *
 * @param <T>  数据类型
 * @param <VH> ViewHolder
 */
public abstract class BaseAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {

  /**
   * setData copies the caller's elements into this list, so later changes to the caller's list
   * don't reach the adapter.
   */
  protected List<T> mData = new ArrayList<>();

  protected Context mContext;

  public List<T> getData() {
    return mData;
  }

  public void setData(List<T> data) {
    mData.clear();
    // A null list empties the adapter.
    if (data != null) {
      mData.addAll(data);
    }
    notifyDataSetChanged();
  }

  public int getItemPosition(T data) {
    for (int i = 0; i < mData.size(); i++) {
      // Matches by equals, then identity; data must not be null or equals throws. Returns -1 when
      // no element matches.
      if (data.equals(mData.get(i)) || data == mData.get(i)) {
        return i;
      }
    }
    return -1;
  }

  public void removeItem(int position) {
    mData.remove(position);
    notifyItemRemoved(position);
  }

  public void addAll(List<T> data) {
    // Read before appending: with 3 items and 2 added, positions 3 and 4 are announced as
    // inserted.
    int startPosition = mData.size();
    mData.addAll(data);
    notifyItemRangeInserted(startPosition, data.size());
  }

  public void addAll(int position, List<T> data) {
    mData.addAll(position, data);
    notifyItemRangeInserted(position, data.size());
  }

  public void addItem(int index, T data) {
    mData.add(index, data);
    notifyItemInserted(index);
  }

  public void addItem(T data) {
    mData.add(data);
    notifyItemInserted(mData.size() - 1);
  }

  @NonNull
  @Override
  public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Context is taken from the parent so subclasses can use mContext once holders exist.
    mContext = parent.getContext();
    return getViewHolder(LayoutInflater.from(mContext), parent, viewType);
  }

  protected abstract VH getViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

  @Override
  public void onBindViewHolder(@NonNull VH holder, int position) {
    // Hands the holder the live list itself, not a copy.
    holder.setData(mData);
    holder.bindData(mData.get(position));
  }

  @Override
  public int getItemCount() {
    return mData.size();
  }

  public T getItem(int position) {
    return mData.get(position);
  }

}
