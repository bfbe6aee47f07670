/*
 * Feeds a list or grid with one row per album, showing the album's cover image, its name and its
 * photo count. Rows reuse recycled views through a view holder stored in the view's tag. Covers
 * load asynchronously through the shared ImageLoader singleton, using one set of display options
 * built in the constructor.
 */
package com.talmerix.cloudmall.common.photos.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.common.addphotos.bean.AlbumInfo;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	private List<AlbumInfo> albums;
	private Context context;
	private LayoutInflater inflater;
	private AlbumViewHolder holder;
	/**
	 * Built once and reused for every row: the placeholder shows while loading, for an empty path
	 * and on failure, and bitmaps are cached in memory and on disk as RGB_565 and fade in over 300
	 * ms.
	 */
	private DisplayImageOptions displayOptions;

	public class AlbumViewHolder {
		public ImageView coverImage;
		public TextView countText;
		public TextView nameText;
	}

	public AlbumAdapter(Context context, List<AlbumInfo> albums) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.albums = albums;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.square_default_diagram)
				.showImageForEmptyUri(R.mipmap.square_default_diagram)
				.showImageOnFail(R.mipmap.square_default_diagram)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.considerExifParams(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		// A null album list counts as empty, so no rows are shown.
		return albums == null ? 0 : albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no recycled view to reuse; the holder goes into the
		// tag so that reuse skips the findViewById lookups.
		if (convertView == null) {
			holder = new AlbumViewHolder();
			convertView = inflater
					.inflate(R.layout.common_item_photofolder, null);

			holder.coverImage = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.nameText = (TextView) convertView.findViewById(R.id.info);
			holder.countText = (TextView) convertView.findViewById(R.id.num);

			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}

		AlbumInfo albumInfo = albums.get(position);
		if (albumInfo != null) {
			ImageLoader.getInstance().displayImage(albumInfo.getPath_file(),
					holder.coverImage, displayOptions);
		}

		holder.nameText.setText(albumInfo.getName_album());
		// The count is the size of the album's list, placed in parentheses and followed by the
		// photo_folder_num string; for example, a list of 12 shows 12 with that suffix inside the
		// parentheses.
		holder.countText.setText("("
				+ albums.get(position).getList().size()
				+ context.getString(R.string.photo_folder_num) + ")");

		return convertView;
	}

}
