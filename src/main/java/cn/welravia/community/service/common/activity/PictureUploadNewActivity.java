/*
 * Runs a screen that picks a gallery image or takes a camera photo, previews it, re-encodes it as
 * JPEG and uploads it with a module name. The shared uploadImage field carries the chosen file: it
 * is set by initData, onActivityResult or setPicToView, then read by fileUploadExcute and the
 * response handlers, which record the returned path and domain on it. The overridden finish passes
 * uploadImage to the static observable. When the starting intent carries picType, the flow runs on
 * its own: the camera opens at once, and a captured photo is stamped with text and uploaded
 * without a button press.
 */
package cn.welravia.community.service.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseHttpTaskCallBack;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandImageUpload;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.BitmapUtil;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.ImageUtils;
import cn.welravia.wisdom.base.http.exception.HttpException;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.TipUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.http.ParseException;

/**
 * 文件上传新方法
 *
 */
public class PictureUploadNewActivity extends cn.welravia.wisdom.base.activity.BaseActivity {
    /**
     * Static, so observers registered on it are not tied to any one activity instance; finish
     * hands the current UploadImage to notifyObservers, and hasChanged is overridden to always
     * report true.
     */
    public static Observable observable = new Observable() {
        @Override
        public boolean hasChanged() {
            return true;
        }
    };
    /**
     * Directory name under external storage where fileUploadExcute writes the re-encoded JPEG that
     * is actually sent.
     */
    public static String tempPicDir = "cn.welravia.community.service.temp.pic";
    public String addr;
    /**
     * Request codes that onActivityResult uses to tell camera, gallery and crop results apart.
     */
    protected final static int IMAGE_CAPTURE_REQUESTCODE = 0;
    protected final static int IMAGE_GET_REQUESTCODE = 1;
    protected final static int IMAGE_CUT_REQUESTCODE = 2;
    /**
     * Set in the camera click handler before the capture intent starts, and read back when the
     * capture result arrives, because the camera writes to this file and returns no path.
     */
    public String photoPath;
    /**
     * The image being handled; null until one is chosen or passed in through the "ima" extra.
     */
    private ExpandImageUpload.UploadImage uploadImage;
    private ImageView uploadBtn;
    private DisplayImageOptions options;
    private ImageView image;
    private String picType;
    /* 要上传的图片的模块名。默认：通用模块 */
    private String module = "common";
    private BaseVolleyBo baseVolleyBo;
    /**
     * Chooses the stamp time in getDrawText: true uses the file's last-modified time, false uses
     * the current time.
     */
    private boolean drawCreateTime;

