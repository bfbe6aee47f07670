/*
 * Previews a list of pictures in a full-screen pager, lets the user delete them one at a time, and
 * hands the remaining list back on exit. Input comes in two shapes. When className is
 * "MyWebViewActivity", a JSON ShowPhotoVo of picture ids is turned into URLs, and picIds is kept
 * parallel to photoUrls. Otherwise a ready list of paths is read from the intent. currentIndex is
 * shared by the page listener, the delete logic and the "n/total" title. Both the back button and
 * the back key go through finishWithResult, so the caller always gets RESULT_OK with the current
 * list.
 */
package com.talmerix.cloudmall.common.addphotos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.base.BaseActivity;
import com.talmerix.cloudmall.common.addphotos.adapter.PreviewPagerAdapter;
import com.talmerix.cloudmall.common.view.CommonMessageDialog;
import com.talmerix.cloudmall.common.webview.vo.ShowPhotoVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonShowPictureActivity extends BaseActivity {

    private ViewPager viewPager;
    private PreviewPagerAdapter pagerAdapter;
    private TextView titleText;
    private ImageView deleteButton;
    private List<String> photoUrls = new ArrayList<>();
    /**
     * Only set for the MyWebViewActivity caller, where index i names the same picture as photoUrls
     * at i.
     */
    private List<String> picIds;
    private int currentIndex;
    private boolean deletable = true;
    private CommonMessageDialog deleteDialog;
    private String className;

    private Gson gson;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    finishWithResult();
                    break;

                // The title bar's search icon slot is reused as the delete button.
                case R.id.img_standard_search:
                    showDeleteDialog();
                    break;

                default:
                    break;
            }
        }
    };

    private void showDeleteDialog() {
        // The dialog is built on the first tap and reused on later taps.
        if (deleteDialog == null) {
            deleteDialog = new CommonMessageDialog(this, getString(R.string.str_delete_photo_tips), true);
            deleteDialog.setOkText(getText(R.string.history_clear_one_history_text));
            deleteDialog.setCancelText(getText(R.string.button_cancel));
            deleteDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes first and then dismisses, so the pager is already updated when the
                    // dialog goes away.
                    deleteCurrentPhoto();
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
        }
        deleteDialog.show();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // class为MyWebViewActivity时，只需要照片的ids而不是全路径地址
        if ("MyWebViewActivity".equals(className)) {
            // This caller gets ids rather than full URLs, so deletions are reported in the same
            // form it sent.
            intent.putExtra("pictureList", (Serializable) picIds);
        } else {
            intent.putExtra("pictureList", (Serializable) photoUrls);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Removes the picture at currentIndex from both lists, then picks what to show. With 3
     * pictures at index 1, 2 remain and the pager moves to index 0 showing "1/2". With 3 pictures
     * at index 0, it stays at 0, now showing the former second picture as "1/2". Deleting a lone
     * picture leaves an empty list, and the screen closes returning it.
     */
    private void deleteCurrentPhoto() {
        photoUrls.remove(currentIndex);
        if (picIds != null) {
            picIds.remove(currentIndex);
        }
        if (currentIndex - 1 >= 0) {
            currentIndex--;
            // A fresh adapter is set instead of notifying the old one, so the pager rebuilds its
            // pages from the shortened list.
            pagerAdapter = new PreviewPagerAdapter(this, photoUrls);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentIndex);
            titleText.setText(currentIndex + 1 + "/" + photoUrls.size());
        } else if (currentIndex < photoUrls.size()) {
            pagerAdapter = new PreviewPagerAdapter(this, photoUrls);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentIndex);
            titleText.setText(currentIndex + 1 + "/" + photoUrls.size());
        } else {
            pagerAdapter.notifyDataSetChanged();
            finishWithResult();
        }

    }

    /**
     * 初始化view
     */
    public void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        // 显示标题
        titleText.setVisibility(View.VISIBLE);
        // 返回按钮
        findViewById(R.id.img_back).setOnClickListener(clickListener);
        // 删除按钮
        deleteButton = (ImageView) findViewById(R.id.img_standard_search);
        deleteButton.setImageResource(R.mipmap.common_dustbin_pic);
        // 看大图
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with swipes, so a deletion targets the page in view.
                currentIndex = position;
                titleText.setText(currentIndex + 1 + "/" + photoUrls.size());
            }
        });
    }

    public void loadPhotos() {
        gson = new Gson();
        className = getIntent().getStringExtra("className");
        // class为MyWebViewActivity时
        if ("MyWebViewActivity".equals(className)) {
            String photosJson = getIntent().getStringExtra("photosJson");
            ShowPhotoVo vo;
            try {
                // On a parse error the screen falls back to an empty ShowPhotoVo rather than
                // closing.
                vo = gson.fromJson(photosJson, ShowPhotoVo.class);
            } catch (Exception e) {
                e.printStackTrace();
                vo = new ShowPhotoVo();
            }
            String imgPrefix = vo.getImgPirx();
            currentIndex = vo.getCurrentItem();
            deletable = vo.isDelete();
            String width = vo.getWidth();
            String height = vo.getHeight();
            String mode = vo.getMode();
            String endUrl = "";
            // A size suffix is added if any of mode, width or height is set, and mode defaults to
            // "2". For example, width "200", height "300" and no mode give
            // "?imageView2/2/w/200/h/300", which is appended to imgPrefix + picId for each id.
            if (!TextUtils.isEmpty(mode) || !TextUtils.isEmpty(width) || !TextUtils.isEmpty(height)) {
                endUrl = "?imageView2/" + (TextUtils.isEmpty(mode) ? "2" : mode) + "/w/" + width + "/h/" + height;
            }
            picIds = vo.getPicIds();
            if (picIds != null) {
                for (String picId : picIds) {
                    String url = imgPrefix + picId + endUrl;
                    photoUrls.add(url);
                }
            }
        } else {
            deletable = getIntent().getBooleanExtra("isDeletable", true);
            currentIndex = getIntent().getIntExtra("currentItem", 0);
            // On this path picIds stays null. Deletion then touches photoUrls only, and the result
            // carries photoUrls.
            photoUrls = (List<String>) getIntent().getSerializableExtra("pictureList");
        }
        pagerAdapter = new PreviewPagerAdapter(this, photoUrls);
        viewPager.setAdapter(pagerAdapter);
        // Jumps to the requested starting picture, and the title shows it 1-based. For example,
        // index 2 of 5 reads "3/5".
        viewPager.setCurrentItem(currentIndex);
        titleText.setText((currentIndex + 1) + "/" + photoUrls.size());
        if (deletable) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the title bar.
            deleteButton.setVisibility(View.INVISIBLE);
        }
        deleteButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_show_photo);

        // initViews must run first, because loadPhotos fills the pager, title and delete button
        // that it looks up.
        initViews();
        loadPhotos();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the possibly shortened list instead of leaving without a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
