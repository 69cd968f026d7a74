/*
 * Base class that only stores the Context given to its constructor in a public field.
 */
package cn.welravia.wisdom.base.bo;

import android.content.Context;

/**
 * @ClassName: XUtilsBaseBo 
 * @Description: 基础BO类XUtils框架
 *
 */
public class XUtilsBaseBo {
	public Context mContext;

	public XUtilsBaseBo(Context context) {
		this.mContext = context;
	}
}