    @Override
    protected void initComponents() {
        CommonTitleView title = (CommonTitleView) findViewById(R.id.titlebar);
        title.setRightButtonVisibility(View.GONE);
        title.setTitleText("附件上传");

        baseVolleyBo = new BaseVolleyBo(this.mContext);
        uploadBtn = (ImageView) this.findViewById(R.id.sc);
        image = (ImageView) this.findViewById(R.id.img);
        // The wj view opens the system gallery; the result arrives with IMAGE_GET_REQUESTCODE.
        this.findViewById(R.id.wj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE_GET_REQUESTCODE);
            }
        });
        this.findViewById(R.id.pz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Photos go under external storage in a folder named after the package, or under
                // the data directory when external media is removed.
                String sPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName() + "/";
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
                    sPath = Environment.getDataDirectory().getAbsolutePath() + "/" + getPackageName() + "/";
                }
                File f = new File(sPath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                // Names the file from the current milliseconds plus a random 0–999, e.g.
                // 123456_42.JPG, so repeated captures within one millisecond rarely collide.
                File outPhoto = new File(f, Calendar.getInstance().getTimeInMillis() + "_" + (int) (Math.random() * 1000) + ".JPG");
                photoPath = outPhoto.getAbsolutePath();

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera save the full image to outPhoto.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outPhoto));
                startActivityForResult(intent, IMAGE_CAPTURE_REQUESTCODE);
            }
        });

        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                fileUploadExcute();
            }
        });
    }

    @Override
    protected void initData() {
        // Each extra replaces its default only when present: "ima" supplies an existing image,
        // "module" overrides "common".
        if (getIntent() != null) {
            if (this.getIntent().getSerializableExtra("ima") != null) {
                uploadImage = (ExpandImageUpload.UploadImage) this.getIntent().getSerializableExtra("ima");
            }
            if (this.getIntent().getStringExtra("module") != null) {
                module = this.getIntent().getStringExtra("module");
            }
            // A picType hides the gallery button and its companion view, then opens the camera
            // right away, so only a fresh photo can be used.
            if (this.getIntent().getStringExtra("picType") != null) {
                picType = this.getIntent().getStringExtra("picType");
                this.findViewById(R.id.wj).setVisibility(View.GONE);
                this.findViewById(R.id.imageView4).setVisibility(View.GONE);
                this.findViewById(R.id.pz).performClick();
            }
        }

        // No memory or disk caching, so a re-taken photo at the same path is not shown stale;
        // corners are rounded with radius 20.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.popu_photo) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.popu_photo) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.popu_photo) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(false) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new RoundedBitmapDisplayer(20))// 设置是否圆角
                .build();

        // A downloadUrl takes precedence over a local filePath when both are set.
        if (uploadImage != null
                && uploadImage.downloadUrl != null) {
            ImageUtils.DisplayImage(FileUtil.getFilePath(uploadImage.downloadUrl), image, options);
        } else if (uploadImage != null
                && uploadImage.filePath != null) {
            ImageUtils.DisplayImage(FileUtil.getFilePath(uploadImage.filePath), image, options);
        }
    }

    /**
     * 将图片上传到服务器
     */
    private void fileUploadExcute() {
        // Checks run in order: with no image, toast; with a non-empty uploadedUrl, close without
        // re-uploading; with no local filePath, such as an image passed in with only a
        // downloadUrl, toast.
        if (uploadImage == null) {
            TipUtils.showToast(this.mContext, "请先拍照");
            return;
        } else if (uploadImage.uploadedUrl != null && !uploadImage.uploadedUrl
                .equals("")) {
            finish();
            return;
        } else if (uploadImage.filePath == null) {
            TipUtils.showToast(this.mContext, "请先拍照");
            return;
        }

        File imgFile = new File(uploadImage.filePath);
        // Decodes a sampled-down bitmap instead of full resolution before it is redrawn and
        // re-encoded.
        Bitmap bitmap = BitmapUtil.decodeFileInSampleSize(uploadImage.filePath, 1000);

        // Only picType uploads get the app name and timestamp drawn onto the image.
        if (picType != null) {
            bitmap = BitmapUtil.drawTextToBitmap(bitmap, getDrawText(uploadImage.filePath));
        }

        // Re-encodes at quality 100; the bytes below are what get written and sent.
        byte[] bytes = BitmapUtil.compressWithJPEG(bitmap, 100);

        if (picType != null) {
            String storageDir = Environment.getExternalStorageDirectory().getPath();
            String path = storageDir + "/" + tempPicDir;
            imgFile = BitmapUtil.writeFile(bytes, path, imgFile.getName());
        } else {
            // Without picType, the re-encoded JPEG at quality 100 also goes to tempPicDir under
            // the same file name, so the picked or captured file is left as it was.
            String storageDir = Environment.getExternalStorageDirectory().getPath();
            imgFile = BitmapUtil.writeFile(bytes, storageDir + "/" + tempPicDir, imgFile.getName());
        }

        // Common public parameters come first, then the module name and the file written above.
        RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
        params.put("module", module);
        params.put("files", imgFile);
        // Only the success path is handled here; handleData reads the response.
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_FILES_UPLOAD, params, new BaseRequestListener(mContext) {
            @Override
            protected void onSuccess(String json) {
                handleData(json);
            }
        });

    }

    private String getDrawText(String filePath) {
        String drawText;
        // The result is the app name, a space, and a time formatted as yyyy-MM-dd HH:mm:ss.
        if (drawCreateTime) {
            drawText = getResources().getString(R.string.app_name) + " " + getImageTime(filePath);
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String currTime = formatter.format(new Date());
            drawText = getResources().getString(R.string.app_name) + " " + currTime;
        }
        return drawText;
    }

    private String getImageTime(String filePath) {
        File imgFile = new File(filePath);
        // Uses the file's last-modified time as the photo time.
        return DateUtils.getDate(imgFile.lastModified(), "yyyy-MM-dd HH:mm:ss");
    }

    private void handleData(String json) {
        try {
            // Expects {"data": {"filePaths": [...], "domain": ...}}; if data or filePaths is
            // missing or of another type, nothing happens and the screen stays open with no toast.
            Map myMap = (Map) JsonUtil.jsonToHierarchicalMap(json);
            if (myMap.containsKey("data") && myMap.get("data") instanceof Map) {
                Map data = (Map) myMap.get("data");
                if (data.containsKey("filePaths")
                        && data.get("filePaths") instanceof List) {
                    List imageList = (List) data.get("filePaths");
                    uploadImage.domain = (String) data.get("domain");

                    // Only the first returned path is kept; the loop breaks after one item. An
                    // empty list leaves uploadedUrl null.
                    for (Iterator iter = imageList.iterator(); iter.hasNext(); ) {
                        uploadImage.uploadedUrl = iter.next().toString();
                        break;
                    }
                    // Goes through the overridden finish. With uploadedUrl set, it notifies
                    // observers and closes; with uploadedUrl still null from an empty list, it
                    // shows the "not uploaded" prompt instead.
                    finish();
                    TipUtils.showToast(this.mContext, "文件上传成功！");
                }
            }
        } catch (ParseException e) {
            TipUtils.showToast(this.mContext, "文件上传失败！");
        }
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.pictureupload;
    }

    /**
     * 处理拍照、图库选择与截图的返回结果
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image is already in photoPath, so the result intent's data is not read.
        if (requestCode == IMAGE_CAPTURE_REQUESTCODE) {// 拍照
            if (resultCode == Activity.RESULT_OK) {
                ExpandImageUpload.UploadImage up = new ExpandImageUpload.UploadImage();
                up.filePath = photoPath;
                uploadImage = up;
                ImageUtils.DisplayImage(uploadImage.filePath, image, options);
                // In the picType flow, a successful capture goes straight to upload.
                if (picType != null) {
                    uploadBtn.performClick();
                }
            }
        } else if (IMAGE_GET_REQUESTCODE == requestCode) {// 选择图库
            if (resultCode == Activity.RESULT_OK) {
                // A null data intent throws here, and the outer catch turns it into the "file not
                // found" toast.
                Uri uri = data.getData();
                try {
                    // Content URIs are resolved to a file path through the DATA column; file: URIs
                    // already carry the path.
                    if (!uri.toString().contains("file:")) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // Blank rows are skipped, and the first usable path becomes the image; if
                        // no row qualifies, the previous uploadImage is kept.
                        while (cursor.moveToNext()) {
                            String p = cursor.getString(column_index);
                            if (p == null || p.trim().length() <= 0) {
                                continue; // 过滤掉
                            } //第一个符合条件的照片作为选择的照片。
                            ExpandImageUpload.UploadImage up = new ExpandImageUpload.UploadImage();
                            up.filePath = cursor.getString(column_index);
                            uploadImage = up;
                            ImageUtils.DisplayImage(uploadImage.filePath, image, options);
                            return;
                        }
                    } else {
                        try {
                            String path = uri.getPath();
                            ExpandImageUpload.UploadImage up = new ExpandImageUpload.UploadImage();
                            up.filePath = path;
                            uploadImage = up;
                            ImageUtils.DisplayImage(uploadImage.filePath, image, options);
                        } catch (Exception e) {
                            TipsToast.makeErrorTips(this.mContext, "文件未找到");
                        }
                    }
                } catch (Exception e) {
                    TipsToast.makeErrorTips(this.mContext, "文件未找到");
                }
            }
        } else if (IMAGE_CUT_REQUESTCODE == requestCode) {// 截图
            // The crop result is used whenever data is present, whatever the result code.
            if (data != null) {
                setPicToView(data);
            }
        }
    }

    public void startPhotoZoom(Uri uri) {

        // Opens CropImage with a circular crop; its result comes back with IMAGE_CUT_REQUESTCODE.
        Intent intent = new Intent(this, CropImage.class);
        Bundle b = new Bundle();
        b.putString("circleCrop", "true");
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // The aspect ratio follows the screen size, e.g. 1080 by 1920.
        b.putInt("aspectX", width);
        b.putInt("aspectY", height);
        intent.setDataAndType(uri, "image/*");
        intent.putExtras(b);
        startActivityForResult(intent, IMAGE_CUT_REQUESTCODE);


    }

    /**
     * save the picture data
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The cropped bitmap comes back in the "data" extra and is shown right away.
            Bitmap photo = extras.getParcelable("data");
            image.setImageBitmap(photo);

            // Saved at JPEG quality 90 under external storage /cut/, using the same
            // millis-plus-random naming as camera photos.
            String fileDir = Environment.getExternalStorageDirectory() + "/cut/";
            String fileName = Calendar.getInstance().getTimeInMillis() + "_" + (int) (Math.random() * 1000) + ".JPG";
            byte[] bytes = BitmapUtil.compressWithJPEG(photo, 90);
            BitmapUtil.writeFile(bytes, fileDir, fileName);

            // Rebuilds the path from the same directory and name, so uploadImage points at the
            // file just written.
            File f = new File(fileDir + fileName);
            ExpandImageUpload.UploadImage up = new ExpandImageUpload.UploadImage();
            up.filePath = f.getAbsolutePath();
            uploadImage = up;
        }
    }

    /**
     * Parses a response the same way handleData does, and also shows a failure toast on an HTTP
     * failure.
     */
    private BaseHttpTaskCallBack fileUploadCallBack = new BaseHttpTaskCallBack(
            this) {
        protected void onSuccess(String result) {
            try {

                Map myMap = (Map) JsonUtil.jsonToHierarchicalMap(result);
                if (myMap.containsKey("data") && myMap.get("data") instanceof Map) {
                    Map data = (Map) myMap.get("data");
                    if (data.containsKey("filePaths")
                            && data.get("filePaths") instanceof List) {
                        List imageList = (List) data.get("filePaths");
                        uploadImage.domain = (String) data.get("domain");

                        for (Iterator iter = imageList.iterator(); iter
                                .hasNext(); ) {
                            uploadImage.uploadedUrl = iter.next().toString();
                            break;
                        }
                        PictureUploadNewActivity.this.finish();
                        TipUtils.showToast(mContext,
                                "文件上传成功！");
                    }
                }
            } catch (ParseException e) {
                TipUtils.showToast(mContext, "文件上传失败！");
            }
        }

        public void onFail(HttpException e) {
            TipUtils.showToast(mContext, "文件上传失败！");
        }

    };

    public void finish() {
        // Any dialog opened through AlertDialogUtils is closed before this screen ends.
        AlertDialogUtils.dismissAlert(this);

        // An image without an uploadedUrl triggers a prompt instead of closing. This includes one
        // passed in with only a downloadUrl.
        if (uploadImage != null && uploadImage.uploadedUrl == null) {

            new AlertDialog.Builder(mContext)
                    .setTitle("照片未上传，是否上传？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "是" runs the upload; on success, handleData calls finish again, now
                            // with uploadedUrl set, so the else branch closes the screen.
                            uploadBtn.performClick();
                        }
                    })
                    .setNeutralButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "否" notifies observers only if the image holds a usable URL, then
                            // closes the screen.
                            if (uploadImage != null
                                    && (uploadImage.uploadedUrl != null || uploadImage.downloadUrl != null)) {
                                observable.notifyObservers(uploadImage);
                            }
                            PictureUploadNewActivity.super.finish();
                        }
                    })
                    .create().show();
        } else {
            // Observers get uploadImage even when it is null because nothing was chosen.
            observable.notifyObservers(uploadImage);
            super.finish();
        }
    }


}
