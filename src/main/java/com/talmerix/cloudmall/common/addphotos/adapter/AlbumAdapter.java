/*
 * Binds a list of albums to the rows of a list view. Each row shows a cover image that Universal
 * Image Loader loads asynchronously from the album's path_file, the album name, and a count taken
 * from the size of the album's photo list. Rows are recycled through a holder kept in the view
 * tag.
 */
package com.talmerix.cloudmall.common.addphotos.adapter;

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

/**
 * 相册适配器
 * 
 */
public class AlbumAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds whichever row was bound last. Both branches of getView reassign it, so it carries no
	 * per-row state from one call to the next.
	 */
	private AlbumHolder holder;
	private List<AlbumInfo> albums;
	private Context context;
	public AlbumAdapter(Context context, List<AlbumInfo> albums) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.albums = albums;
		// Loading, an empty URI and a failed load all show the same placeholder.
		// resetViewBeforeLoading clears a recycled row's old cover while the new one loads.
		// RGB_565 uses 2 bytes per pixel instead of 4, and covers fade in over 300 ms.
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

	@Override
	public int getCount() {
		// A null album list counts as empty, so the list shows no rows.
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
	
	DisplayImageOptions displayOptions ;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On a row's first use, inflate it and store its three views in a holder on the tag, so
		// later reuses skip findViewById.
		if (convertView == null) {
			holder = new AlbumHolder();
			convertView = inflater.inflate(R.layout.common_item_photofolder, null);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.imageView);
			holder.nameText = (TextView) convertView.findViewById(R.id.info);
			holder.countText = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		} else {
			holder = (AlbumHolder) convertView.getTag();
		}
		
		AlbumInfo albumInfo = albums.get(position);
		if(albumInfo != null){
			ImageLoader.getInstance().displayImage(albumInfo.getPath_file(), holder.coverImage,displayOptions);
		}
		holder.nameText.setText(albumInfo.getName_album());
		// The label is "(" + the photo count + the localized photo_folder_num text + ")". For
		// example, an album of 12 photos shows "(12", then that text, then ")".
		holder.countText.setText("("+albums.get(position).getList().size()+context.getString(R.string.photo_folder_num)+")");

		return convertView;
	}

	public class AlbumHolder {
		public ImageView coverImage;
		public TextView nameText;
		public TextView countText;
	}

}
