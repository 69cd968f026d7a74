/*
 * Builds a table-style list: the constructor measures every header and cell text to find each
 * column's width, scales the widths by screen density, writes header TextViews into the
 * SimpleTableView's header layout and widens the last column to fill the screen. getView then
 * fills each row layout with one TextView per column using the same width array, so cells line up
 * under their headers. The state shared across calls is nTextViewColumnWidth plus the data list,
 * whose maps hold each row under the "ROW" key. Widths are computed only in the constructor, so
 * rows changed later keep the original column widths.
 */
package cn.welravia.common.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.welravia.common.utils.LogEx;
import cn.welravia.common.utils.ResourceIdUtil;
import cn.welravia.common.view.SimpleTableView;
import cn.welravia.common.view.table.ColumnHeader;
import cn.welravia.common.view.table.SimpleTableItem;
import cn.welravia.common.view.table.SimpleTableRow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description:继承SimpleAdapter，同时有易于显示TableView的View相关属性
 */
public class SimpleTableListAdapter extends SimpleAdapter {

    private final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int FILL_PARENT = LinearLayout.LayoutParams.FILL_PARENT;
    private Activity context;
    private ViewGroup layoutHeader;
    private ArrayList<ColumnHeader> listColumns;
    /**
     * Header TextViews by column index, kept so the last one can be widened once the total header
     * width is known.
     */
    private TextView[] tvColumnHeader;
    /**
     * One map per list position; each must hold a SimpleTableRow under "ROW", which getView and
     * both cell builders read by position index.
     */
    private ArrayList<HashMap<String, SimpleTableRow>> data;
    private SimpleTableView stView;
    /**
     * Screen width in pixels minus 8; the header is padded up to this width.
     */
    private int nScreenWidth;

    /**
     * 实例化一个SimpleTableListAdapter，并根据列头和数据生成表头，计算各列宽度。
     * 当数据修改的时候必须调用notifyDataSetChanged()和notifyDataSetInvalidated()刷新Adapter的数据.
     *
     * @param context     要加载的ContextActivity
     * @param stView      包含表头布局的SimpleTableView
     * @param listColumns 列头列表
     * @param data        列表数据，每一项的"ROW"键对应一行SimpleTableRow
     */
    public SimpleTableListAdapter(Activity context,
                                  SimpleTableView stView,
                                  ArrayList<ColumnHeader> listColumns,
                                  ArrayList<HashMap<String, SimpleTableRow>> data) {

        // The empty from/to arrays mean SimpleAdapter binds no fields itself; it only inflates or
        // reuses the row layout common_simple_table_item, found by name through the project's R
        // class, and getView fills the cells.
        super(context, data, ResourceIdUtil.getResource(stView.getResourceClass(), "layout", "common_simple_table_item"), new String[]{}, new int[]{});

        this.context = context;
        this.stView = stView;
        RClass = stView.getResourceClass();
        this.data = data;
        this.listColumns = listColumns;

        this.layoutHeader = (ViewGroup) this.stView.findViewById(ResourceIdUtil.getResource(RClass, "id", "layoutHeader"));
        // Clearing first means the header holds only this adapter's columns, not views added
        // earlier to the same SimpleTableView.
        this.layoutHeader.removeAllViews();

        // 为列头添加列Header
        int columnCount = this.listColumns.size();
        tvColumnHeader = new TextView[columnCount];

        // This must run after this.data is assigned, because getAdjustColumnWidth reads cell text
        // from this.data; the widths it returns are not yet scaled by density.
        nTextViewColumnWidth = getAdjustColumnWidth(listColumns, data);
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        nScreenWidth = dm.widthPixels - 8;

        //生成Header
        ColumnHeader columnHeader;
        int totalHeadWidth = 0;
        for (int i = 0; i < columnCount; i++) {
            TextView tv = new TextView(this.context);
            columnHeader = this.listColumns.get(i);
            tv.setText(columnHeader.getHeaderText());
            // 为防止x，y轴缩放(即TableView大小大于该容器大小)
            // 而造成的layout无法对齐的现象.
            // 在此处强制使用layoutParams
            tv.setLayoutParams(layoutParams);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(columnHeader.getHeaderTextColor());
            tv.setTextSize(columnHeader.getHeaderTextSize());
            if (columnHeader.getOnClickListner() != null) {
                tv.setOnClickListener(columnHeader.getOnClickListner());
            }
            if (columnHeader.getHeight() != 0) {
                tv.setHeight(columnHeader.getHeight());
            }
            this.layoutHeader.addView(tv);
            tvColumnHeader[i] = tv;

            //适配列宽根据手持分辨率调整
            nTextViewColumnWidth[i] = (int) (nTextViewColumnWidth[i] * dm.density);

            tv.setWidth(nTextViewColumnWidth[i]);


            totalHeadWidth += nTextViewColumnWidth[i];

        }

        LogEx.Msg("density:", String.valueOf(dm.density));

        LogEx.Msg("screen", nScreenWidth);
        LogEx.Msg("total:", totalHeadWidth);

        // With no columns, a single blank TextView spanning the screen width is added, so the
        // header row is not empty.
        if (columnCount == 0) {
            TextView tv = new TextView(this.context);
            tv.setWidth(nScreenWidth);
            this.layoutHeader.addView(tv);

        } else {
            // 不足屏幕宽度的部分留给最后一列
            if (nScreenWidth > totalHeadWidth) {
                // Example: scaled widths 90 and 120 total 210; with a 480-pixel screen,
                // nScreenWidth is 472, so the last column grows by 262 to 382. Cells read this
                // array later, so they widen too.
                nTextViewColumnWidth[columnCount - 1] += (nScreenWidth - totalHeadWidth);
                tvColumnHeader[columnCount - 1].setWidth(nTextViewColumnWidth[columnCount - 1]);
            }
        }

    }

