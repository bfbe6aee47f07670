/*
 * Uploads one or several local images to cloud storage through the UploadManager and reports the
 * outcome to a caller's handler. A public upLoadPicture call records the path or list and asks
 * UploadPictureBiz for an upload token. The private handler built in the constructor reacts to the
 * token reply by calling startUpload on a thread-pool worker. Each worker downsamples the image,
 * re-encodes it as JPEG into the app cache directory, uploads it and posts success or failure back
 * to that handler, which then sends the caller's own code with an UploadPictureVo. The mode flag,
 * paths and result lists are instance fields that a new call overwrites; static helpers also
 * compute file or directory sizes.
 */
package com.talmerix.cloudmall.common.utils.uploadpicture.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.talmerix.cloudmall.application.MyApplication;
import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.common.utils.BitmapSampleUtils;
import com.talmerix.cloudmall.common.utils.CommonParams;
import com.talmerix.cloudmall.common.utils.DeviceUtils;
import com.talmerix.cloudmall.common.utils.ThreadPoolUtils;
import com.talmerix.cloudmall.common.utils.uploadpicture.biz.UploadPictureBiz;
import com.talmerix.cloudmall.common.utils.uploadpicture.bizimpl.UploadPictureBizImpl;
import com.talmerix.cloudmall.common.utils.uploadpicture.vo.UploadPictureTokenVo;
import com.talmerix.cloudmall.common.utils.uploadpicture.vo.UploadPictureVo;
import com.talmerix.cloudmall.log2.Logger;
import com.talmerix.cloudmall.common.utils.uploadpicture.message.UploadPictureMessage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片工具类
 */
public class UploadPictureUtils {
    
    /**
     * 品牌管理上传图片空间
     */
    private static final String BRAND = "brand";

    /**
     * 物品管理上传图片空间
     */
    private static final String GOODS = "goods";

    /**
     * 门店管理上传图片空间
     */
    private static final String STORE = "store";

    /**
     * 物业管理上传图片空间
     */
    private static final String PROPERTY = "property";

    /**
     * 运营管理上传图片空间
     */
    private static final String OPERATE = "operate";

    /**
     * 广告管理上传图片空间
     */
    private static final String ADVERT = "advert";

    /**
     * 订单管理上传图片空间
     */
    private static final String ORDER = "order";

    /**
     * 我的信息管理上传图片空间
     */
    private static final String MYINFO = "myinfo";
    
    /**
     * 物业服务上传图片空间
     */
    private static final String PROPERTYSERVICE = "propertyservice";
    
    /**
     * 字节
     */
    private static final int SIZETYPE_B = 1;

    /**
     * 千字节
     */
    private static final int SIZETYPE_KB = 2;

    /**
     * 兆
     */
    private static final int SIZETYPE_MB = 3;

    /**
     * 1024兆
     */
    private static final int SIZETYPE_GB = 4;
    
    /**
     * 存储Token的键
     */
    private static final String TOKEN = "token";
    
    /**
     * 存储设置上传过期时间的键
     */
    private static final String DEADLINE = "deadline";
    
    /**
     * 存储从七牛服务器中返回的KEY对应的键
     */
    private static final String KEY = "key";
    
    /**
     * 展示图片的Activity
     */
    private Activity activity;
    
    /**
     * Set in the constructor from UploadPictureBizImpl.newInstance(); only used to request the
     * upload token, whose reply comes back to myHandler.
     */
    private UploadPictureBiz uploadPictureBiz;
    
    /**
     * 图片在本地缓存中的路径
     */
    private String imagePath;
    
    /**
     * 是否是上传一个多张图片
     */
    private boolean isUploadList = false;

    /**
     * 用来保存上传成功图片在后台保存的key集合，就是图片在服务器中的路径
     */
    private ArrayList<String> successPaths = new ArrayList<String>();
    
    /**
     * 用来保存上传失败图片在手机中的路径
     */
    private ArrayList<String> failPaths = new ArrayList<String>();
    
