/*
 * Lets the user page through captured pictures, delete pages and open a crop screen for the
 * current one, then returns the edited list on leaving. The list arrives through ARouter injection
 * in initViews, backs the pager adapter, and is handed back as the result in onBackPressed.
 * viewMap tracks the live page view for each position, so a crop result can redraw the visible
 * page without rebuilding the pager.
 */
package com.norletia.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.norletia.base.db.picture.Picture;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zc.core.session.DocumentToolBarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.norletia.common.util.util.SizeUtils;

@Route(path = "/camera/preview_crop")
public class PreviewCropActivity extends DocumentToolBarActivity {

    /**
     * Request code that onActivityResult matches to recognise results from the crop screen.
     */
    public static final int CROP_CODE = 1;
    @BindView(R2.id.tv_page_no)
    TextView tvPageNo;
    @BindView(R2.id.view_page)
    ViewPager viewPager;
    @BindView(R2.id.tv_del)
    TextView tvDel;
    @BindView(R2.id.tv_crop)
    TextView tvCrop;


    @Autowired(name = "pic")
    ArrayList<Picture> pictures;
    private ViewPagerAdapter viewPagerAdapter;

    @Override
    protected void initListener() {
        tvCrop.setOnClickListener(v -> {
            // A picture without an original image path cannot be cropped, so the tap is ignored.
            if (TextUtils.isEmpty(pictures.get(viewPager.getCurrentItem()).getOrgImgPath())) {
                return;
            }
            ARouter.getInstance()
                    .build("/img/crop")
                    .withParcelable("pic", this.pictures.get(viewPager.getCurrentItem()))
                    .navigation(this, CROP_CODE);
        });

        tvDel.setOnClickListener(v -> {
            // Ignores the tap when the current index is past the end of the list; a size of 3
            // allows indexes 0 to 2.
            if (pictures.size() - 1 < viewPager.getCurrentItem()) {
                return;
            }

            this.pictures.remove(viewPager.getCurrentItem());
            // Deleting the last picture leaves through onBackPressed, which still returns the now
            // empty list as the result.
            if (pictures.size() == 0) {
                onBackPressed();
            } else {
                // Because getItemPosition returns POSITION_NONE, this rebuilds every instantiated
                // page, so the views show the shifted list.
                viewPagerAdapter.notifyDataSetChanged();
                tvPageNo.setText((viewPager.getCurrentItem() + 1) + "/" + pictures.size());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fm_preview_crop;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        hideTitleDiver();

        // Must run before the adapter is set and the counter text is built, since both read
        // pictures.
        ARouter.getInstance().inject(this);
        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        // Keeps two pages on each side alive, so their views stay in viewMap for crop results.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(SizeUtils.dpToPx(10f));
        viewPager.setPageTransformer(false,new MyPageTransformer());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tvPageNo.setText((position + 1) + "/" + pictures.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tvPageNo.setText("1/" + pictures.size());
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {

        // The result is set only when no fragment is on the back stack, that is, when this press
        // finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("pic", this.pictures);
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop screen returns the new quad and rotation. The current pager item is taken to be
        // the picture that was sent for cropping.
        if (resultCode == RESULT_OK && requestCode == CROP_CODE) {
            //获取剪切区域
            CroppingQuad croppingQuad = data.getParcelableExtra("PIC_CROP_QUAD");
            Log.e("onActivityResult", " croppingQuad " + croppingQuad.toString());
            int rotation = data.getIntExtra("ROTATION", 0);
            Picture picture = pictures.get(viewPager.getCurrentItem());
            if (croppingQuad.equals(picture.getCroppingQuad()) && rotation == picture.getImageRotation()) {
                Log.e("onActivityResult", " equal");
                //和上一次的剪切区域相同等于没有随动，不需要刷新
            } else {
                Log.e("onActivityResult", " not equal");
                // The Picture is changed in place, so the list handed back on exit carries the new
                // crop.
                picture.setCroppingQuad(croppingQuad);
                picture.setImageRotation(rotation);
                // The page view may be gone if it was destroyed. In that case it is rebuilt from
                // the updated Picture when it is shown again.
                PreviewCropView view = viewMap.get(viewPager.getCurrentItem());
                if (view != null) {
                    view.setPicture(picture);
                }
            }
        }
    }


    /**
     * Page views keyed by adapter position. Entries are added in instantiateItem and dropped in
     * destroyItem.
     */
    private Map<Integer, PreviewCropView> viewMap = new HashMap<>();

    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            viewMap.remove(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            PreviewCropView previewCropView = new PreviewCropView(container.getContext());
            previewCropView.setPicture(pictures.get(position));
            container.addView(previewCropView);
            viewMap.put(position, previewCropView);
            return previewCropView;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
