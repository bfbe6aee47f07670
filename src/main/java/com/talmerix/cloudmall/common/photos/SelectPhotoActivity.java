/*
 * Hosts a two-step photo picker: the album list, and then, after an album is tapped, a photo grid
 * for that album added over the hidden album list. Selection changes from the grid rebuild
 * selectedPhotos and update the title and the right-hand button. Tapping that button finishes with
 * result code 2. When anything is chosen, the result carries the chosen absolute paths in "result"
 * and the incoming "size". Back, by button or key, finishes from the album list, or returns from
 * the grid to the album list and clears the selection.
 */
package com.talmerix.cloudmall.common.photos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.base.BaseActivity;
import com.talmerix.cloudmall.common.addphotos.bean.PhotoInfo;
import com.talmerix.cloudmall.common.addphotos.bean.PhotoSerializable;
import com.talmerix.cloudmall.common.addphotos.util.ImageLoaderConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义照片列表，选择照片页面
 * 
 */
public class SelectPhotoActivity extends BaseActivity implements
		AlbumListFragment.OnAlbumSelectListener,
		PhotoSelectFragment.OnSelectionChangedListener {
	private ImageView backButton;// 回退
	private TextView rightText, titleText;// 右边 标题
	private AlbumListFragment albumFragment;// 相册
	private FragmentManager fragmentManager;
	/**
	 * Level 0 shows the album list and 1 the photo grid. existingCount is the photo count received in
	 * the "size" extra.
	 */
	private int level = 0, existingCount;// 照片预览级别
	private List<PhotoInfo> selectedPhotos;// 选择的照片列表
	private int count = 0;

	@Override
	public void onAlbumSelected(List<PhotoInfo> list) {
		// Every photo in the tapped album is unchecked before the grid opens, so the grid starts
		// with nothing chosen.
		titleText.setText(getString(R.string.photo_folder_choice_zero));
		Bundle args = new Bundle();
		PhotoSerializable photos = new PhotoSerializable();
		for (PhotoInfo item : list) {
			item.setChoose(false);
		}
		photos.setList(list);
		args.putInt("count", existingCount);
		args.putSerializable("list", photos);
		fragmentManager.beginTransaction();
		PhotoSelectFragment psf = new PhotoSelectFragment();
		psf.setArguments(args);
		// The album fragment is hidden rather than removed, so returning to it shows the existing
		// list without another scan. The grid is then added on top with its own back stack entry.
		fragmentManager.beginTransaction().hide(albumFragment).commit();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(R.id.body, psf);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();
		level++;
	}

	@Override
	public void onSelectionChanged(List<PhotoInfo> list) {
		// Rebuilt from scratch on each change, so it holds exactly the currently chosen photos, in
		// grid order.
		selectedPhotos.clear();
		for (PhotoInfo item : list) {
			if (item.isChoose()) {
				selectedPhotos.add(item);
			}
		}
		// The right-hand button reads as a confirm label when at least one photo is chosen, and as
		// a cancel label otherwise.
		if (selectedPhotos.size() > 0) {
			rightText.setText(getString(R.string.photo_folder_choice_success));
		} else {
			rightText.setText(getString(R.string.photo_folder_choice_cancle));
		}
		titleText.setText(getString(R.string.photo_folder_choice_ready)
				+ selectedPhotos.size() + getString(R.string.photo_folder_num));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_selectphoto);

		// 从进入拍照的activity获取已选照片个数
		existingCount = getIntent().getIntExtra("size", 0);

		fragmentManager = getSupportFragmentManager();
		selectedPhotos = new ArrayList<>();

		backButton = (ImageView) findViewById(R.id.img_back);
		rightText = (TextView) findViewById(R.id.tv_right);
		rightText.setText(getString(R.string.button_cancel));
		titleText = (TextView) findViewById(R.id.tv_title);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps as the back key in onKeyDown.
				if (level == 0) {
					finish();
				} else if (level == 1) {
					level--;
					selectedPhotos.clear();
					rightText.setText(getString(R.string.photo_folder_choice_cancle));
					titleText
							.setText(getString(R.string.photo_folder_choice));
					fragmentManager.beginTransaction().show(albumFragment).commit();
					// popBackStack(0, 0) pops every entry above the one with id 0 and keeps that
					// one. Id 0 is the album list's transaction, the first one committed to the
					// stack here, so only the grid goes.
					fragmentManager.popBackStack(0, 0);
				}
			}
		});
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code 2 is returned in both cases. With nothing chosen, the intent carries
				// no extras.
				if (selectedPhotos.size() > 0) {
					List<String> paths = new ArrayList<>();
					for (PhotoInfo item : selectedPhotos) {
						paths.add(item.getPath_absolute());
					}
					intent.putExtra("result", (Serializable) paths);
					// Echoes back the count received in the "size" extra.
					intent.putExtra("size", existingCount);
					setResult(2, intent);
					finish();
				} else {
					setResult(2, intent);
					finish();
				}
			}
		});
		titleText.setText(getString(R.string.photo_folder_choice));
		albumFragment = new AlbumListFragment();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(R.id.body, albumFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button: finish on the album list, or go back from the grid to the album
		// list.
		if (keyCode == KeyEvent.KEYCODE_BACK && level == 0) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && level == 1) {
			level--;
			selectedPhotos.clear();
			rightText.setText(getString(R.string.photo_folder_choice_cancle));
			titleText.setText(getString(R.string.photo_folder_choice));
			fragmentManager.beginTransaction().show(albumFragment).commit();
			fragmentManager.popBackStack(0, 0);
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start. initImageLoader skips its setup once the loader is initialized, so
		// only the first call configures it.
		ImageLoaderConfig.initImageLoader(this);
	}
}
