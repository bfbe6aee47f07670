/*
 * Pages through a list of image paths for a full-size preview. Each page is one inflated
 * ImageView, loaded by Universal Image Loader after the path goes through StringUtils.toFileUri.
 * The pager creates pages through instantiateItem and removes them through destroyItem.
 * isViewFromObject can match by identity because the page view itself is the key that
 * instantiateItem returns.
 */
package com.talmerix.cloudmall.common.addphotos.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.common.utils.StringUtils;

import java.util.List;

/**
 * 图片预览
 * 
 */
public class PreviewPagerAdapter extends PagerAdapter {

	private List<String> imageUrls;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;

	public PreviewPagerAdapter(Context context, List<String> imageUrls) {
		this.imageUrls = imageUrls;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Unlike the grid adapters, these options set no scale type, fade-in or view reset.
		// common_no_pic covers loading, an empty path and a failed load.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.common_no_pic)
				.showImageForEmptyUri(R.mipmap.common_no_pic)
				.showImageOnFail(R.mipmap.common_no_pic).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public int getCount() {
		// A null path list yields zero pages.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String imageUrl = imageUrls.get(position);
		ImageView imageView = (ImageView) inflater.inflate(
				R.layout.common_show_picture_item, null);

		ImageLoader.getInstance().displayImage(StringUtils.toFileUri(imageUrl),
				imageView, displayOptions);

		// The view is added at full size in both directions. The same view is returned as the page
		// key that destroyItem later removes.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
