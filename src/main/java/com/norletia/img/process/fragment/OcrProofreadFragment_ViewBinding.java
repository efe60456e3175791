/*
 * Wires the views of a fragment layout into fields of an OcrProofreadFragment, and later clears
 * them again. The constructor looks up twenty views under a given root view and stores each one on
 * the fragment. unbind reverses this by nulling the same twenty fields. The object holds only the
 * fragment it filled, and unbind must come after construction and run at most once.
 */
package com.norletia.img.process.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletia.img.R;
import com.norletia.img.process.view.ocr.OCRUpdateView;
import com.zc.core.util.ScrollableViewPager;

/**
 * Implements ButterKnife's Unbinder, so the fragment can keep this object and call unbind when its
 * view goes away.
 */
public class OcrProofreadFragment_ViewBinding implements Unbinder {

  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private OcrProofreadFragment target;

  /**
   * Must run on the UI thread, with source being the root view the fragment's fields are read
   * from.
   */
  @UiThread
  public OcrProofreadFragment_ViewBinding(OcrProofreadFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class.
    // The quoted field name only labels that error, so one missing view stops the whole binding.
    target.viewPagerFixed = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'viewPagerFixed'", ScrollableViewPager.class);
    target.ocrUpdateView = Utils.findRequiredViewAsType(source, R.id.ocr_update_view, "field 'ocrUpdateView'", OCRUpdateView.class);
    target.tvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tvPage'", TextView.class);
    target.tvTranslationFrom = Utils.findRequiredViewAsType(source, R.id.tv_translation_from, "field 'tvTranslationFrom'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.tvTranslationTo = Utils.findRequiredViewAsType(source, R.id.tv_translation_to, "field 'tvTranslationTo'", TextView.class);
    target.fmTransTitle = Utils.findRequiredViewAsType(source, R.id.fm_trans_title, "field 'fmTransTitle'", LinearLayout.class);
    target.toolBarView = Utils.findRequiredViewAsType(source, R.id.tool_bar_view, "field 'toolBarView'", Toolbar.class);
    target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tvCopy'", TextView.class);
    target.tvHideShow = Utils.findRequiredViewAsType(source, R.id.tv_hide_show, "field 'tvHideShow'", TextView.class);
    target.tvBg = Utils.findRequiredViewAsType(source, R.id.tv_bg, "field 'tvBg'", TextView.class);
    target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tv_preview, "field 'tvPreview'", TextView.class);
    target.llChangePageBottom = Utils.findRequiredViewAsType(source, R.id.ll_change_page_bottom, "field 'llChangePageBottom'", LinearLayout.class);
    target.ivPrevious = Utils.findRequiredViewAsType(source, R.id.iv_previous, "field 'ivPrevious'", ImageView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'ivNext'", ImageView.class);
    target.tvPageBottom = Utils.findRequiredViewAsType(source, R.id.tv_page_bottom, "field 'tvPageBottom'", TextView.class);
    target.tvDataSelect = Utils.findRequiredViewAsType(source, R.id.tv_data_select, "field 'tvDataSelect'", TextView.class);
    target.tvDataProofread = Utils.findRequiredViewAsType(source, R.id.tv_data_proofread, "field 'tvDataProofread'", TextView.class);
    target.llChangeProofread = Utils.findRequiredViewAsType(source, R.id.ll_change_proofread, "field 'llChangeProofread'", LinearLayout.class);
    target.tvExportWord = Utils.findRequiredViewAsType(source, R.id.tv_export_word, "field 'tvExportWord'", TextView.class);
  }

  /**
   * Subclasses that override this must call super, so that these fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    OcrProofreadFragment target = this.target;
    // A second call finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the fragment is released even though the view fields are
    // nulled next.
    this.target = null;

    // Nulling every field lets the old view tree be collected while the fragment object lives on.
    target.viewPagerFixed = null;
    target.ocrUpdateView = null;
    target.tvPage = null;
    target.tvTranslationFrom = null;
    target.ivArrow = null;
    target.tvTranslationTo = null;
    target.fmTransTitle = null;
    target.toolBarView = null;
    target.tvCopy = null;
    target.tvHideShow = null;
    target.tvBg = null;
    target.tvPreview = null;
    target.llChangePageBottom = null;
    target.ivPrevious = null;
    target.ivNext = null;
    target.tvPageBottom = null;
    target.tvDataSelect = null;
    target.tvDataProofread = null;
    target.llChangeProofread = null;
    target.tvExportWord = null;
  }
}
