/*
 * A single-image upload widget: a labelled image that, when tapped, registers itself on
 * PictureUploadActivity's shared observable and starts that activity with the current UploadImage.
 * update receives the resulting UploadImage, displays it from its download URL or local path, and
 * calls the optional OnAfertListener. showImage and showImageForPop load an existing remote image
 * and rebuild ima from its URL, and the getters read ima's fields, returning "" when a value is
 * missing. init attaches the chooser listener; the preview listener is a public field for callers
 * to install through setOnClickListener.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.PictureUploadActivity;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.ImageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

/**
 * 图片上传自定义控件
 */
public class ExpandImageUpload extends LinearLayout implements Observer {

  private ExpandRequiredText lableView;

  private String picType;

  private String address;

  private ImageView imageView;


  private DisplayImageOptions options;// image配置

  /**
   * Placeholder used when options is built; init switches it to expand_file before building
   * options when isPop is false, and changing it later does not alter the options already built.
   */
  private int popu_photo = R.drawable.popu_photo;

  private UploadImage ima; //上传封装类
  private OnAfertListener onAfertListener; //上传回调

  /**
   * Read from the isPop attribute with default true; it selects the idle icon both in init and at
   * the start of update.
   */
  private boolean isPop; //是否可从手机选择和手机拍摄添加文件，默认为true

