/*
 * Lists the device's photo albums. Once the activity exists, a background task on the fragment's
 * executor reads the MediaStore thumbnail table into ThumbnailPathCache. It then walks all images,
 * newest first, and groups them into AlbumInfo entries keyed by bucket display name, filling the
 * shared albums list. When the scan finishes it messages a Handler, which hides the loading view
 * and attaches an AlbumAdapter over that list. Tapping a row passes that album's photo list to the
 * host activity, which has to implement OnAlbumSelectListener.
 */
package com.talmerix.cloudmall.common.photos;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.base.BaseFragment;
import com.talmerix.cloudmall.common.addphotos.adapter.AlbumAdapter;
import com.talmerix.cloudmall.common.addphotos.bean.AlbumInfo;
import com.talmerix.cloudmall.common.addphotos.bean.PhotoInfo;
import com.talmerix.cloudmall.common.addphotos.util.ThumbnailPathCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册列表
 *
 */
public class AlbumListFragment extends BaseFragment {
    private ListView listView;
    private LinearLayout loadingLayout;
    private AlbumAdapter albumAdapter;
    private OnAlbumSelectListener listener;
    /**
     * The scan thread fills this list, and the adapter and click listener read it. The adapter is
     * built only after the scan's completion message, so the first display sees the finished list.
     */
    private List<AlbumInfo> albums = new ArrayList<>();
    private ContentResolver contentResolver;// 内容解析者
    /**
     * Created in the first onCreateView, which runs before onActivityCreated submits the scan. It
     * has a single thread and a recreated view reuses it, so scans run one after another.
     */
    ExecutorService executor;
    // 相册加载完成后显示列表
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message content is ignored; its arrival alone means the scan is done. The
            // adapter is built only when activity is non-null, since it needs a Context.
            loadingLayout.setVisibility(View.GONE);
            if (activity != null) {
                albumAdapter = new AlbumAdapter(activity, albums);
                listView.setAdapter(albumAdapter);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(R.id.listView);
        // With both flags true, image loading pauses while the list scrolls or flings and resumes
        // when it stops.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));
        loadingLayout = (LinearLayout) getView().findViewById(
                R.id.loadingLay);
        contentResolver = activity.getContentResolver();
        // The MediaStore queries and cursor walks run on the executor rather than the UI thread.
        // This depends on onCreateView having created the executor first.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // 清空相册列表
                albums.clear();
                // The album list and the thumbnail map are both emptied first, so a repeated scan
                // starts from nothing instead of adding duplicate albums.
                ThumbnailPathCache.clearPaths();
                String[] thumbColumns = {MediaStore.Images.Thumbnails._ID,
                        MediaStore.Images.Thumbnails.IMAGE_ID,
                        MediaStore.Images.Thumbnails.DATA};
                Cursor cursorThumbnails = contentResolver.query(
                        MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        thumbColumns, null, null, null);

                if (cursorThumbnails != null
                        && cursorThumbnails.moveToFirst()) {
                    final int imageIdIndex = cursorThumbnails
                            .getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                    final int imagePathIndex = cursorThumbnails
                            .getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                    Integer imageIdValue;
                    String imagePathValue;
                    do {
                        imageIdValue = cursorThumbnails.getInt(imageIdIndex);
                        imagePathValue = cursorThumbnails.getString(imagePathIndex);
                        ThumbnailPathCache.putPath(imageIdValue,
                                "file://" + imagePathValue);
                    } while (cursorThumbnails.moveToNext());
                }
                if (cursorThumbnails != null
                        && !cursorThumbnails.isClosed()) {
                    cursorThumbnails.close();
                }

                // 优先查询SD卡的目录
                String photoSelection = null;
                String[] photoSelectionArgs = null;
                // Sorting by DATE_MODIFIED descending fills each album newest to oldest. The first
                // photo seen for a bucket becomes its cover, so the cover is that album's most
                // recently modified photo.
                String sortOrder = MediaStore.Images.Media.DATE_MODIFIED
                        + " DESC";
                // A null projection returns every column. The columns needed are looked up by name
                // on each row.
                Cursor cursor = contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, photoSelection, photoSelectionArgs,
                        // 日期最新的照片显示的最上面
                        sortOrder);
                // 相册列表
                HashMap<String, AlbumInfo> albumMap = new HashMap<>();
                // Albums are keyed by bucket display name alone, so two folders with the same
                // display name merge into one album.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int photoImageId = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.Images.Media._ID));
                        String photoPath = cursor
                                .getString(cursor
                                        .getColumnIndex(MediaStore.Images.Media.DATA));
                        String albumName = cursor
                                .getString(cursor
                                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        // 图片列表
                        List<PhotoInfo> list = new ArrayList<>();
                        PhotoInfo photoInfo = new PhotoInfo();
                        // For a known album, the photo is added to the end of that album's list.
                        // The remove, set and put that follow write the same AlbumInfo object
                        // back.
                        if (albumMap.containsKey(albumName)/* 已经有图片 */) {
                            AlbumInfo albumInfo = albumMap.remove(albumName);
                            int index = 0;
                            if (albums.contains(albumInfo)) {
                                index = albums.indexOf(albumInfo);
                            }
                            photoInfo.setImage_id(photoImageId);
                            photoInfo.setPath_file("file://" + photoPath);// 文件的本地路径
                            photoInfo.setPath_absolute(photoPath);//本地图片的绝对路径
                            albumInfo.getList().add(photoInfo);
                            albums.set(index, albumInfo);
                            // 更新
                            albumMap.put(albumName, albumInfo);
                        } else {
                            // For the first photo of a bucket, a new album is created with a
                            // one-photo list. That photo's id and paths also become the album's
                            // cover fields, which AlbumAdapter loads from path_file.
                            AlbumInfo albumInfo = new AlbumInfo();
                            list.clear();
                            photoInfo.setImage_id(photoImageId);
                            photoInfo.setPath_file("file://" + photoPath);
                            photoInfo.setPath_absolute(photoPath);
                            list.add(photoInfo);
                            // 相册的封面
                            albumInfo.setImage_id(photoImageId);
                            albumInfo.setPath_file("file://" + photoPath);
                            albumInfo.setPath_absolute(photoPath);
                            albumInfo.setName_album(albumName);
                            albumInfo.setList(list);
                            albums.add(albumInfo);
                            albumMap.put(albumName, albumInfo);//相册名字album作为key
                        }

                    } while (cursor.moveToNext());
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // Sent only after both cursors are closed and albums is complete.
                handler.sendEmptyMessage(0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 每个相册列表设置点击事件

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes albums directly, matching the adapter built over the same list.
                listener.onAlbumSelected(albums.get(position).getList());
            }

        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (listener == null) {
            // Only the first attach sets the listener. The cast throws ClassCastException if the
            // host activity does not implement OnAlbumSelectListener.
            listener = (OnAlbumSelectListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // One executor for the fragment: a recreated view queues its scan behind an earlier one.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return inflater.inflate(R.layout.common_fragment_photofolder,
                container, false);
    }

    // 由宿主activity实现，点击相册时回调
    public interface OnAlbumSelectListener {
        public void onAlbumSelected(List<PhotoInfo> list);
    }
}
