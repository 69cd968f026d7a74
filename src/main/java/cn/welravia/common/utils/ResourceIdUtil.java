package cn.welravia.common.utils;

import android.util.Log;

import cn.welravia.common.base.ResourceException;

/**
 * 操作 R 的静态内部类工具
 * 
 * 
 */
public class ResourceIdUtil {


	/**
	 * 通过反射动态获取某个资源的ID
	 * 
	 * <pre>
	 *      R.layout.XXX -> ResourceIdUtil.getResource(R.class, "layout", "XXX")
	 *      R.drawable.XXX -> ResourceIdUtil.getResource(R.class, "drawable", "XXX")
	 * </pre>
	 * 
	 * @param R
	 *            应用的 R 类
	 * @param type
	 *            资源的类型
	 * @param name
	 *            资源的名称
	 * @return 该资源对应的ID
	 * @throws ResourceException
	 *             资源不存在或读取失败
	 */
	public static int getResource(Class<?> R, String type, String name)
			throws ResourceException {
		Class<?>[] clsType = R.getDeclaredClasses();
		// Nested classes are matched by canonical name. For example, type "layout" on com.app.R
		// looks for "com.app.R.layout". An unknown type matches nothing and reaches the final
		// throw.
		String s = R.getCanonicalName() + "." + type;
		for (Class<?> declrCls : clsType) {
			if (declrCls.getCanonicalName().equals(s)) {
				try {
					// R fields are static, so no instance is passed.
					return declrCls.getDeclaredField(name).getInt(null);
				} catch (NoSuchFieldException e) {
					Log.e("ResourceIdUtil:", e.getMessage());
					throw new ResourceException("ResourceNotFoundException:"
							+ s + "." + name);
				} catch (Exception e) {
					Log.e("ResourceIdUtil:", e.getMessage());
					throw new ResourceException("ResourceReadException:"
							+ e.getMessage());
				}
			}
		}
		throw new ResourceException("ResourceNotFoundException:R." + s + "."
				+ name);
	}

}
