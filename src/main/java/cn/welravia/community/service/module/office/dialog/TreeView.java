/*
 * Vertical LinearLayout whose direct children must all be TreeViewUnit, because the readers cast
 * every child. getSelectedIds and getPartyNames collect the non-empty values of the top-level
 * units. setData pairs those two lists by position into selectedMap, which survives
 * removeAllChild, and getRealDataByType joins the stored pairs back into text.
 */
package cn.welravia.community.service.module.office.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 人员选择树：顶层TreeViewUnit的容器。
 * setData把当前勾选的人员(id和姓名)存起来，重新加载树后仍保留，getRealDataByType读取存下的结果。
 */
public class TreeView extends LinearLayout {

	/**
	 * 已选人员，id -> 姓名
	 */
	private Map<String, String> selectedMap = new LinkedHashMap<String, String>();

	public TreeView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void removeAllChild() {
		removeAllViews();
	}

	/**
	 * 添加顶层节点，listener为节点展开时的加载监听，可为null
	 */
	public void addChild(TreeViewUnit unit, View.OnClickListener listener) {
		unit.registOnClickListener(listener);
		addView(unit);
	}

	/**
	 * 当前树中勾选的id，以","分隔
	 */
	public String getSelectedIds() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getChildCount(); i++) {
			String value = ((TreeViewUnit) getChildAt(i)).getValue();
			// Units returning an empty string are skipped; for example, values "a", "" and "b"
			// give "a,b".
			if (!"".equals(value)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(value);
			}
		}
		return sb.toString();
	}

	/**
	 * 当前树中勾选的姓名，以";"分隔；没有勾选时返回null
	 */
	public String getPartyNames() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getChildCount(); i++) {
			String name = ((TreeViewUnit) getChildAt(i)).getPartyName();
			if (!"".equals(name)) {
				if (sb.length() > 0) {
					sb.append(";");
				}
				sb.append(name);
			}
		}
		// Returning null rather than an empty string lets setData stop early.
		if (sb.length() == 0) {
			return null;
		}
		return sb.toString();
	}

	/**
	 * 保存当前勾选的人员
	 */
	public void setData() {
		String names = getPartyNames();
		if (names == null) {
			return;
		}
		// Ids and names are matched by index, and the shorter list bounds the loop, so extra
		// entries on either side are dropped. An id already present keeps its position in the
		// LinkedHashMap, and only its name is replaced.
		String[] ids = getSelectedIds().split(",");
		String[] partyNames = names.split(";");
		for (int i = 0; i < ids.length && i < partyNames.length; i++) {
			selectedMap.put(ids[i], partyNames[i]);
		}
	}

	/**
	 * 读取已保存的人员
	 * 
	 * @param type
	 *            "key"为id，以","分隔；"value"为姓名，以";"分隔
	 */
	public String getRealDataByType(String type) {
		StringBuilder sb = new StringBuilder();
		// Any type other than "key", including null, returns names.
		boolean isKey = "key".equals(type);
		// The LinkedHashMap's insertion order sets the output order.
		for (Map.Entry<String, String> entry : selectedMap.entrySet()) {
			if (sb.length() > 0) {
				sb.append(isKey ? "," : ";");
			}
			sb.append(isKey ? entry.getKey() : entry.getValue());
		}
		return sb.toString();
	}
}
