/*
 * Binds a list of maps to list rows inflated from one layout resource. getView reuses or inflates
 * a row and walks its view tree depth first. Each tagged TextView, ImageView or ExpandText is
 * filled from the map entry whose key is that view's tag, and other ViewGroups are searched
 * deeper. Some tags and view ids get their own visibility, colour or background rules. Images go
 * through the shared Universal Image Loader options or are set as a resource id or URI.
 */
package cn.welravia.community.service.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.StringUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 填充list
 * 
 */
public class ListSimpleAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list by reference, not a copy, so getCount and bindView read whatever
	 * that list holds at the time.
	 */
	private List<? extends Map<String, ?>> listData = new ArrayList<Map<String, ?>>();
	private int res;
	// 图片加载
	private DisplayImageOptions options;
	private LayoutInflater mInflater;
	public Context mContext;
	
	/**
	 * Builds the image options once so all rows share them: popu_photo while loading, for an empty
	 * URI and on failure, cached in memory and on disk, corners rounded with radius 20, RGB_565
	 * bitmaps.
	 */
	public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource) {
		this.mContext = context;
		this.listData = data;
		this.res = resource;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 图片加载
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.popu_photo)
				.showImageForEmptyUri(R.drawable.popu_photo)
				.showImageOnFail(R.drawable.popu_photo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	/**
	 * Ids are just positions, so they do not stay with an item when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, res);
	}

	/**
	 * A recycled row keeps the visibility, colours and backgrounds set when it was last bound, so
	 * each rule that changes one of these has to set it in both cases.
	 */
	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		View v;
		if (convertView == null) {
			// Passing parent with false takes layout params from the parent without attaching; the
			// list view adds the row itself.
			v = mInflater.inflate(resource, parent, false);

		} else {
			v = convertView;
		}

		bindView(position, v);

		return v;
	}

	public void bindView(int position, View view) {
		Map<String, ?> dataSet = listData.get(position);
		// A null map leaves the row as it was, including old content on a recycled row.
		if (dataSet == null) {
			return;
		}

		// Only a ViewGroup root is walked; a row whose root is a single view is not filled.
		if (view instanceof ViewGroup) {
			fillListValue((ViewGroup) view, dataSet);
		}
	}

	public void fillListValue(ViewGroup viewGroup, Map<String, ?> dataSet) {
		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = viewGroup.getChildAt(i);

			// TextView is tested before ImageView and ExpandText, and untagged views that are not
			// ViewGroups are skipped.
			if (child instanceof TextView && child.getTag() != null) {
				// 填充文本显示
				fillTextView(((TextView) child), dataSet);
			} else if (child instanceof ImageView && child.getTag() != null) {
				// 填充图片
				fillImageView(((ImageView) child), dataSet);
			} else if (child instanceof ExpandText && child.getTag() != null) {
				// 填充可展开文本
				fillExpandText(((ExpandText) child), dataSet);
			} else if (child instanceof ViewGroup) {
				// 如果存在子viewgroup,递归填充子所有控件
				fillListValue((ViewGroup) child, dataSet);
			}
		}

	}

	/**
	 * 填充ImageView的值 dataSet 数据 imageView 填充的view
	 */
	public void fillImageView(ImageView imageView, Map<String, ?> dataSet) {

		// The tag is the map key; a missing key gives null.
		Object object = dataSet.get(imageView.getTag());
		// This check starts the chain below, so a photo_ima view does not fall into the final
		// default branch.
		if (imageView.getId() == R.id.photo_ima) {
			String str = (String) object;

			ImageLoader.getInstance().displayImage(
					FileUtil.getFilePath(str), imageView, options);
		} else if (imageView.getId() == R.id.isAttachment) {
			// Shown only when the value's string is exactly "1", so Integer 1 and "1" both show it
			// and "0" hides it.
			if ("1".equals(object.toString())) {
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
			}
		} else if (imageView.getId() == R.id.image_sex) {
			// An Integer is used as a drawable id, a non-empty string goes through setViewImage,
			// and null or empty hides the view but keeps its space.
			imageView.setVisibility(View.VISIBLE);
			if (object instanceof Integer) {
				setViewImage(imageView, ((Integer) object).intValue());
			} else {
				String str = (object == null ? "" : object.toString());
				if ("".equals(str)) {
					imageView.setVisibility(View.INVISIBLE);
				} else {
					setViewImage(imageView, str);
				}
			}
		} else if (imageView.getId() == R.id.statOrderImg) {
			imageView.setVisibility(View.VISIBLE);
			if (object instanceof Integer) {
				setViewImage(imageView, ((Integer) object).intValue());
			} else {
				String str = (object == null ? "" : object.toString());
				if ("".equals(str)) {
					imageView.setVisibility(View.INVISIBLE);
				} else {
					setViewImage(imageView, str);
				}
			}
		}  else if (imageView.getId() == R.id.idcardimg) {
			// Reads "certNumber" instead of its own tag and hides the view when StringUtil.isEmpty
			// reports that value as empty.
			String certNumber = dataSet.get("certNumber").toString();
			if(StringUtil.isEmpty(certNumber)){
				imageView.setVisibility(View.GONE);
			}else{
				imageView.setVisibility(View.VISIBLE);
			}		
		} else if (object instanceof Integer) {
			imageView.setVisibility(View.VISIBLE);
			setViewImage(imageView, ((Integer) object).intValue());
		} else {
			String text = (object == null ? "" : object.toString());
			if ("".equals(text)) {
				// Clearing to the transparent drawable first keeps a recycled row from still
				// holding its old image.
				imageView.setImageResource(R.drawable.transparent);
				imageView.setVisibility(View.GONE);
			} else {
				// Text containing "http" anywhere goes to the image loader; any other text is
				// tried as a resource id or URI.
				if (text.contains("http")) {
					imageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(FileUtil.getFilePath(text),
							imageView, options);
				} else {
					imageView.setVisibility(View.VISIBLE);
					setViewImage(imageView, text);
				}
			}
		}
	}

	public void setViewImage(ImageView v, int value) {
		v.setImageResource(value);
	}

	/**
	 * A numeric string such as "12" is parsed as a resource id; one that fails to parse, such as
	 * "abc", is passed to Uri.parse instead.
	 */
	public void setViewImage(ImageView v, String value) {
		try {
			v.setImageResource(Integer.parseInt(value));
		} catch (NumberFormatException nfe) {
			v.setImageURI(Uri.parse(value));
		}
	}

	/**
	 * Null becomes "". povertyLevelCN and subContent set their own text; every other tag gets its
	 * tag-specific styling and then reaches setViewText.
	 */
	public void fillTextView(TextView textView, Map<String, ?> dataSet) {
		Object o = dataSet.get(textView.getTag());
		String text = (o == null ? "" : o.toString());

		if ("visitTimes".equals(textView.getTag())) {
			Object obj = dataSet.get("POVERTY_YEAR");
			String year = (obj == null ? "" : obj.toString());

			// 走访0次且年份不是2014、2015时标记底色
			if (!TextUtils.isEmpty(year) && "0 次".equals(text)
					&& !"2014".equals(year) && !"2015".equals(year)) {
				textView.setBackgroundResource(R.color.lightpink);
			} else {
				textView.setBackgroundColor(Color.argb(0, 0, 0, 0));
			}
		}

		// 緊急程度，有值的時候顯示，沒值的時候隱藏掉
		if ("urgencyDegreeText".equals(textView.getTag())
				|| "handleStatusText".equals(textView.getTag())) {
			// These two tags collapse when empty and show otherwise.
			if (!"".equals(text)) {
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.GONE);
			}
		}

		/** 贫困等级 */
		if ("povertyLevelCN".equals(textView.getTag())) {
			if (!"".equals(text)) {
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.GONE);
			}
			// The text is read as HTML, so markup in the value is rendered, not shown.
			textView.setText(Html.fromHtml(text));
			
		// 内容	
		} else if ("subContent".equals(textView.getTag())) {
			if (!"".equals(text)) {
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.GONE);
			}
			textView.setText(Html.fromHtml(text));
		} else {
			/**贫困原因,空得時候透明**/
			if("poorReasonCN".equals(textView.getTag()) && "".equals(text)){
				textView.setBackgroundColor(Color.argb(0, 0, 0, 0));
			}		
			
			/** 贫困类型 */
			if ("poorHoldCN".equals(textView.getTag())) {
				if ("".equals(text)) {
					textView.setBackgroundColor(Color.argb(0, 0, 0, 0));
				} else {
					// Only an exact match on these two strings gets label_bg_tp_y; any other
					// non-empty value gets label_bg_tp.
					if ("脱贫".equals(text)|| "已脱贫".equals(text)) {
						textView.setBackgroundResource(R.drawable.label_bg_tp_y);
					} else {
						textView.setBackgroundResource(R.drawable.label_bg_tp);
					}
				}
			}
			/** 贫困户对象扶贫概况 */
			if ("poorHoldCNForStat".equals(textView.getTag())) {
				if ("".equals(text)) {
					textView.setVisibility(View.GONE);
				} else {
					textView.setVisibility(View.VISIBLE);
					if ("脱贫".equals(text)|| "已脱贫".equals(text)) {
						textView.setBackgroundColor(Color.parseColor("#BFEB9E"));
					} else {
						textView.setBackgroundColor(Color.parseColor("#FFDFAC"));
					}
				}
			}
			if ("unReach".equals(textView.getTag())) {
				// Hidden only on an exact match; any other text, including an empty one, shows the
				// view.
				if ("未达标0次".equals(text)) {
					textView.setVisibility(View.GONE);
				} else {
					textView.setVisibility(View.VISIBLE);
				}
			}		
			
			// 办理状态颜色
			if ("handleStatusText".equals(textView.getTag())) {
				// Values other than these two leave the current text colour as it is.
				if ("将到期".equals(text)) {
					textView.setTextColor(Color.parseColor("#ffa726"));
				} else if ("已过期".equals(text)) {
					textView.setTextColor(Color.parseColor("#ef5350"));
				}
			}/** 状态 */
			if ("statusName".equals(textView.getTag())) {
				if ("受理".equals(text)) {
					textView.setTextColor(Color.parseColor("#51A4B6"));
				} else if ("已上报".equals(text) || "已分流".equals(text)) {
					textView.setTextColor(Color.parseColor("#00bcd4"));
				} else if ("被驳回".equals(text)) {
					textView.setTextColor(Color.parseColor("#fd2f25"));
				} else if ("结案".equals(text) || "已完成".equals(text)) {
					textView.setTextColor(Color.parseColor("#E49977"));
				} else {
					// a recycled row must not keep the previous status's colour
					textView.setTextColor(Color.parseColor("#444444"));
				}
			}

			if ("reachStandard".equals(textView.getTag())) {
				// As with handleStatusText, other values keep whatever colour the view already
				// has.
				if ("达标".equals(text)) {
					textView.setTextColor(Color.parseColor("#444444"));
				} else if ("未达标".equals(text)) {
					textView.setTextColor(Color.parseColor("#FD586A"));
				}
			}

			// setViewText runs the text through Html.fromHtml, so entities and tags are
			// interpreted.
			setViewText(textView, text);
		}
	}

	public void fillExpandText(ExpandText expandText, Map<String, ?> dataSet) {
		Object o = dataSet.get(expandText.getTag());
		// A null value is passed to setValue as "".
		String str = o == null ? "" : o.toString();
		expandText.setValue(str);
	}

	public void setViewText(TextView v, String text) {
		v.setText(Html.fromHtml(text));
	}

}
