/*
 * Shows a labelled three-column grid of image thumbnails followed by an "add" cell, and hands the
 * images' ids, URLs, domains and file names back to the host screen. The list imas is the single
 * store: setImas, getNetImage and the MyObserver callback fill it, initPreviewList rebuilds
 * previewList in the same order, and ImageAdapter draws one cell per entry plus the add cell.
 * Tapping the add cell registers a new MyObserver on FileUploadListActivity's shared observable
 * and starts that activity with the current list and options. When that observable notifies,
 * MyObserver replaces the contents of imas, adds removed images to delImage and refreshes the
 * grid. Tapping a thumbnail opens a preview at that cell's index.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.FileUploadListActivity;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.po.ImageFilePo;
import cn.welravia.community.service.po.UploadImage;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.ImageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 用于显示已经上传过的图片，沿用图片上传显示样式
 */
public class ExpandImageShow extends LinearLayout {
	private Context context;

	private GridViewNoScroll gridView;
	private ImageAdapter imageAdapter;
	/**
	 * Current images, read by every getter and sent to the upload activity; it starts empty, and
	 * setImas can set it to null, which the getters then treat as an empty list.
	 */
	private List<UploadImage> imas = new ArrayList<UploadImage>();

	private LinearLayout imageLayout;

	private DisplayImageOptions options;// image配置

	private LayoutInflater mInflater;

	private ExpandRequiredText labelView;

	/**
	 * Upload endpoint sent to the activity as the "url" extra; setFileUploadUrl overrides this
	 * configured default.
	 */
	private String fileUploadUrl = ServiceUrlConfig.URL_REQUEST_EVENT_FLOW_FILEUP_NEW;

	/**
	 * Zero means "not set": openFileUpload then leaves out the "count" extra; any other value is
	 * sent as a string.
	 */
	private int count = 0;

	private boolean isEvent;

	private String eventSeq;

	private String module;

	private String busCode;

	private String address;

	/**
	 * 是否加水印
	 */
	private boolean hasWaterMark = true;

	/**
	 * 是否绘制创建时间
	 */
	private boolean drawCreateTime;

	/**
	 * Collects images reported as removed on every observer callback and is not cleared here, so
	 * getDelImageIds covers all removals since creation or the last setDelImage.
	 */
	private List<UploadImage> delImage = new ArrayList<UploadImage>();

	/**
	 * Left unchanged when initPreviewList gets a null or empty list; it is only read from
	 * thumbnail clicks, and no thumbnail cells exist in that case.
	 */
	private List<String> previewList = new ArrayList<String>(); // 用于已上传图片的预览

	/**
	 * When false, the add cell is still counted by the adapter but drawn as GONE.
	 */
	private boolean isShowAddBtn = true; // 是否显示添加

