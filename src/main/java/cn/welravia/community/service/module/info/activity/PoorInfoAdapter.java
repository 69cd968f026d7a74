/*
 * Binds a list of string-keyed maps to rows inflated from one layout resource, filling each tagged
 * TextView, ImageView or ExpandText with the map value stored under its tag and walking nested
 * ViewGroups recursively. getView reuses a recycled row when one is given and attaches click
 * handlers to the llTop area and the tvSrcs and tvBfcs labels. Those handlers open help screens
 * with the row's registryId, recYear and other values; getView then calls bindView to fill the
 * row. The photo view and any value containing "http" load through the shared ImageLoader with one
 * rounded, memory- and disk-cached option set built in the constructor.
 */
package cn.welravia.community.service.module.info.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.community.service.module.help.activity.HelpDetailCommonActivity;
import cn.welravia.community.service.module.help.activity.HelpDetailQiaoChengActivity;
import cn.welravia.community.service.module.help.activity.HelpIncomeActivity;
import cn.welravia.community.service.module.help.activity.HelpMeasureListActivity;
import cn.welravia.community.service.utils.FileUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PoorInfoAdapter extends BaseAdapter {

    /**
     * Used both to build the intents and to start the help activities from the row handlers.
     */
    public Context mContext;

    private LayoutInflater mInflater;

    /**
     * Layout resource inflated for every new row.
     */
    private int res;
    /**
     * The constructor replaces this empty list with the caller's list reference, so getCount and
     * every click handler read that list at the moment they run.
     */
    private List<? extends Map<String, ?>> listData = new ArrayList<Map<String, ?>>();
    private DisplayImageOptions options;

    public PoorInfoAdapter(final Context context,
            List<? extends Map<String, ?>> data, final int resource) {
        this.mContext = context;
        this.listData = data;
        this.res = resource;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        mInflater = (LayoutInflater) context
                .getSystemService("layout_inflater");

        // 显示图片的配置
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.popu_photo)
                .showImageForEmptyUri(R.drawable.popu_photo)
                .showImageOnFail(R.drawable.popu_photo)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, res);
    }

    private View createViewFromResource(int position, View convertView,

            ViewGroup parent, int resource) {
        // Captured for the anonymous handlers. They look the map up again at click time, so they
        // act on whatever entry sits at this index when the tap happens.
        final Integer fposition = position;
        View v;
        if (convertView == null) {
            // attachToRoot is false so the inflated row takes its layout params from the parent,
            // and the list attaches the row itself.
            v = mInflater.inflate(resource, parent, false);
        } else {
            v = convertView;
        }

        LinearLayout llTop = (LinearLayout) v.findViewById(R.id.llTop);
        // Handlers are set again on every call, so a recycled row drops the listeners of the
        // position it showed before.
        llTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A missing registryId or recYear makes toString throw; the catch only logs it,
                // and no screen opens.
                try {
                    Intent intent = new Intent(mContext, HelpDetailQiaoChengActivity.class);
                    intent.putExtra("registryId", listData.get(fposition).get("registryId").toString());
                    intent.putExtra("recYear", listData.get(fposition).get("recYear").toString());
                    intent.putExtra("module", "poorInfo");
                    mContext.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens the common detail screen with the same extras as a tap. Returning true consumes
        // the event, so the tap handler does not also fire.
        llTop.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                Intent intent = new Intent(mContext, HelpDetailCommonActivity.class);
                intent.putExtra("registryId", listData.get(fposition).get("registryId").toString());
                intent.putExtra("recYear", listData.get(fposition).get("recYear").toString());
                intent.putExtra("module", "poorInfo");
                mContext.startActivity(intent);
                return true;
            }
        });
        TextView tvSrcs = (TextView) v.findViewById(R.id.tvSrcs);
        // Opens the income screen, which needs rgPoorHoldId and name in addition to the two keys
        // used by the row tap.
        tvSrcs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent intent = new Intent(mContext, HelpIncomeActivity.class);
                    intent.putExtra("rgPoorHoldId", listData.get(fposition).get("rgPoorHoldId").toString());
                    intent.putExtra("name", listData.get(fposition).get("name").toString());
                    intent.putExtra("recYear", listData.get(fposition).get("recYear").toString());
                    intent.putExtra("registryId", listData.get(fposition).get("registryId").toString());
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvBfcs = (TextView) v.findViewById(R.id.tvBfcs);
        tvBfcs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent intent = new Intent(mContext, HelpMeasureListActivity.class);
                    intent.putExtra("registryId", listData.get(fposition).get("registryId").toString());
                    mContext.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs after the listeners are attached, so filling the row never depends on them.
        bindView(position, v);

        return v;
    }

    /*
     * 填充数据
     */
    public void bindView(int pos, View view) {
        // A null entry leaves the row showing whatever a recycled view last held.
        final Map<String, ?> dataSet = listData.get(pos);
        if (dataSet == null) {
            return;
        }

        if (view instanceof ViewGroup) {
            fillListValue((ViewGroup) view, dataSet);
        }
    }

    /**
     * Depth-first walk: only children with a non-null tag are filled, a ViewGroup without a
     * matching tagged type is descended into, and every other view is skipped.
     */
    public void fillListValue(ViewGroup viewGroup, Map<String, ?> dataSet) {
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof TextView && child.getTag() != null) {
                fillTextView((TextView) child, dataSet);
            } else if (child instanceof ImageView && child.getTag() != null) {
                fillImageView((ImageView) child, dataSet);
            } else if (child instanceof ExpandText && child.getTag() != null) {
                fillExpandText((ExpandText) child, dataSet);
            } else if (child instanceof ViewGroup) {
                fillListValue((ViewGroup) child, dataSet);
            }
        }
    }

    public void fillImageView(ImageView imageView, Map<String, ?> dataSet) {
        // The view's tag is the map key. The view id then chooses how the value is shown, and
        // unknown ids fall through to the generic branches at the end.
        final Object data = dataSet.get(imageView.getTag());
        String attachment = "";
        if (imageView.getId() == R.id.photo_ima) {
            attachment = (String) data;
            ImageLoader.getInstance().displayImage(FileUtil.getFilePath(attachment), imageView, options);
        }
        // 附件
        else if (imageView.getId() == R.id.isAttachment) {
            // Only the exact text "1" shows the attachment marker; any other value hides it.
            if ("1".equals(data.toString())) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        // 性别
        else if (imageView.getId() == R.id.image_sex) {
            imageView.setVisibility(View.VISIBLE);
            // An Integer is taken as a drawable resource id. An empty value makes the view
            // INVISIBLE, which keeps its space in the layout, unlike the GONE used in the generic
            // branch.
            if (data instanceof Integer) {
                setViewImage(imageView, ((Integer) data).intValue());
            } else {
                final String str = (data == null) ? "" : data.toString();
                if ("".equals(str)) {
                    imageView.setVisibility(View.INVISIBLE);

                } else {
                    setViewImage(imageView, str);
                }
            }
        }
        // 工单状态标识
        else if (imageView.getId() == R.id.statOrderImg) {
            imageView.setVisibility(View.VISIBLE);
            if (data instanceof Integer) {
                setViewImage(imageView, ((Integer) data).intValue());
            } else {
                final String str = (data == null) ? "" : data.toString();
                if ("".equals(str)) {
                    imageView.setVisibility(View.INVISIBLE);

                } else {
                    setViewImage(imageView, str);
                }
            }
        } else if (data instanceof Integer) {
            imageView.setVisibility(View.VISIBLE);
            setViewImage(imageView, ((Integer) data).intValue());
        } else {
            // Generic rule: null or "" clears the image and collapses the view, text containing
            // "http" is loaded through ImageLoader, and other text goes to setViewImage.
            final String str = (data == null) ? "" : data.toString();
            if ("".equals(str)) { // 为空
                imageView.setImageResource(R.drawable.transparent);
                imageView.setVisibility(View.GONE);
            } else if (str.contains("http")) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(FileUtil.getFilePath(str),
                        imageView, options);
            } else {
                imageView.setVisibility(View.VISIBLE);
                setViewImage(imageView, str);
            }
        }
    }

    public void setViewImage(ImageView v, int value) {
        v.setImageResource(value);
    }

    public void setViewImage(ImageView v, String value) {
        try {
            // Numeric text such as "123" is used as a resource id; text that does not parse falls
            // back to being treated as a URI.
            v.setImageResource(Integer.parseInt(value));
        } catch (NumberFormatException nfe) {
            v.setImageURI(Uri.parse(value));
        }
    }

    public void fillTextView(TextView textView, Map<String, ?> dataSet) {
        final Object data = dataSet.get(textView.getTag());
        // A missing key shows as empty text rather than "null".
        String str = (data == null) ? "" : data.toString();
        // 致贫原因
        if ("poorReasonCN".equals(textView.getTag())) {
            if ("".equals(str)) {
                // An empty reason gets a transparent background, while a non-empty one keeps the
                // background it already has.
                textView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }
        }
        if ("poorHoldCN".equals(textView.getTag())) {
            if ("".equals(str)) {
                textView.setBackgroundColor(Color.argb(0, 0, 0, 0));

            } else if ("脱贫".equals(str) || "已脱贫".equals(str)) {
                textView.setBackgroundResource(R.drawable.label_bg_tp_y);
            } else {
                textView.setBackgroundResource(R.drawable.label_bg_tp);
            }
        }
        setViewText(textView, str);
    }

    public void fillExpandText(ExpandText expText, Map<String, ?> dataSet) {
        final Object data = dataSet.get(expText.getTag());
        expText.setValue((data == null) ? "" : data.toString());
    }

    public void setViewText(TextView v, String text) {
        // Values are parsed as HTML, so markup characters in the data are interpreted rather than
        // shown literally.
        v.setText(Html.fromHtml(text));
    }
}
