/*
 * Spaces items horizontally: each item gets spacing on its right, and adapter position 0 also gets
 * it on its left, so the outer edges match the inner gaps.
 */
package com.norletia.img.process.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
	private int spacing;

	public RecyclerViewSpacesItemDecoration(int spacing) {
		this.spacing=spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if(parent.getChildAdapterPosition(view)==0){
			outRect.left=outRect.right=spacing;
		}else{
			outRect.right=spacing;
		}
	}
}
