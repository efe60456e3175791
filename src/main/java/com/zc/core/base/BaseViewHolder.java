/*
 * Holder base that keeps the adapter's whole item list next to its view, so bindData can look at
 * other items through getData; BaseAdapter sets the list before every bind.
 */
package com.zc.core.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * BaseViewHolder
 *
 * @param <T> 数据类型
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

  private List<T> mData;

  public BaseViewHolder(@NonNull View itemView) {
    super(itemView);
  }

  public void setData(List<T> data) {
    mData = data;
  }

  protected List<T> getData() {
    return mData;
  }

  /**
   * 数据绑定
   *
   * @param data 一条数据
   */
  public abstract void bindData(T data);


}
