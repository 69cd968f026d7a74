/*
 * Non-instantiable holder that re-exports the lecho hellocharts HORIZONTAL zoom type under this
 * package.
 */
package cn.welravia.wisdom.sqxxh.tools.hellocharts.gesture;

/**
 * 缩放方向，取 lecho hellocharts 的 ZoomType
 */
public final class ZoomType {

	public static final lecho.lib.hellocharts.gesture.ZoomType HORIZONTAL = lecho.lib.hellocharts.gesture.ZoomType.HORIZONTAL;

	private ZoomType() {
	}
}
