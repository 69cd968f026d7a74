/*
 * When the process starts, sets up the shared Volley request manager and the image loader with its
 * default configuration, before any activity can use either.
 */
package cn.welravia.community.service;

import android.app.Application;

import com.android.volley.manager.RequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化网络请求队列和图片加载器
 */
public class HpApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		RequestManager.getInstance().init(this);
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}
}
