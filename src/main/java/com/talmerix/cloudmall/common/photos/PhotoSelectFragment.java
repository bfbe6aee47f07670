/*
 * Shows one album's photos in a grid and lets the user toggle them, within a limit read from
 * PhotoNumsBean. The photo list arrives as the "list" argument, and the count of photos picked
 * before this screen arrives as "count". A tap flips the photo's isChoose flag when the limit
 * allows. The adapter then redraws that cell's check mark, and the whole list goes to the host
 * activity, which has to implement OnSelectionChangedListener.
 */
package com.talmerix.cloudmall.common.photos;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.base.BaseFragment;
import com.talmerix.cloudmall.common.addphotos.adapter.PhotoGridAdapter;
import com.talmerix.cloudmall.common.addphotos.bean.PhotoInfo;
import com.talmerix.cloudmall.common.addphotos.bean.PhotoNumsBean;
import com.talmerix.cloudmall.common.addphotos.bean.PhotoSerializable;
import com.talmerix.cloudmall.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片资源展示列表
 * 
 */
public class PhotoSelectFragment extends BaseFragment {
	/**
	 * Taken from the layout during onActivityCreated. The adapter uses it to find the visible cell
	 * to redraw.
	 */
	private GridView gridView;
	// 图片列表
	private List<PhotoInfo> photos;
	// 图片适配器
	private PhotoGridAdapter adapter;
	// 选择照片监听器
	private OnSelectionChangedListener listener;
	// 选中照片个数
	private int existingCount, selectedCount = 1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gridView = (GridView) getView().findViewById(R.id.gridview);
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		Bundle args = getArguments();

		PhotoSerializable photoList = (PhotoSerializable) args
				.getSerializable("list");
		photos = new ArrayList<>();
		// Only the list container is new; the PhotoInfo elements are the same objects held by
		// photoList.
		photos.addAll(photoList.getList());

		adapter = new PhotoGridAdapter(activity,
				photos, gridView);
		gridView.setAdapter(adapter);
		// This count is added to the picks made here when checking a new pick against the limit.
		existingCount = args.getInt("count");
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// 如果已经选中了，并且已经选中个数大于1
					if (photos.get(position).isChoose() && selectedCount > 1) {
						// 设置此位置不选中
						photos.get(position).setChoose(false);
						// 选中个数减一
						selectedCount--;
					} else {
						// selectedCount starts at 1, so it is one more than the picks made here. A
						// pick is allowed while picks + existingCount stay below the limit. With limit
						// 9 and existingCount 6, three picks pass (7, 8, 9 < 10); the fourth gives 4 +
						// 6 = 10 and shows the toast.
						if (selectedCount + existingCount < PhotoNumsBean.getInstant().getNumber()+1) {
							// The flag is set on the shared PhotoInfo, so the adapter and the
							// listener both see the new state.
							photos.get(position).setChoose(true);
							// 选中个数加一
							selectedCount++;
						}else{
							// The pick is refused and nothing changes. The toast reads
							// photo_folder_max_num text + the limit + photo_folder_max_num_pic
							// text.
							ToastUtils.show(activity, getString(R.string.photo_folder_max_num)+PhotoNumsBean.getInstant().getNumber()
									+getString(R.string.photo_folder_max_num_pic), Toast.LENGTH_SHORT);
						}
					}

				// This runs after refused picks too. The listener receives the full list, not only
				// the changed item, so the activity can recount the chosen photos.
				adapter.refreshCheckState(position);
				// 监听器
				listener.onSelectionChanged(photos);
			}

		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (listener == null) {
			// Only the first attach sets the listener. The cast throws ClassCastException if the
			// host activity does not implement OnSelectionChangedListener.
			listener = (OnSelectionChangedListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_fragment_photoselect,
				container, false);
	}

	public interface OnSelectionChangedListener {
		public void onSelectionChanged(List<PhotoInfo> list);
	}
}
