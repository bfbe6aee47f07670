/*
 * Shows one album's photos as a grid of square cells. Each cell holds a thumbnail loaded by
 * Universal Image Loader and a check mark drawn from the photo's isChoose flag. After the owning
 * fragment flips that flag on a tap, it calls refreshCheckState. That method redraws only the
 * tapped cell's check mark through the grid's visible child view, rather than rebinding the whole
 * grid.
 */
package com.talmerix.cloudmall.common.addphotos.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.common.addphotos.bean.PhotoInfo;
import com.talmerix.cloudmall.common.utils.DeviceUtils;

import java.util.List;

/**
 * 图片列表适配器
 * 
 */
public class PhotoGridAdapter extends BaseAdapter {

	/**
	 * Side length in pixels of each square cell: one third of the first value returned by
	 * DeviceUtils.getScreenSize. Integer division applies, so 1080 gives 360 and 1000 gives 333.
	 */
	private int imageSize;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private List<PhotoInfo> photos;
	private GridView gridView;

	public PhotoGridAdapter(Context context, List<PhotoInfo> photos,
			GridView gridView) {
		imageSize = DeviceUtils.getScreenSize(context)[0] / 3;
		inflater = LayoutInflater.from(context);
		this.photos = photos;
		this.gridView = gridView;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.common_default_pic)
				.showImageForEmptyUri(R.mipmap.common_default_pic)
				.showImageOnFail(R.mipmap.common_default_pic)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.considerExifParams(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	/**
	 * The grid holds child views only for visible items, so the adapter position is turned into a
	 * child index by subtracting the first visible position. For example, position 14 with 12
	 * first visible is child 2. The position passed in has to be on screen at the time of the
	 * call.
	 */
	public void refreshCheckState(int position) {
		int start = gridView.getFirstVisiblePosition();
		ViewHolder holder = (ViewHolder) gridView.getChildAt(position - start).getTag();
		if (photos.get(position).isChoose()) {
			holder.checkImage.setImageResource(R.mipmap.common_gou_selected);
		} else {
			holder.checkImage.setImageResource(R.mipmap.common_gou_normal);
		}
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	DisplayImageOptions displayOptions;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.common_item_selectphoto,
					null);
			holder.photoImage = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.checkImage = (ImageView) convertView
					.findViewById(R.id.selectImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The check mark is set on every bind because a recycled cell may still show the previous
		// photo's state.
		if (photos.get(position).isChoose()) {
			holder.checkImage.setImageResource(R.mipmap.common_gou_selected);
		} else {
			holder.checkImage.setImageResource(R.mipmap.common_gou_normal);
		}

		// Width and height are both forced to imageSize so every cell is square, whatever size the
		// item layout declares.
		ViewGroup.LayoutParams params = holder.photoImage.getLayoutParams();
		params.width = imageSize;
		params.height = imageSize;
		holder.photoImage.setLayoutParams(params);
		PhotoInfo photoInfo = photos.get(position);
		if (photoInfo != null) {
			ImageLoader.getInstance().displayImage(photoInfo.getPath_file(),
					holder.photoImage, displayOptions);
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView photoImage;
		public ImageView checkImage;
	}
}
