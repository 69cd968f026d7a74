/*
 * Abstract base that stores a Context and requires each subclass to implement cancel.
 */
package cn.welravia.wisdom.base.bo;

import android.content.Context;

/**
 * @ClassName: VolleyBo
 * @Description: Volley框架抽象
 *
 */
public abstract class VolleyBo {
	public Context mContext;

	public VolleyBo(Context context) {
		this.mContext = context;
	}
	
	public abstract void cancel();
}
