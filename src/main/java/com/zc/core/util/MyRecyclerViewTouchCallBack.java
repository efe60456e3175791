/*
 * Enables drag-to-reorder for RecyclerView items with ItemTouchHelper and forwards moves, swipes
 * and the end of an interaction to an ItemTouchListener that owns the data. Long-press dragging is
 * switched off, so a drag starts only when the owner calls startDrag on the ItemTouchHelper.
 */
package com.zc.core.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerViewTouchCallBack extends ItemTouchHelper.Callback {
    private ItemTouchListener mListener;
    public MyRecyclerViewTouchCallBack(ItemTouchListener mListener) {
        this.mListener = mListener;
    }
    /**
     * 这个方法用于设置运动标识(如拖动/侧滑)
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //表格布局
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the grid check must come first or
        // grids would lose left and right dragging. Swipe flags are 0 in every branch, so swiping
        // is disabled.
        if (manager instanceof GridLayoutManager){
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN|
                            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT ,
                    0);
        }
        //列表布局
        if (manager instanceof LinearLayoutManager){
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                    0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN , 0);
    }
    /**
     * 当用户拖拽的时候,这个方法会执行
     * @param recyclerView
     * @param viewHolder 拖动的view
     * @param target 目标位置的view
     * @return 返回表示处理了拖拽事件，若改为false则表示没有处理
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout is pending.
        int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
        int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
        if (mListener!=null){
            mListener.itemMove(fromPosition, toPosition);
        }
        // Returning true tells ItemTouchHelper the move happened, so the listener has to reorder
        // its data and notify the adapter for the item to follow.
        return true;
    }
    /**
     * 当用户滑动item时,处理item的删除事件
     * @param direction swipe的方向
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (mListener!=null){
            mListener.itemRemove(direction);
        }
    }
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super resets the dragged view's translation and elevation before the listener clears its
        // own styling.
        super.clearView(recyclerView, viewHolder);
        if (mListener!=null){
            mListener.clearView();
        }
    }
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
    public interface ItemTouchListener {
        void itemMove(int viewHolderPosition, int targetViewPosition);
        void itemRemove(int position);
        //清除样式
        void clearView();
    }
}
