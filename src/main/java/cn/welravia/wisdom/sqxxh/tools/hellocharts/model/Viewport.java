/*
 * Library Viewport built from another one through the matching super constructor.
 */
package cn.welravia.wisdom.sqxxh.tools.hellocharts.model;

/**
 * 图表视窗
 */
public class Viewport extends lecho.lib.hellocharts.model.Viewport {

	public Viewport(lecho.lib.hellocharts.model.Viewport v) {
		super(v);
	}
}
