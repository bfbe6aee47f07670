/*
 * Hosts the two-step gallery picker: PhotoFolderFragment lists albums, and picking one adds a
 * PhotoGridFragment over it. stepIndex tracks which step is showing. selectedPhotos is rebuilt
 * from the grid's callbacks and drives the title and the right-hand button. existingCount comes
 * from the "size" extra and is handed to the grid, so its limit counts pictures already held. The
 * right button returns the absolute paths of chosen photos under "result" with result code 2, or
 * just closes when none are chosen.
 */
package com.talmerix.cloudmall.common.addphotos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.common.addphotos.bean.PhotoInfo;
import com.talmerix.cloudmall.common.addphotos.bean.PhotoSerializable;
import com.talmerix.cloudmall.common.addphotos.util.ImageLoaderConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends FragmentActivity implements PhotoFolderFragment.OnAlbumSelectedListener,
        PhotoGridFragment.OnPhotoChosenListener {

    private ImageView backButton;
    private TextView titleText, rightTv;
    private PhotoFolderFragment albumFragment;
    private FragmentManager fragmentManager;
    /**
     * 0 while the album list shows and 1 while a photo grid shows; no deeper step exists.
     */
    private int stepIndex = 0;
    private int pickCount = 0;
    private List<PhotoInfo> selectedPhotos;
    private int existingCount;

    @Override
    public void onAlbumSelected(List<PhotoInfo> photos) {
        titleText.setText(getString(R.string.photo_folder_choice_zero));
        Bundle bundle = new Bundle();
        PhotoSerializable photo = new PhotoSerializable();
        for (PhotoInfo photoInfo : photos) {
            // Clears choices left from an earlier visit to this album, since the grid reads these
            // flags.
            photoInfo.setChoose(false);
        }
        photo.setList(photos);
        bundle.putInt("count", existingCount);
        bundle.putSerializable("list", photo);
        fragmentManager.beginTransaction();
        PhotoGridFragment galleryFragment = new PhotoGridFragment();
        galleryFragment.setArguments(bundle);
        // The album fragment is hidden, not removed, so its loaded list stays ready for going
        // back.
        fragmentManager.beginTransaction().hide(albumFragment).commit();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.body, galleryFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // This back-stack entry is what popBackStack later removes to drop the grid.
        ft.addToBackStack(null);
        ft.commit();
        stepIndex++;
    }

    @Override
    public void onPhotosChanged(List<PhotoInfo> photos) {
        // Rebuilt from the whole list on each tap rather than tracked per photo.
        selectedPhotos.clear();
        for (PhotoInfo photo : photos) {
            if (photo.isChoose()) {
                selectedPhotos.add(photo);
            }
        }
        // The right button reads as done once anything is chosen and as cancel otherwise. Its
        // click handler decides by selectedPhotos either way.
        if (selectedPhotos.size() > 0) {
            rightTv.setText(getString(R.string.photo_folder_choice_success));
        } else {
            rightTv.setText(getString(R.string.str_cancel));
        }
        titleText.setText(getString(R.string.photo_folder_choice_ready) + selectedPhotos.size() +
                getString(R.string.photo_folder_num));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_selectphoto);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        existingCount = getIntent().getIntExtra("size", 0);
        fragmentManager = getSupportFragmentManager();
        selectedPhotos = new ArrayList<PhotoInfo>();
        backButton = (ImageView) findViewById(R.id.img_back);
        rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setText(R.string.str_cancel);
        rightTv.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_title);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on the album list closes the picker. On a grid it returns to the albums and
                // discards the choices.
                if (stepIndex == 0) {
                    finish();
                } else if (stepIndex == 1) {
                    stepIndex--;
                    selectedPhotos.clear();
                    rightTv.setText(getString(R.string.str_cancel));
                    titleText.setText(getString(R.string.photo_folder_choice));
                    fragmentManager.beginTransaction().show(albumFragment).commit();
                    // Pops back to the first back-stack entry, id 0, without the inclusive flag.
                    // The album fragment's entry stays and the grid's is removed.
                    fragmentManager.popBackStack(0, 0);
                }
            }
        });

        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (selectedPhotos.size() > 0) {
                    List<String> result = new ArrayList<String>();
                    for (PhotoInfo info : selectedPhotos) {
                        result.add(info.getPath_absolute());
                    }
                    intent.putExtra("result", (Serializable) result);
                    intent.putExtra("size", existingCount);
                    // Uses result code 2 rather than RESULT_OK. CommonAddPicActivity accepts it
                    // because it checks the data, not the code.
                    SelectPhotoActivity.this.setResult(2, intent);
                    finish();
                } else {
                    finish();
                }
            }
        });

        titleText.setText(getString(R.string.photo_folder_choice));
        albumFragment = new PhotoFolderFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.body, albumFragment);
        // This is the first back-stack entry, the one that popBackStack(0, 0) returns to.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back button, and the key is reported as unhandled in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && stepIndex == 0) {
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && stepIndex == 1) {
            stepIndex--;
            selectedPhotos.clear();
            rightTv.setText(getString(R.string.str_cancel));
            titleText.setText(getString(R.string.photo_folder_choice));
            fragmentManager.beginTransaction().show(albumFragment).commit();
            fragmentManager.popBackStack(0, 0);
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Configures the shared image loader each time the activity starts.
        ImageLoaderConfig.initImageLoader(this);
    }
}
