/*
 * Library Column built from local SubcolumnValues. The list is copied into a library-typed
 * ArrayList because generic lists are invariant.
 */
package cn.welravia.wisdom.sqxxh.tools.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图的一列
 */
public class Column extends lecho.lib.hellocharts.model.Column {

	public Column(List<SubcolumnValue> values) {
		super(new ArrayList<lecho.lib.hellocharts.model.SubcolumnValue>(values));
	}
}
