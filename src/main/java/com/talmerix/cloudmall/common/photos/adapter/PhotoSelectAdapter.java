/*
 * Backs a photo-picking GridView in which each cell shows a square thumbnail and a check mark that
 * follows the photo's chosen flag. getView binds cells as the grid scrolls. After the caller
 * toggles a photo's flag, refreshCheckState redraws just that visible cell's mark without
 * rebuilding the grid. The GridView given to the constructor must be the one this adapter fills,
 * because refreshCheckState reads its children.
 */
package com.talmerix.cloudmall.common.photos.adapter;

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

public class PhotoSelectAdapter extends BaseAdapter {

	private int imageSize;
	private List<PhotoInfo> photos;
	private LayoutInflater inflater;
	private PhotoViewHolder holder;
	/**
	 * Kept so that refreshCheckState can find the on-screen child for a position.
	 */
	private GridView gridView;

	public class PhotoViewHolder {
		public ImageView photoImage;
		public ImageView checkImage;
	}

	public PhotoSelectAdapter(Context context, List<PhotoInfo> photos,
			GridView gridView) {
		this.inflater = LayoutInflater.from(context);
		this.photos = photos;
		this.gridView = gridView;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.square_default_diagram)
				.showImageForEmptyUri(R.mipmap.square_default_diagram)
				.showImageOnFail(R.mipmap.square_default_diagram)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.considerExifParams(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// 每行三张图片，边长为屏幕宽度的三分之一
		int[] screenSize = DeviceUtils.getScreenSize(context);
		// This is integer division, so a width of 1080 gives 360, and so does 1081.
		imageSize = screenSize[0] / 3;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new PhotoViewHolder();
			convertView = inflater.inflate(R.layout.common_item_selectphoto,
					null);
			holder.photoImage = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.checkImage = (ImageView) convertView
					.findViewById(R.id.selectImage);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}

		// The mark is set on every bind, not only on inflate, because a recycled view still
		// carries the mark of the photo it showed before.
		if (photos.get(position).isChoose()) {
			holder.checkImage.setImageResource(R.mipmap.common_gou_selected);
		} else {
			holder.checkImage.setImageResource(R.mipmap.common_gou_normal);
		}

		// Width and height are forced to the same computed size, so every cell is square whatever
		// the layout file says.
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

	DisplayImageOptions displayOptions;

	/**
	 * Sets one cell's check mark from its photo's current chosen flag; the position must be
	 * visible so that the grid has a child for it.
	 */
	public void refreshCheckState(int position) {
		// 第一个可见的位置
		int firstVisiblePosition;
		PhotoViewHolder selectHolder = null;
		// 得到第一个可见的位置
		firstVisiblePosition = gridView.getFirstVisiblePosition();
		// 子视图的编号从第一个可见项开始计算，所以要减去第一个可见的位置
		View view = gridView.getChildAt(position - firstVisiblePosition);
		// 得到视图标签，获取该位置对应的控件
		selectHolder = (PhotoViewHolder) view.getTag();
		// Children are indexed from the first visible cell, so with position 10 and first visible
		// position 6, the child at index 4 was read above.
		PhotoInfo photoInfo = photos.get(position);
		if (photoInfo.isChoose()) {
			selectHolder.checkImage
					.setImageResource(R.mipmap.common_gou_selected);
		} else {
			selectHolder.checkImage.setImageResource(R.mipmap.common_gou_normal);
		}
	}

}
