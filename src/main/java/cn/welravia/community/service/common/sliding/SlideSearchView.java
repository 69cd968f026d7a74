/*
 * A side panel for search filters: it inflates common_slide_view into itself and exposes the
 * title, content area and footer as public fields for callers to fill and wire up.
 */
package cn.welravia.community.service.common.sliding;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.SlideFooterView;

public class SlideSearchView extends RelativeLayout {

    public CommonTitleView searchTitle;

    public LinearLayout searchContent;

    public SlideFooterView searchFooter;

    public SlideSearchView(Context context) {
        super(context);
        LayoutInflater flater = LayoutInflater.from(context);
        RelativeLayout convertView = (RelativeLayout) flater.inflate(R.layout.common_slide_view, this);
        searchTitle = (CommonTitleView) convertView.findViewById(R.id.search_title);
        // Fixed at construction; callers can replace it through searchTitle.setTitleText.
        searchTitle.setTitleText("筛选条件");
        searchContent = (LinearLayout) convertView.findViewById(R.id.search_content);
        searchFooter = (SlideFooterView) convertView.findViewById(R.id.search_footer);

    }

}
