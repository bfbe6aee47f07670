/*
 * Shows one album's photos in a grid and toggles their chosen flags within a limit. It reads the
 * photo list and the count of pictures already held from its arguments. Each tap is checked
 * against the maximum in the PhotoNumsBean singleton, and the whole list is reported to the host
 * through OnPhotoChosenListener after every tap.
 */
package com.talmerix.cloudmall.common.addphotos;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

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

public class PhotoGridFragment extends BaseFragment {

    private GridView photoGridView;
    private List<PhotoInfo> photos;
    private OnPhotoChosenListener callback;
    private PhotoGridAdapter photoGridAdapter;
    private int existingCount;
    private Activity hostActivity;
    /**
     * Starts at 1, so it is always one more than the number of photos chosen in this grid.
     */
    private int selectedCount = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        photoGridView = (GridView) getView().findViewById(R.id.gridview);
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        photoGridView.setOnScrollListener(listener);
        Bundle bundle = getArguments();
        // The "list" and "count" arguments are required; SelectPhotoActivity.onAlbumSelected puts
        // them there.
        PhotoSerializable photo = (PhotoSerializable) bundle.getSerializable("list");
        photos = new ArrayList<PhotoInfo>();
        photos.addAll(photo.getList());
        photoGridAdapter = new PhotoGridAdapter(hostActivity, photos, photoGridView);
        photoGridView.setAdapter(photoGridAdapter);
        existingCount = bundle.getInt("count");
        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A chosen photo is always unselected, because selectedCount is above 1 whenever
                // any photo is chosen.
                if (photos.get(position).isChoose() && selectedCount > 1) {
                    photos.get(position).setChoose(false);
                    selectedCount--;
                } else if (selectedCount + existingCount < PhotoNumsBean.getInstant().getNumber() + 1) {
                    photos.get(position).setChoose(true);
                    selectedCount++;
                } else {
                    String tip = getString(R.string.photo_folder_max_num) + PhotoNumsBean.getInstant()
                            .getNumber() + getString(R.string.photo_folder_max_num_pic);
                    // Over the limit, a toast names the maximum and the photo's flag is left
                    // unchanged.
                    ToastUtils.show(hostActivity, tip);
                }
                // The refresh and the report run after every tap, including a refused one.
                photoGridAdapter.refreshCheckState(position);
                callback.onPhotosChanged(photos);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
        if (callback == null) {
            callback = (OnPhotoChosenListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_fragment_photoselect, container, false);
    }

    public interface OnPhotoChosenListener {
        void onPhotosChanged(List<PhotoInfo> photos);
    }
}