    /**
     * 上传的所有图片在手机中路径的集合
     */
    private List<String> imagePaths = new ArrayList<String>();
    
    /**
     * One parameter object reused by every upLoadPicture call; each call puts fresh data into it
     * before requesting a token.
     */
    private CommonParams requestParams = new CommonParams();
    
    /**
     * Replaced by the token reply object when GETUPLOADTOKENSUCCESS arrives; its data string is
     * the token handed to startUpload.
     */
    private UploadPictureTokenVo uploadPictureTokenVo = new UploadPictureTokenVo();
    
    /**
     * Shared by the single and list uploads; every put on it gets a completion handler that
     * reports back through myHandler.
     */
    private UploadManager uploadManager;
    
    /**
     * Stays null when the constructor's context is not an Activity, and both upLoadPicture methods
     * then return without doing anything.
     */
    private ActivityHandler myHandler;
    
    /**
     * smImageSuccess and smImageFail are the caller's own message codes; results are delivered to
     * myHandlerUtils under those codes with an UploadPictureVo as obj.
     */
    public UploadPictureUtils(Context mContext,final ActivityHandler myHandlerUtils,final int smImageSuccess,final int smImageFail){
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        uploadPictureBiz = UploadPictureBizImpl.newInstance();
        // The internal handler, and with it the whole upload flow, exists only for an Activity
        // context, since it needs the Activity for finishing checks, the toast and the application
        // cache directory.
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
            myHandler = new ActivityHandler(activity){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Once the Activity is finishing every internal message is dropped, so the
                    // caller receives no result at all.
                    if (!activity.isFinishing()) {
                        switch (msg.what) {
                        case UploadPictureMessage.UPLOADPICTURESUCCESS://上传图片成功
                            // Drops any still-queued success message of the same code on the
                            // caller's handler before posting the new one.
                            myHandlerUtils.removeMessages(smImageSuccess);
                            // In single mode obj is the server key string posted by the single
                            // startUpload; in list mode obj is empty, and the result is read from
                            // the two shared lists instead.
                            if (!isUploadList) {
                                Message message = new Message();
                                message.what = smImageSuccess;
                                UploadPictureVo smallImageVo = new UploadPictureVo();
                                smallImageVo.setSuccessPath(msg.obj.toString());
                                message.obj = smallImageVo;
                                myHandlerUtils.sendMessage(message);
                            }else{
                                Message message = new Message();
                                message.what = smImageSuccess;
                                UploadPictureVo smallImageVo = new UploadPictureVo();
                                // For example, 3 images with 2 accepted and 1 rejected give a vo
                                // with two server keys in successPaths and one local path in
                                // failPaths.
                                smallImageVo.setSuccessPaths(successPaths);
                                smallImageVo.setFailPaths(failPaths);
                                message.obj = smallImageVo;
                                myHandlerUtils.sendMessage(message);
                            }
                            break;
                        case UploadPictureMessage.UPLOADPICTUREFAIL://上传图片失败
                            // A failure posts the caller's fail code, so any earlier queued fail
                            // message of that code is removed first.
                            myHandlerUtils.removeMessages(smImageFail);
                            Message message = new Message();
                            message.what = smImageFail;
                            UploadPictureVo smallImageVo = new UploadPictureVo();
                            smallImageVo.setSuccessPaths(successPaths);
                            // failPaths is rebuilt as a copy of every path in imagePaths,
                            // replacing any per-image entries collected so far, while successPaths
                            // is passed on unchanged.
                            failPaths.clear();
                            failPaths.addAll(imagePaths);
                            smallImageVo.setFailPaths(failPaths);
                            message.obj = smallImageVo;
                            myHandlerUtils.sendMessage(message);
                            break;
                        case UploadPictureMessage.GETUPLOADTOKENSUCCESS://获取token成功
                            uploadPictureTokenVo = (UploadPictureTokenVo) msg.obj;
                            // Only a non-null reply with code 0 counts as a granted token; any
                            // other code turns into UPLOADPICTUREFAIL, so the caller always hears
                            // back through smImageFail.
                            if (uploadPictureTokenVo != null && uploadPictureTokenVo.getCode() == 0) {
                                if (!isUploadList) {
                                    // isUploadList and the stored path or list were set by
                                    // upLoadPicture before the token request, which is why that
                                    // method must assign them first.
                                    if (!TextUtils.isEmpty(imagePath)) {
                                        startUpload(imagePath, uploadPictureTokenVo.getData());
                                    }
                                }else{
                                    if (imagePaths != null && imagePaths.size() > 0) {
                                        startUpload(imagePaths, uploadPictureTokenVo.getData());
                                    }
                                }
                            }else{
                                myHandler.sendEmptyMessage(UploadPictureMessage.UPLOADPICTUREFAIL);
                            }
                            break;
                        case UploadPictureMessage.GETUPLOADTOKENFAIL://获取token失败
                            // Shows a toast, then routes into the common failure branch so the
                            // caller also gets smImageFail.
                            Toast.makeText(activity, "申请上传凭证失败!", Toast.LENGTH_LONG).show();
                            myHandler.sendEmptyMessage(UploadPictureMessage.UPLOADPICTUREFAIL);
                            break;
                        }
                    }
                }
            };
        }
    }

    /**
     * 转换文件大小
     * 
     * @param fileS
     *            文件大小（字节）
     * @param sizeType
     *            大小类型
     * @return 转换后的大小
     */
    private static double FormetFileSize(long fileS, int sizeType) {
        // "#.00" rounds to two decimals. For example, 1536 bytes as SIZETYPE_KB gives 1536 / 1024
        // = 1.50, returned as 1.5, and 5,242,880 bytes as SIZETYPE_MB gives 5.0. An unknown
        // sizeType returns 0. The point is always '.', whatever the device's locale, so Double.valueOf
        // can read the text back.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        // Stays 0 for an unrecognised sizeType because no case assigns it.
        double fileSizeLong = 0;
        switch (sizeType) {
        case SIZETYPE_B:
            fileSizeLong = Double.valueOf(df.format((double) fileS));
            break;
        case SIZETYPE_KB:
            fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
            break;
        case SIZETYPE_MB:
            // 1048576 is 1024 * 1024 and 1073741824 is 1024 * 1024 * 1024, so these cases give
            // mebibytes and gibibytes.
            fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
            break;
        case SIZETYPE_GB:
            fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
            break;
        default:
            break;
        }
        return fileSizeLong;
    }

    /**
     * 获得文件或不同文件夹中所有的文件的大小的总和
     * 
     * @param filePath
     * @param sizeType
     *            大小类型
     * @return 转换后的大小
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        // A directory is summed recursively, anything else is measured as one file; any exception
        // is logged and the size stays 0, so the method returns 0 rather than throwing.
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("获取文件大小", "获取失败!");
        }
        return FormetFileSize(blockSize, sizeType);
    }

    /**
     * 获取指定文件大小，文件不存在时创建该文件
     * 
     * @param file
     * @return 文件大小（字节）
     * @throws IOException
     */
    private static long getFileSize(File file) throws IOException {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            // The size is taken as the stream's available() count right after opening, i.e. the
            // bytes readable from the start.
            fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        } else {
            // A missing path is created as an empty file and reported as 0 bytes, so calling this
            // has the side effect of leaving that file behind.
            file.createNewFile();
            Logger.error("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 获取所有文件的大小总和
     * 
     * @param f
     * @return 文件大小总和（字节）
     * @throws IOException
     */
    private static long getFileSizes(File f) throws IOException {
        long size = 0;
        // Walks every entry: subdirectories recurse and add their totals, files add getFileSize,
        // so the result is the byte total of the whole tree.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }
    
    /**
     * 获取上传的图片类型
     * 
     * @param type
     * @return 空间名称
     */
    private String getSpaceName(int type) {
        // Maps the type code 0 to 8 onto the storage space names; any other code leaves the empty
        // string, which is still sent as the token request data.
        String spaceName = "";
        switch (type) {
        case 0:// 品牌の图片
            spaceName = BRAND;
            break;
        case 1://物品の图片
            spaceName = GOODS;
            break;
        case 2://门店の图片
            spaceName = STORE;
            break;
        case 3://物业の图片
            spaceName = PROPERTY;
            break;
        case 4://运营の图片
            spaceName = OPERATE;
            break;
        case 5://广告の图片
            spaceName = ADVERT;
            break;
        case 6://订单の图片
            spaceName = ORDER;
            break;
        case 7://我的信息の图片
            spaceName = MYINFO;
            break;
        case 8://物业服务の图片
            spaceName = PROPERTYSERVICE;
            break;
        }
        return spaceName;
    }
    
    /**
     * The file name's extension from its last dot, e.g. ".jpg"; none when there is no dot.
     */
    private static String extension(String path) {
        int dot = path.lastIndexOf(".");
        return dot < 0 ? "" : path.substring(dot);
    }

    /**
     * Writes the bitmap as JPEG at quality 80, replacing whatever the file held before; the file
     * is created first when absent.
     */
    private void saveFile(Bitmap bm, String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            file.createNewFile();
        }
        // The stream is flushed and closed here but not in a finally block, so an exception from
        // compress leaves it open and propagates to the caller.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }
    
    /**
     * 开始上传图片
     * 
     * @param imagePath
     *            图片在本地缓存中的路径
     * @param uptoken
     *            用户上传图片时需要验证的token
     */
    private void startUpload(final String imagePath, final String uptoken) {
        // All decoding, re-encoding and the upload call run on a pool thread; results return only
        // as messages to myHandler.
        ThreadPoolUtils.getExecutor().execute(new Runnable() {
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                // The deadline is epoch seconds one hour ahead, e.g. 1,700,000,000 now gives
                // 1,700,003,600.
                params.put(DEADLINE, String.valueOf(System.currentTimeMillis() / 1000 + 3600));
                UploadOptions opt = new UploadOptions(params, null, false, null, null);
                // The cache file name is the current millisecond count plus the source's extension
                // from its last dot, e.g. "photo.jpg" gives "<millis>.jpg"; a name without a dot gets none.
                String newFilename = System.currentTimeMillis() + extension(imagePath);
                try {
                    // The cache copy lives in the application's cache directory, created here when
                    // missing, and is deleted in the completion callback after the upload
                    // finishes.
                    File cacheDir = ((MyApplication) activity.getApplication()).getCacheDirectory();
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    File file = new File(cacheDir, newFilename);
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (Exception e) {
                            Logger.error(UploadPictureUtils.class.getSimpleName(), e.getMessage());
                        }
                    }
                    // First pass decodes bounds only: with inJustDecodeBounds set, decodeFile
                    // fills in the image dimensions without allocating pixels.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inDither = false;
                    options.inPurgeable = true;
                    options.inTempStorage = new byte[12 * 1024];
                    options.inJustDecodeBounds = true;
                    File files = new File(imagePath);
                    Bitmap imageBitmap = null;
                    getFileOrFilesSize(imagePath, SIZETYPE_KB);
                    FileInputStream fs = null;
                    try {
                        // The stream is opened before the bounds pass; decodeFile reads the path
                        // separately, so this stream is still unread when decodeStream uses it for
                        // the real decode.
                        fs = new FileInputStream(files);
                        if (fs != null) {
                            BitmapFactory.decodeFile(imagePath, options);
                            // The sample size is computed from the bounds just read, with -1 and
                            // the product 1080 * 1920 as the other arguments, and the flag must be
                            // cleared next or decodeStream would again return no pixels.
                            options.inSampleSize = BitmapSampleUtils.calculateSampleSize(options, -1, 1080 * 1920);
                            options.inJustDecodeBounds = false;
                            imageBitmap = BitmapFactory.decodeStream(fs, null, options);
                            if (imageBitmap != null) {
                                // Only a successfully decoded bitmap is saved; when decoding
                                // yields null, the cache file keeps whatever it already held and
                                // is still uploaded below.
                                saveFile(imageBitmap, file.getAbsolutePath());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fs != null) {
                            fs.close();
                        }
                        // The bitmap has already been written out, so its pixel memory is released
                        // here whether or not saving succeeded.
                        if (imageBitmap != null) {
                            if (!imageBitmap.isRecycled()) {
                                imageBitmap.recycle();
                                System.gc();
                            }
                        }
                    }
                    // The upload key is the uptime in milliseconds concatenated with the device
                    // key string, e.g. uptime 98765 gives "98765" followed by that string.
                    final String key = SystemClock.uptimeMillis() + DeviceUtils.getDeviceKey(activity);
                    uploadManager.put(file, key, uptoken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            // On success the server's "key" field becomes the message obj, which
                            // the handler forwards as the single success path; any non-OK response
                            // posts UPLOADPICTUREFAIL.
                            if (info.isOK()) {
                                try {
                                    String responseKey = res.optString(KEY);
                                    Message message = new Message();
                                    message.what = UploadPictureMessage.UPLOADPICTURESUCCESS;
                                    message.obj = responseKey;
                                    myHandler.sendMessage(message);
                                } catch (Exception e) {
                                    myHandler.sendEmptyMessage(UploadPictureMessage.UPLOADPICTUREFAIL);
                                }
                            } else {
                                myHandler.sendEmptyMessage(UploadPictureMessage.UPLOADPICTUREFAIL);
                            }
                            // The cache copy is removed after every outcome, success or failure.
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }, opt);
                } catch (Exception ex) {
                    Logger.error(UploadPictureUtils.class.getSimpleName(), ex.getMessage());
                    myHandler.sendEmptyMessage(UploadPictureMessage.UPLOADPICTUREFAIL);
                }
            }
        });
    }

    /**
     * 开始上传图片
     * 
     * @param imagePaths
     *            图片在本地缓存中的路径
     * @param uptoken
     *            用户上传图片时需要验证的token
     */
    private void startUpload(final List<String> imagePaths, final String uptoken) {
        // Handles a whole list on one pool thread: each image is prepared and handed to
        // uploadManager in turn, and results are gathered by the completion callbacks.
        ThreadPoolUtils.getExecutor().execute(new Runnable() {
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                // One UploadOptions with a deadline an hour ahead is built once and shared by
                // every image in this batch.
                params.put(DEADLINE, String.valueOf(System.currentTimeMillis() / 1000 + 3600));
                UploadOptions opt = new UploadOptions(params, null, false, null, null);
                for (final String imagePath : imagePaths) {
                    // Each image gets its own cache file name from the current milliseconds plus
                    // the source extension.
                    final String newFilename = System.currentTimeMillis() + extension(imagePath);
                    try {
                        File cacheDir = ((MyApplication) activity.getApplication()).getCacheDirectory();
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }
                        // Unlike the single upload, this file is not created in advance; saveFile
                        // creates it when the decode succeeds.
                        final File file = new File(cacheDir, newFilename);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        options.inDither = false;
                        options.inPurgeable = true;
                        options.inTempStorage = new byte[12 * 1024];
                        File files = new File(imagePath);
                        Bitmap imageBitmap = null;
                        getFileOrFilesSize(imagePath, SIZETYPE_KB);
                        FileInputStream fs = null;
                        try {
                            fs = new FileInputStream(files);
                            if (fs != null) {
                                // Same two-pass decode as the single upload: bounds first, then
                                // the downsampled decode from the still-unread stream.
                                BitmapFactory.decodeFile(imagePath, options);
                                options.inSampleSize = BitmapSampleUtils.calculateSampleSize(options, -1, 1080 * 1920);

                                options.inJustDecodeBounds = false;
                                imageBitmap = BitmapFactory.decodeStream(fs, null, options);
                                if (imageBitmap != null) {
                                    saveFile(imageBitmap, file.getAbsolutePath());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fs != null) {
                                fs.close();
                            }
                            if (imageBitmap != null) {
                                if (!imageBitmap.isRecycled()) {
                                    imageBitmap.recycle();
                                    System.gc();
                                }
                            }
                        }
                        final String key = SystemClock.uptimeMillis() + DeviceUtils.getDeviceKey(activity);
                        uploadManager.put(file, key, uptoken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                if (info.isOK()) {
                                    try {
                                        String responseKey = res.optString(KEY);
                                        // Each completion adds one entry, a server key on success
                                        // or the local path on failure, to the shared lists that
                                        // the handler later copies into the result.
                                        successPaths.add(responseKey);
                                    } catch (Exception e) {
                                        failPaths.add(imagePath);
                                    }
                                } else {
                                    failPaths.add(imagePath);
                                }
                                // The batch is reported only when the two lists together reach the
                                // list size, e.g. the third callback for 3 images posts
                                // UPLOADPICTURESUCCESS even if some images failed; the failures
                                // travel in failPaths.
                                if (failPaths.size() + successPaths.size() == imagePaths.size()) {
                                    myHandler.sendEmptyMessage(UploadPictureMessage.UPLOADPICTURESUCCESS);
                                }
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }, opt);
                    } catch (Exception ex) {
                        Logger.error(UploadPictureUtils.class.getSimpleName(), ex.getMessage());
                        myHandler.sendEmptyMessage(UploadPictureMessage.UPLOADPICTUREFAIL);
                    }
                }
            }
        });
    }
    
    /**
     * 上传单张图片
     * 
     * @param imagePath
     *            图片在本地缓存中的路径
     * @param type
     *            选择上传图片存放到七牛提供的空间名称的唯一标识
     */
    public void upLoadPicture(String imagePath, int type) {
        // Does nothing unless the constructor received an Activity; otherwise it records single
        // mode and the path before requesting a token, because the handler reads both when the
        // reply arrives.
        if (myHandler != null) {
            isUploadList = false;
            this.imagePath = imagePath;
            JSONObject data = new JSONObject();
            try {
                // The space name for the type code is sent under the "token" key as the token
                // request data; an unknown code sends the empty string.
                data.put(TOKEN, getSpaceName(type));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestParams.putData(data);
            // The reply arrives later on myHandler as GETUPLOADTOKENSUCCESS or GETUPLOADTOKENFAIL,
            // and only then does startUpload run.
            uploadPictureBiz.getUploadToken(myHandler, requestParams, UploadPictureMessage.GETUPLOADTOKENSUCCESS, UploadPictureMessage.GETUPLOADTOKENFAIL, UploadPictureTokenVo.class);
        }
    }
    
    /**
     * 上传多张图片
     * 
     * @param imagePaths
     *            图片在本地缓存中的路径集合
     * @param type
     *            选择上传图片存放到七牛提供的空间名称的唯一标识
     */
    public void upLoadPicture(List<String> imagePaths, int type) {
        // Same flow as the single upload, but in list mode; the list is kept by reference, so the
        // caller should not change it while the batch is running.
        if (myHandler != null) {
            getSpaceName(type);
            isUploadList = true;
            this.imagePaths = imagePaths;
            // Each batch counts its own results.
            successPaths = new ArrayList<String>();
            failPaths = new ArrayList<String>();
            JSONObject data = new JSONObject();
            try {
                data.put(TOKEN, getSpaceName(type));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestParams.putData(data);
            // When the token arrives, the handler calls the list startUpload only if the stored
            // list is non-empty; an empty list starts no upload and reports nothing.
            uploadPictureBiz.getUploadToken(myHandler, requestParams, UploadPictureMessage.GETUPLOADTOKENSUCCESS, UploadPictureMessage.GETUPLOADTOKENFAIL, UploadPictureTokenVo.class);
        }
    }

}