  public ExpandImageUpload(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  /**
   * The listeners must exist before setOnClickListener, and isPop must be read before options is
   * built so the placeholder matches the chosen icon.
   */
  private void init(Context context, AttributeSet attrs) {

    LinearLayout convertView = (LinearLayout) LayoutInflater.from(context)
        .inflate(R.layout.expand_imageupload, this);

    imageView = (ImageView) convertView.findViewById(R.id.image_upload);
    initOnClickListener(context);
    imageView.setOnClickListener(onClickListenerChoose);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
    isPop = typedArray.getBoolean(R.styleable.ExpendAttr_isPop, true);
    if (!isPop) {
      popu_photo = R.drawable.expand_file;
      imageView.setImageResource(R.drawable.expand_file);
    } else {
      imageView.setImageResource(R.drawable.popu_photo);
    }

    lableView = (ExpandRequiredText) convertView.findViewById(R.id.labelView);
    String label = typedArray.getString(R.styleable.ExpendAttr_labelText);
    lableView.setText(label);

    //TODO 这些属性参数都需要从Attrs.xml里面配置
    options = new DisplayImageOptions.Builder()
        .showImageOnLoading(popu_photo)
        .showImageForEmptyUri(popu_photo)
        .showImageOnFail(popu_photo)
        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(
            new RoundedBitmapDisplayer(20)).build();
  }

  /**
   * 初始化图片上传“选择来源”和预览的点击事件
   *
   * @param context 启动页面用的Context
   */
  private void initOnClickListener(final Context context) {
    // After deleteObservers this widget is the only observer, so with several upload widgets on
    // screen only the last one tapped receives the result; ima may be null on the first tap.
    onClickListenerChoose = new OnClickListener() {
      @Override
      public void onClick(android.view.View arg0) {
        // 先采用清空Observer的方式来避免Observer重复调用的问题
        PictureUploadActivity.observable.deleteObservers();
        PictureUploadActivity.observable.addObserver(ExpandImageUpload.this);
        Intent intent = new Intent(context, PictureUploadActivity.class);
        if (picType != null) {
          intent.putExtra("picType", picType);
        }
        if (address != null) {
          intent.putExtra("address", address);
        }
        intent.putExtra("ima", ima);
        context.startActivity(intent);
      }
    };
    // Does nothing unless ima has a domain and a non-empty uploadedUrl; the preview address is
    // built from the two joined.
    onClickListenerPreview = new OnClickListener() {
      @Override
      public void onClick(android.view.View arg0) {
        //  获取上传地址
        if (ima != null && ima.domain != null && ima.uploadedUrl != null && !"".equals(ima.uploadedUrl)) {
          ImageUtils.PreviewImage(context, FileUtil.getFilePath(ima.domain + ima.uploadedUrl));
        }
      }
    };
  }

  /**
   * 显示图片,这里判断isPop意义不大，所以不做判断
   */
  public void showImage(Object fileUrl) {
    //初始化
    ima = new UploadImage();
    // A null fileUrl still leaves a non-null ima with an empty downloadUrl, so getValue returns ""
    // and a later tap sends that empty image to the activity.
    ima.downloadUrl = fileUrl == null ? "" : fileUrl.toString();

    if (fileUrl != null) {
      // uploadedUrl keeps the address without its domain, which getValue returns to the caller.
      ima.uploadedUrl = FileUtil.getFilePathNoDomain(fileUrl.toString());
      ImageUtils.DisplayImage(FileUtil.getFilePath(ima.downloadUrl), imageView, options);
    } else {
      ImageUtils.DisplayImage(FileUtil.getFilePath((String) fileUrl), imageView, options);
    }
  }

  /**
   * 显示可有相机和手机拍摄添加图片的控件
   *
   * @param fileUrl
   */
  public void showImageForPop(Object fileUrl) {
    //初始化
    ima = new UploadImage();
    // Unlike showImage, this method clears ima afterwards when the input is null or empty, so the
    // next tap starts a new selection.
    ima.downloadUrl = fileUrl == null ? "" : fileUrl.toString();

    // TODO 如果fileUrl为空，则还原成手机加号的图片初始化图片设置
    if (fileUrl != null) {
      ima.uploadedUrl = FileUtil.getFilePathNoDomain(fileUrl.toString());
      ImageUtils.DisplayImage(FileUtil.getFilePath(ima.downloadUrl), imageView, options);
    } else {
      ImageUtils.DisplayImage(FileUtil.getFilePath((String) fileUrl), imageView, options);
    }

    if (fileUrl == null) {
      ima = null;
    } else if (fileUrl != null && "".equals(fileUrl)) {
      ima = null;
    }
  }

  /**
   * 上传地址，即服务器返回上传图片地址
   */
  public String getValue() {
    return (ima != null && ima.uploadedUrl != null) ? ima.uploadedUrl : "";
  }

  public void setImage(Bitmap bitmap) {
    this.imageView.setImageBitmap(bitmap);
  }

  public void setImageDrawable(Drawable drawable) {
    this.imageView.setImageDrawable(drawable);
  }

  public void setImageResource(int resId) {
    this.imageView.setImageResource(resId);
  }

  public String getFilePath() {
    return (ima != null && ima.filePath != null) ? ima.filePath : "";
  }

  public String getDownLoadUrl() {
    // Both this and getUpLoadUrl check filePath, not the field they return, so an image set only
    // through showImage or showImageForPop gives "" here.
    return (ima != null && ima.filePath != null) ? ima.downloadUrl : "";
  }

  public String getUpLoadUrl() {
    // Plain string concatenation, so a null domain or uploadedUrl appears as "null" in the result.
    return (ima != null && ima.filePath != null) ? (ima.domain + ima.uploadedUrl) : "";
  }

  @Override
  public void update(Observable observable, Object data) {
    // The icon is reset first, so a null result, or one with neither downloadUrl nor filePath,
    // leaves the default icon and the listener is not called; downloadUrl takes precedence over
    // filePath.
    ima = (UploadImage) data;

    // 添加成功后，先还原默认图标
    if (!isPop) {
      popu_photo = R.drawable.expand_file;
      imageView.setImageResource(R.drawable.expand_file);
    } else {
      imageView.setImageResource(R.drawable.popu_photo);
    }
    if (ima != null) {
      if (ima.downloadUrl != null) {
        ImageUtils.DisplayImage(FileUtil.getFilePath(ima.downloadUrl), this.imageView, options);
        if (onAfertListener != null) {
          onAfertListener.onAfter();
        }
      } else if (ima.filePath != null) { //本地文件路径
        ImageUtils.DisplayImage(ima.filePath, this.imageView, options);
        if (onAfertListener != null) {
          onAfertListener.onAfter();
        }
      }
    }
  }

  public OnAfertListener getOnAfertListener() {
    return onAfertListener;
  }

  public void setOnAfertListener(OnAfertListener onAfertListener) {
    this.onAfertListener = onAfertListener;
  }

  /**
   * Installs the listener on the inner image and replaces the chooser set in init, e.g. passing
   * onClickListenerPreview turns the widget into preview-only.
   */
  @Override
  public void setOnClickListener(android.view.View.OnClickListener onClickListener) {
    imageView.setOnClickListener(onClickListener);
  }

  public View.OnClickListener onClickListenerChoose;
  public View.OnClickListener onClickListenerPreview;

  public ImageView getImageView() {
    return imageView;
  }

  /**
   * The display methods then draw into the new view, which is not added to this layout here and
   * has none of the listeners set in init.
   */
  public void setImageView(ImageView imageView) {
    this.imageView = imageView;
  }

  public void setImageViewEnAble(boolean EnAble) {
    this.imageView.setEnabled(EnAble);
  }

  public static interface OnAfertListener {
    void onAfter();
  }

  /**
   * 图片类型
   */
  public static final String PHOTO = "photo";// 照片类型的图片
  /**
   * 图片类型
   */
  public static final String FILE = "file";// 文件类型的图片

  /**
   * @return the picType
   */
  public String getPicType() {
    return picType;
  }

  /**
   * @param picType the picType to set
   */
  public void setPicType(String picType) {
    this.picType = picType;
  }

  /**
   * @return the address
   */
  public String getAddress() {
    return address;
  }

  /**
   * @param address the address to set
   */
  public void setAddress(String address) {
    this.address = address;
  }

  /**
   * 上传后的信息封装
   */
  public static class UploadImage implements Serializable {
    private static final long serialVersionUID = 1349444832993782690L;
    public String domain;                                   //服务器地址
    public String uploadedUrl;               			        //上传服务器后返回的地址
    public String downloadUrl;
    public String filePath;                                   //文件路径

    public String getDomain() {
      return domain;
    }

    public void setDomain(String domian) {
      this.domain = domian;
    }

    public String getUploadedUrl() {
      return uploadedUrl;
    }

    public void setUploadedUrl(String uploadedUrl) {
      this.uploadedUrl = uploadedUrl;
    }

    public String getDownloadUrl() {
      return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
      this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
      return filePath;
    }

    public void setFilePath(String filePath) {
      this.filePath = filePath;
    }


  }

}
