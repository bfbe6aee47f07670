/*
 * Shows a small picker offering gallery, camera or cancel, and returns the chosen image paths to
 * the activity that started it. The caller's extras are read into maxCount, size and picType.
 * Gallery picks go through SelectPhotoActivity under request code 0, and the limit is passed
 * through the PhotoNumsBean singleton. Camera shots use request code 1, with a file path reserved
 * in pictureList beforehand. onActivityResult sends each code to a method that either returns
 * "pictureList" plus the echoed picType with RESULT_OK, or just finishes and leaves the caller a
 * cancelled result.
 */
package com.talmerix.cloudmall.common.addphotos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.common.addphotos.bean.PhotoNumsBean;
import com.talmerix.cloudmall.common.utils.BitmapSampleUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonAddPicActivity extends Activity {

    private List<String> pictureList = new ArrayList<String>();
    private boolean resultPending = false;
    private TextView chooseFromGalleryTv;
    private TextView chooseFromCameraTv;
    private TextView cancelTv;
    private RelativeLayout rootLayout;

    private int maxCount, size, picType;

    /**
     * One listener serves all four views. Tapping the root layout behind the buttons closes the
     * picker the same way cancel does, so no result is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relative_layout:
                    finish();
                    break;

                case R.id.choose_from_gallery:
                    chooseFromGallery();
                    break;

                case R.id.choose_from_camera:
                    chooseFromCamera();
                    break;

                case R.id.cancel_tv:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only called for request code 0 with non-null data. The gallery screen puts its path list
     * under "result". Without that extra, for example when the user backed out, the picker closes
     * with no result.
     */
    private void handleResult(Intent data) {
        if (data.hasExtra("result")) {
            pictureList = (List<String>) data.getSerializableExtra("result");
            Intent intent = new Intent();
            intent.putExtra("pictureList", (Serializable) pictureList);
            intent.putExtra("picType", picType);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    // 从相册选择
    private void chooseFromGallery() {
        Intent intent = new Intent(this, SelectPhotoActivity.class);
        intent.putExtra("size", size);
        // The limit travels through a shared singleton, not the intent. It must be set before the
        // gallery activity starts and reads it.
        PhotoNumsBean.getInstant().setNumber(maxCount);
        startActivityForResult(intent, 0);
    }

    // 从相机选择
    private void chooseFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File photo = createImageFile();
            // The camera writes to the reserved file. Its path is already in pictureList, which is
            // what returnPictures later sends back.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            startActivityForResult(intent, 1);
        } catch (IOException e) {
            // On failure no camera is started and the picker stays open.
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        // Names take the form activity_yyyyMMdd_HHmmss.jpg, so two shots within the same second
        // get the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "activity_" + timeStamp + ".jpg";
        File image = new File(BitmapSampleUtils.getPhotoDir(), imageFileName);
        String path = image.getAbsolutePath();
        // The path is recorded before the camera runs, so pictureList holds it whether or not a
        // photo is actually taken. It is only returned when the camera reports RESULT_OK.
        pictureList.add(path);
        return image;
    }

    private void returnPictures() {
        Intent intent = new Intent();
        intent.putExtra("pictureList", (Serializable) pictureList);
        intent.putExtra("picType", picType);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 读取传过来的信息
     */
    public void readIntentExtras() {
        // Defaults are a maximum of 4 pictures, 0 already held and picType 0. picType is not used
        // here except to be echoed back in the result.
        maxCount = getIntent().getIntExtra("maxCount", 4);
        size = getIntent().getIntExtra("size", 0);
        picType = getIntent().getIntExtra("picType", 0);
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        chooseFromGalleryTv = (TextView) findViewById(R.id.choose_from_gallery);
        chooseFromCameraTv = (TextView) findViewById(R.id.choose_from_camera);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);

        rootLayout.setOnClickListener(clickListener);
        chooseFromGalleryTv.setOnClickListener(clickListener);
        chooseFromCameraTv.setOnClickListener(clickListener);
        cancelTv.setOnClickListener(clickListener);

        Window dialogWindow = getWindow();
        // Stretches the window to full width while keeping its height to its content.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results are judged by their data rather than resultCode, because
        // SelectPhotoActivity reports with code 2, not RESULT_OK.
        if (requestCode == 0 && data != null) {
            handleResult(data);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            returnPictures();
        } else {
            // Any other case, such as a cancelled camera, closes the picker without setting a
            // result.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_add_picture_dialog);
        // Views are wired before the extras are read. This order is fine because the extras are
        // only used after a button is clicked.
        initViews();
        readIntentExtras();
    }
}