    /**
     * One params object shared by every header and cell TextView; width is WRAP_CONTENT, but each
     * view then gets an explicit setWidth from nTextViewColumnWidth.
     */
    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, FILL_PARENT);
    /**
     * Per-column pixel widths, final once the constructor ends; cells index it by column number.
     */
    private int[] nTextViewColumnWidth;
    private Class<? extends Object> RClass;

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {

        View view = super.getView(index, convertView, parent);

        ViewGroup layoutItem = (ViewGroup) view.findViewById(ResourceIdUtil.getResource(RClass, "id", "layout_list_item"));

        SimpleTableRow rowData = data.get(index).get("ROW");
        // 为列加载OnItemClick事件
        if (rowData.getOnDobuleClickListener() != null) {
            layoutItem.setOnClickListener(rowData.getOnDobuleClickListener());
        } else {
            layoutItem.setOnClickListener(null);
            layoutItem.setClickable(false);
        }
        if (rowData.getOnLongClickListener() != null) {
            layoutItem.setOnLongClickListener(rowData.getOnLongClickListener());
        } else {
            layoutItem.setOnLongClickListener(null);
            layoutItem.setLongClickable(false);
        }

        int nColSize = listColumns.size();
        boolean isExist;
        try {
            int nChildCount = layoutItem.getChildCount();
            // A freshly inflated row has no children and gets new cells; a recycled convertView
            // keeps its cells from before, so they are only updated with this row's values.
            isExist = (nChildCount != 0);
            if (!isExist) {
                for (int i = 0; i < nColSize; i++) {
                    creatCustomLayoutView(i, index, layoutItem);
                }
            } else {
                for (int i = 0; i < nColSize; i++) {
                    findCustomItemLayout(i, index, layoutItem);
                }
            }
        } catch (Exception e) {
            LogEx.MsgException(this, e);
        } finally {
            // 设置显示颜色
            if (index % 2 == 1) {
                layoutItem.setBackgroundColor(Color.BLACK);
            } else {
                layoutItem.setBackgroundColor(Color.DKGRAY);
            }
        }

        return view;
    }


    /** 动态创建一条item的某一列，使用代码生成TextView并添加到行布局中
     *
     * @param columnIndex  要加载的列的下标
     * @param itemIndex    Item的下标
     * @param parentLayout Item的layout.
     */
    private void creatCustomLayoutView(int columnIndex, int itemIndex,
                                       ViewGroup parentLayout) {
        TextView tvValue = new TextView(context);
        SimpleTableRow tableRow = data.get(itemIndex).get("ROW");
        SimpleTableItem itemData = tableRow.getItem(columnIndex);


        String itemValue;
        if (itemData != null) {
            itemValue = itemData.getItemDisplayText();
        } else {
            // A column with no item adds an empty TextView, so every cell keeps its column index.
            tvValue.setLayoutParams(layoutParams);
            tvValue.setWidth(nTextViewColumnWidth[columnIndex]);
            tvValue.setHeight(35);
            parentLayout.addView(tvValue);
            return;
        }

        tvValue.setLayoutParams(layoutParams);
        // This centre gravity is replaced by the item's own gravity two lines below.
        tvValue.setGravity(Gravity.CENTER);
        tvValue.setTextColor(itemData.getTextColor());
        tvValue.setTextSize(itemData.getTextSize());
        tvValue.setGravity(itemData.getGravity());
        tvValue.setText(itemValue);
        tvValue.setWidth(nTextViewColumnWidth[columnIndex]);
        // Cell height is a fixed 35 pixels, matching the empty-cell branch above.
        tvValue.setHeight(35);

        //把控件添加至行
        parentLayout.addView(tvValue);
    }

    /** 根据ItemIndex和columnIndex寻找相应的Item控件并更新其内容，找不到时新建一个
     *
     * @param columnIndex
     * @param itemIndex
     * @param parentLayout
     */
    private void findCustomItemLayout(int columnIndex, int itemIndex, ViewGroup parentLayout) {

        try {
            // The cell for a column is the child at the same index, which holds because
            // creatCustomLayoutView adds one child per column, including empty ones.
            TextView tvValue = (TextView) parentLayout.getChildAt(columnIndex);
            SimpleTableItem itemData = data.get(itemIndex).get("ROW").getItem(columnIndex);
            if (itemData != null) {
                String sData = itemData.getItemDisplayText();
                tvValue.setTextColor(itemData.getTextColor());
                tvValue.setTextSize(itemData.getTextSize());
                tvValue.setText(sData);
            } else {
                // Clearing the text keeps a recycled cell from showing the previous row's value.
                tvValue.setText("");
            }
        } catch (IndexOutOfBoundsException e) {
            // In this branch a new TextView is added only when the column has an item, and it gets
            // no layoutParams, width or height.
            TextView tvValue = new TextView(context);
            SimpleTableItem itemData = data.get(itemIndex).get("ROW").getItem(columnIndex);
            if (itemData != null) {
                String sData = itemData.getItemDisplayText();
                tvValue.setTextColor(itemData.getTextColor());
                tvValue.setTextSize(itemData.getTextSize());
                tvValue.setText(sData);
                parentLayout.addView(tvValue);
            }
        }

    }


    /** 获取某一字符串按照指定字体大小显示的宽度.
     *
     * @param str      要计算的字符串
     * @param fontSize 字体大小
     * @return
     */
    public int getFontWidth(String str, float fontSize) {
        Paint pFont = new Paint(Paint.ANTI_ALIAS_FLAG);
        pFont.setTextSize(fontSize);

        // Each character's width is rounded up and padded by 2: widths 6.3 and 7.0 give 7+2+7+2 =
        // 18.
        float[] widths = new float[str.length()];
        pFont.getTextWidths(str, widths);
        float width = 0f;
        for (float singleWidth : widths) {
            width += Math.ceil(singleWidth);
            // 每个字符额外留出2的间距
            width += 2;
        }

        return (int) Math.ceil(width);
    }

    /** 根据列头宽度和每一行的数据宽度计算各列的宽度.计算逻辑为：从上到下逐行计算宽度。获取到该列的最大宽度.
     *
     * @param listColumns
     * @param data
     * @return 返回所有列的最大宽度
     */
    public int[] getAdjustColumnWidth(ArrayList<ColumnHeader> listColumns, ArrayList<HashMap<String, SimpleTableRow>> data) {
        int nColumnSize = listColumns.size();
        int nAdjustColumnWidth[] = new int[nColumnSize];

        //获取列头的宽度，多行列头取最宽的一行
        for (int i = 0; i < nColumnSize; i++) {
            ColumnHeader header = listColumns.get(i);
            String columnHeaderStr = header.getHeaderText();
            // For a header split by newlines, the widest line decides: lines of 40 and 55 give 55
            // + 4 = 59.
            if (columnHeaderStr.contains("\n")) {
                String[] multiple = columnHeaderStr.split("\n");
                int max = 0;
                for (String str : multiple) {
                    int nHeaderTextWidth = getFontWidth(str, header.getHeaderTextSize());
                    if (nHeaderTextWidth > max) {
                        max = nHeaderTextWidth;
                    }
                }
                nAdjustColumnWidth[i] = max + 4;//边框4,没有考虑加分割线

            } else {
                nAdjustColumnWidth[i] = (getFontWidth(columnHeaderStr, header.getHeaderTextSize())) + 4;

            }
        }

        //获取每一列里面包含值的宽度
        int itemCount = data.size();
        int nWidth;
        SimpleTableItem stItem;
        String itemValue;
        for (int nItemIndex = 0; nItemIndex < itemCount; nItemIndex++) {
            for (int nColIndex = 0; nColIndex < nColumnSize; nColIndex++) {
                // Cells come from this.data, not from the data parameter, so the two must be the
                // same list for the result to match the rows shown.
                stItem = this.data.get(nItemIndex).get("ROW").getItem(nColIndex);
                if (stItem != null) {
                    itemValue = stItem.getItemDisplayText();
                    nWidth = getFontWidth(itemValue, stItem.getTextSize());

                    // Cell widths get no +4 margin, and a cell replaces the header width only when
                    // strictly wider.
                    if (nWidth > nAdjustColumnWidth[nColIndex]) {
                        nAdjustColumnWidth[nColIndex] = nWidth;
                    }
                }
            }
        }
        return nAdjustColumnWidth;
    }

}