	/**
	 * The inflater is cached here because ImageAdapter.getView uses it for every new cell.
	 */
	public ExpandImageShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		init(context, attrs);
	}

	public List<UploadImage> getImas() {
		return imas;
	}

	/**
	 * The adapter gets an empty list when null is passed so getCount keeps working, while imas
	 * itself stays null and the getters return empty results.
	 */
	public void setImas(List<UploadImage> imas) {
		this.imas = imas;
		imageAdapter.data = imas != null ? imas : new ArrayList<UploadImage>();
		initPreviewList(imas);
		imageAdapter.notifyDataSetChanged();
	}

	public List<UploadImage> getDelImage() {
		return delImage;
	}

	/**
	 * Joins ids with commas and drops the trailing one, e.g. ids "5" and "9" give "5,9"; a null id
	 * is written as "null" by StringBuffer, and null or empty delImage gives "".
	 */
	public String getDelImageIds() {

		if (delImage == null || delImage.size() == 0) {
			return "";
		} else {
			StringBuffer sb_delAttaIds = new StringBuffer();
			for (UploadImage po : delImage) {
				sb_delAttaIds.append(po.getId()).append(",");
			}
			return sb_delAttaIds.substring(0, sb_delAttaIds.length() - 1);
		}

	}

	public void setDelImage(List<UploadImage> delImage) {
		this.delImage = delImage;
	}

	public ExpandRequiredText getLabelView() {
		return labelView;
	}

	/**
	 * Inflates the layout straight into this view, then reads the ExpendAttr attributes: label
	 * text, isShowAddBtn (default true), drawCreateTime (default false) and labelRequired (default
	 * false).
	 */
	private void init(final Context mContext, AttributeSet attrs) {
		LinearLayout convertView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.expand_imageshow_new, this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		labelView = (ExpandRequiredText) convertView
				.findViewById(R.id.labelView);

		gridView = (GridViewNoScroll) convertView.findViewById(R.id.imageGrid);

		// The adapter keeps this exact list instance. MyObserver and getNetImage change imas in
		// place so the grid sees the changes; setImas also hands the new list to the adapter.
		imageAdapter = new ImageAdapter(mContext, imas);
		gridView.setAdapter(imageAdapter);

		labelView.setText(typedArray.getString(R.styleable.ExpendAttr_labelText));

		// 初始化Imageloader配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_loading_fail)
				.showImageForEmptyUri(R.drawable.app_loading_fail)
				.showImageOnFail(R.drawable.app_loading_fail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		isShowAddBtn = typedArray.getBoolean(R.styleable.ExpendAttr_isShowAddBtn, true);

		drawCreateTime = typedArray.getBoolean(R.styleable.ExpendAttr_drawCreateTime, false);
		/**
		 * 标签是否有必填项
		 */
		boolean labelRequired = typedArray.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
		if (labelRequired) {
			labelView.setLabelRequired(true);
		}
	}

	public void setLabelRequired(boolean isRequired) {
		labelView.setLabelRequired(isRequired);
	}

	/**
	 * Adapter whose last cell is the add button; data is the same list object as imas unless
	 * setImas was given null.
	 */
	class ImageAdapter extends BaseAdapter {

		private List<UploadImage> data;
		private Context context;

		public ImageAdapter(Context context, List<UploadImage> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// One extra cell for the add button, e.g. 4 images give 5 cells and position 4 is the
			// add cell.
			return data.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Valid only for image positions below data.size(); the add-cell position is past the
			// end of the list.
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled cells keep their earlier listener, alignment rules and visibility, so every
			// branch below sets the listener and visibility again.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.custom_image_layout, parent, false);
			}

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView);

			// Positions 0, 3, 6 go to the left column and 2, 5, 8 to the right; the middle column
			// keeps the layout's own alignment, e.g. position 4 gives (4+1)%3 = 2 and neither rule
			// is added.
			if ((position + 1) % 3 == 1) {// 每行都是三个item，不足怎靠左显示
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
						.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				imageView.setLayoutParams(params);

			} else if ((position + 1) % 3 == 0) {// 不足就靠右显示
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
						.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				imageView.setLayoutParams(params);
			}

			if (position < data.size()) {
				imageView.setVisibility(View.VISIBLE);
				UploadImage uploadImage = data.get(position);
				// A local filePath wins over the uploaded address; the remote address is domain
				// plus uploadedUrl, resolved by FileUtil.getFilePath, and if both are null no
				// image is loaded.
				if (uploadImage.filePath != null) {
					ImageUtils.DisplayImage(uploadImage.filePath, imageView,
							options);
				} else if (uploadImage.uploadedUrl != null) {
					ImageUtils.DisplayImage(
							FileUtil.getFilePath(uploadImage.domain
									+ uploadImage.uploadedUrl), imageView,
							options);
				}
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Preview uses the cell position as an index into previewList. previewList
						// must therefore stay in the same order as imas, which initPreviewList
						// ensures.
						showImage(previewList, position);

					}
				});
			} else {
				ImageLoader.getInstance().displayImage(
						"drawable://" + getAddBtnId(), imageView, options);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openFileUpload();
					}
				});
				//根据是否显示添加按钮来进行处理
				if(!isShowAddBtn){
					imageView.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	/**
	 * 图片添加事件
	 */
	private void openFileUpload() {
		// 先采用清空Observer的方式来避免Observer重复调用的问题
		FileUploadListActivity.observable.deleteObservers();
		// Because the observable is static and shared, clearing it also removes observers from
		// other instances of this widget; only the widget opened most recently gets the result.
		FileUploadListActivity.observable.addObserver(new MyObserver());

		Intent intent = new Intent(context, FileUploadListActivity.class);
		// The cast requires imas to be a Serializable list such as the ArrayList it starts as; a
		// list of another type passed to setImas would throw ClassCastException here.
		intent.putExtra("imas", (Serializable) imas);
		intent.putExtra("url", fileUploadUrl);
		
		/**
		 * 是否绘制创建时间
		 */
		intent.putExtra("drawCreateTime", drawCreateTime);

		// Optional extras are sent only when they differ from the defaults: isEvent only when
		// true, strings only when non-null, count only when non-zero, hasWaterMark only when
		// false.
		if (isEvent) {
			intent.putExtra("isEvent", isEvent);
		}
		if (eventSeq != null) {
			intent.putExtra("eventSeq", eventSeq);
		}
		if (module != null) {
			intent.putExtra("module", module);
		}
		if (busCode != null) {
			intent.putExtra("busCode", busCode);
		}
		if (count != 0) {
			intent.putExtra("count", String.valueOf(count));
		}
		if (address != null) {
			intent.putExtra("address", address);
		}
		// 是否有水印,默认为true:加入水印,如果为false，则不加水印
		if (!hasWaterMark) {
			intent.putExtra("hasWaterMark", hasWaterMark);
		}
		context.startActivity(intent);
	}

	/**
	 * Ids of images whose id is non-null, in list order; null imas gives an empty list.
	 */
	public List<String> getValue() {
		List<String> sb = new ArrayList<String>();
		if (imas != null) {
			for (UploadImage ima : imas) {
				if (ima.id != null) {
					sb.add(ima.id);
				}
			}
			return sb;
		} else {
			return sb;
		}
	}

	/**
	 * Same ids as getValue joined by commas, e.g. ids "a", null, "b" give "a,b"; no ids gives "".
	 */
	public String getIdStr() {
		StringBuffer sb = new StringBuffer();
		if (imas != null) {
			for (UploadImage ima : imas) {
				if (ima.id != null) {
					sb.append(ima.id).append(",");
				}
			}
		}
		return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
	}

	/**
	 * Each address getter filters on its own field, so indexes in this list and in getUploadDomian
	 * can differ when some images lack one of the two values.
	 */
	public List<String> getUploadUrl() {
		List<String> sb = new ArrayList<String>();
		if (imas != null) {
			for (UploadImage ima : imas) {
				if (ima.uploadedUrl != null) {
					sb.add(ima.uploadedUrl);
				}
			}
			return sb;
		} else {
			return sb;
		}
	}

	/**
	 * One entry per image, with no filtering; for a local file the name is the path's last segment
	 * (e.g. "/a/b/p1.jpg" gives "p1.jpg"), otherwise the stored fileName is used.
	 */
	public List<ImageFilePo> getImageFilePath() {
		List<ImageFilePo> iamgeList = new ArrayList<ImageFilePo>();
		if (imas != null) {
			for (UploadImage ima : imas) {
				ImageFilePo po = new ImageFilePo();
				if (ima.filePath != null) {
					File file = new File(ima.filePath);
					po.setFileName(file.getName());
				} else {
					po.setFileName(ima.fileName);
				}
				po.setFileUrl(ima.uploadedUrl);
				po.setId(ima.getId());
				iamgeList.add(po);
			}
			return iamgeList;
		} else {
			return iamgeList;
		}
	}

	/**
	 * Domains of images whose domain is non-null, in list order.
	 */
	public List<String> getUploadDomian() {
		List<String> sb = new ArrayList<String>();
		if (imas != null) {
			for (UploadImage ima : imas) {
				if (ima.domain != null) {
					sb.add(ima.domain);
				}
			}
			return sb;
		} else {
			return sb;
		}
	}

	/**
	 * Receives the upload activity's result; the unchecked casts require a map holding an
	 * "upImage" list and a non-null "delImage" list, or addAll throws a NullPointerException.
	 */
	public class MyObserver implements Observer {
		@Override
		public void update(Observable observable, Object data) {
			// 0:事件的附件；1：大类的附件；2：小类的附件；3：自由上报的附件
			Map<String, Object> resultImage = (Map<String, Object>) data;
			List<UploadImage> temp = (List<UploadImage>) resultImage
					.get("upImage");
			// 用于记录删除的图片的信息
			delImage.addAll((List<UploadImage>) resultImage.get("delImage"));
			// Clearing in place rather than replacing keeps the adapter on the same list object.
			imas.clear();
			// Only images whose fileId is "0", "1", "2" or "3" are kept, each at most once and in
			// the order received; any other value, including null, is dropped.
			if (temp != null && temp.size() > 0) {
				for (UploadImage img : temp) {
					if ("1".equals(img.getFileId())) {
						imas.add(img);
					}
					if ("3".equals(img.getFileId())) {
						imas.add(img);
					}
					if ("2".equals(img.getFileId())) {
						imas.add(img);
					}
					if ("0".equals(img.getFileId())) {
						imas.add(img);
					}
				}
				// 初始化预览的列表
				initPreviewList(imas);
			}
			// Runs even when the result is empty, so the grid shrinks to just the add cell.
			imageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Turns server maps into UploadImage entries by key and appends them without clearing, so
	 * calling it twice with the same data shows each image twice; null or empty input changes
	 * nothing and skips the refresh.
	 */
	public void getNetImage(List<Map<String, String>> lists) {
		if (lists != null && lists.size() > 0) {
			for (int i = 0; i < lists.size(); i++) {
				Map<String, String> itemMap = lists.get(i);
				UploadImage upImage = new UploadImage();
				upImage.uploadedUrl = itemMap.get("uploadedUrl");
				upImage.fileName = itemMap.get("fileName");
				upImage.domain = itemMap.get("domain");
				upImage.id = itemMap.get("id");
				upImage.fileId = itemMap.get("fileId");
				imas.add(upImage);
			}
			// 初始化预览的列表
			initPreviewList(imas);
			imageAdapter.notifyDataSetChanged();
		}
	}

	public void clearBitmap() {
		if (imageLayout != null) {
			imageLayout.removeAllViews();
		}
	}

	// 预览
	private void showImage(List<String> urlList, int index) {
		// Passes the whole list with the start index, so the viewer can move between all images.
		ImageUtils.PreviewImage(context, urlList, null, index);
	}

	/**
	 * 初始化预览的列表
	 * 
	 * @param images
	 */
	private void initPreviewList(List<UploadImage> images) {
		if (images != null && images.size() > 0) {
			previewList.clear();
			UploadImage image = null;
			for (int i = 0; i < images.size(); i++) {
				image = images.get(i);
				if (image.getFilePath() == null) { // 网络地址
					previewList.add(FileUtil.getFilePath(image.domain
							+ image.uploadedUrl));
				} else { // 本地地址
					previewList.add("file://" + image.filePath);
				}
			}
		}
	}

	/**
	 * @param fileUploadUrl
	 *            the fileUploadUrl to set
	 */
	public void setFileUploadUrl(String fileUploadUrl) {
		this.fileUploadUrl = fileUploadUrl;
	}

	/**
	 * @return the module
	 */
	public String getModule() {
		return module;
	}

	/**
	 * @param module
	 *            the module to set
	 */
	public void setModule(String module) {
		this.module = module;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the eventSeq
	 */
	public String getEventSeq() {
		return eventSeq;
	}

	/**
	 * @param eventSeq
	 *            the eventSeq to set
	 */
	public void setEventSeq(String eventSeq) {
		this.eventSeq = eventSeq;
	}

	/**
	 * @return the isEvent
	 */
	public boolean isEvent() {
		return isEvent;
	}

	/**
	 * @param isEvent
	 *            the isEvent to set
	 */
	public void setEvent(boolean isEvent) {
		this.isEvent = isEvent;
	}

	/**
	 * @return the busCode
	 */
	public String getBusCode() {
		return busCode;
	}

	/**
	 * @param busCode
	 *            the busCode to set
	 */
	public void setBusCode(String busCode) {
		this.busCode = busCode;
	}

	/**
	 * @return the fileUploadUrl
	 */
	public String getFileUploadUrl() {
		return fileUploadUrl;
	}

	/**
	 * Resource shown in the add cell; it is read each time getView draws that cell.
	 */
	private int addBtnId = R.drawable.attr_add_img;

	/**
	 * @return the addBtnId
	 */
	public int getAddBtnId() {
		return addBtnId;
	}

	/**
	 * @param addBtnId
	 *            the addBtnId to set
	 */
	public void setAddBtnId(int addBtnId) {
		this.addBtnId = addBtnId;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the hasWaterMark
	 */
	public boolean isHasWaterMark() {
		return hasWaterMark;
	}

	/**
	 * @param hasWaterMark
	 *            the hasWaterMark to set
	 */
	public void setHasWaterMark(boolean hasWaterMark) {
		this.hasWaterMark = hasWaterMark;
	}
}
