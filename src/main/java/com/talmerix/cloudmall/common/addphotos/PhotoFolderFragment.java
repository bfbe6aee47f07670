/*
 * Lists the device's image albums by querying the media store on a background thread, and hands
 * each tapped album's photos to the host activity. The executor is created in onCreateView and
 * used in onActivityCreated. The worker first refills ThumbnailPathCache with image id to
 * thumbnail file URIs. It then groups every image, newest modified first, into AlbumInfo entries
 * keyed by bucket display name. When done it messages the handler, which hides the loading view
 * and builds the adapter. The albums list is filled by the worker and read by the adapter and the
 * item click listener.
 */
package com.talmerix.cloudmall.common.addphotos;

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
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoFolderFragment extends BaseFragment {

    private ListView albumListView;
    /**
     * Taken from the host activity in onAttach. A host that does not implement the interface fails
     * there with a ClassCastException.
     */
    private OnAlbumSelectedListener callback;
    private ContentResolver contentResolver;
    /**
     * Filled by the background load and read on the UI side once the handler has run.
     */
    private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
    private ExecutorService executor;
    private AlbumAdapter albumAdapter;
    private LinearLayout loadingLayout;
    private Activity hostActivity;

    /**
     * Built as a field when the fragment is constructed, so it handles messages on that thread's
     * looper. SelectPhotoActivity constructs the fragment in its onCreate.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingLayout.setVisibility(View.GONE);
            if (hostActivity != null) {
                albumAdapter = new AlbumAdapter(hostActivity, albums);
                albumListView.setAdapter(albumAdapter);
            }
        }
    };

    public interface OnAlbumSelectedListener {
        void onAlbumSelected(List<PhotoInfo> photos);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        albumListView = (ListView) getView().findViewById(R.id.listView);
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        albumListView.setOnScrollListener(listener);
        loadingLayout = (LinearLayout) getView().findViewById(R.id.loadingLay);
        // hostActivity was set in onAttach, which runs before this callback.
        contentResolver = hostActivity.getContentResolver();
        // The executor exists by now, because onCreateView creates it and runs before
        // onActivityCreated.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Clearing first keeps a repeated load from duplicating albums.
                albums.clear();
                // step 1: 缩略图的列表
                ThumbnailPathCache.clearPaths();
                String[] thumbColumns = {MediaStore.Images.Thumbnails._ID,
                        MediaStore.Images.Thumbnails.IMAGE_ID,
                        MediaStore.Images.Thumbnails.DATA};

                Cursor thumbsCursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        thumbColumns, null, null, null);

                // moveToFirst is false for an empty result, so an empty or null cursor adds no
                // thumbnails.
                if (thumbsCursor != null && thumbsCursor.moveToFirst()) {
                    int thumbImageIdCol = thumbsCursor.getColumnIndex(
                            MediaStore.Images.Thumbnails.IMAGE_ID);
                    int thumbDataCol = thumbsCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

                    do {
                        int thumbImageID = thumbsCursor.getInt(thumbImageIdCol);
                        String thumbPath = thumbsCursor.getString(thumbDataCol);
                        ThumbnailPathCache.putPath(thumbImageID, "file://" + thumbPath);
                    } while (thumbsCursor.moveToNext());
                }

                if (thumbsCursor != null && !thumbsCursor.isClosed()) {
                    thumbsCursor.close();
                }

                // step 2: 创建一个相册列表，将所有图片插入
                Cursor mediaCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // Maps each bucket name to its album so later images from the same bucket join it.
                // Display order comes from albums, not from this map.
                Map<String, AlbumInfo> tempAlbumsMap = new HashMap<String, AlbumInfo>();
                if (mediaCursor != null && mediaCursor.moveToFirst()) {
                    do {
                        int imageId = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.Images.Media._ID));
                        String path = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        String name = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));

                        List<PhotoInfo> list = new ArrayList<PhotoInfo>();
                        AlbumInfo album;
                        PhotoInfo photoInfo = new PhotoInfo();
                        // For a known bucket, the photo is appended to the album's list. The
                        // album's index is found in albums, falling back to 0, and the album is
                        // stored back there and re-entered in the map.
                        if (tempAlbumsMap.containsKey(name)) {
                            album = tempAlbumsMap.remove(name);
                            int position;
                            if (albums.contains(album)) {
                                position = albums.indexOf(album);
                            } else {
                                position = 0;
                            }
                            photoInfo.setImage_id(imageId);
                            photoInfo.setPath_file("file://" + path);
                            photoInfo.setPath_absolute(path);
                            album.getList().add(photoInfo);
                            albums.set(position, album);
                            tempAlbumsMap.put(name, album);
                        } else {
                            // For a new bucket, this image becomes both the album's first photo
                            // and its cover. The album is appended, so albums ends up ordered by
                            // each bucket's newest image.
                            album = new AlbumInfo();
                            list.clear();
                            photoInfo.setImage_id(imageId);
                            photoInfo.setPath_file("file://" + path);
                            photoInfo.setPath_absolute(path);
                            list.add(photoInfo);
                            album.setImage_id(imageId);
                            album.setPath_file("file://" + path);
                            album.setPath_absolute(path);
                            album.setName_album(name);
                            album.setList(list);
                            albums.add(album);
                            tempAlbumsMap.put(name, album);
                        }
                    } while (mediaCursor.moveToNext());
                }

                if (mediaCursor != null && !mediaCursor.isClosed()) {
                    mediaCursor.close();
                }

                // The message content is ignored; any message tells the UI that the album list is
                // ready.
                handler.sendEmptyMessage(0);
            }
        });

        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the album's own photo list object to the host, which resets and displays
                // it.
                callback.onAlbumSelected(albums.get(position).getList());
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
        // A callback that is already set is kept on later attaches.
        if (callback == null) {
            callback = (OnAlbumSelectedListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // One single-thread executor for the fragment, so its loads, a recreated view's too, run one at a time.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return inflater.inflate(R.layout.common_fragment_photofolder, container, false);
    }
}
