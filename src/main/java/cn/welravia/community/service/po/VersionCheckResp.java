/*
 * Parsed reply of the version check, nested as response, then data, then appInfo, so callers reach
 * the download link with getData().getAppInfo().getPublishUrl(). Both nested classes are
 * serializable too, which lets the whole tree ride in an Intent extra. Either level may be null if
 * the reply omits it, since nothing here fills in defaults.
 */
package cn.welravia.community.service.po;

import cn.welravia.wisdom.base.po.BaseEntity;

/**
 * 版本检查返回：{"status":"0","data":{"resultCode":"0","appInfo":{"appName","description","fileSize","publishUrl",...}}}
 * 可序列化，整个对象放在Intent的"entity"中传给VersionUpdateActivity
 */
public class VersionCheckResp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private VersionData data;

	public VersionData getData() {
		return data;
	}

	public static class VersionData extends BaseEntity {

		private static final long serialVersionUID = 1L;

		private AppInfo appInfo;

		public AppInfo getAppInfo() {
			return appInfo;
		}
	}

	public static class AppInfo extends BaseEntity {

		private static final long serialVersionUID = 1L;

		private String appName;

		/**
		 * 新版本说明
		 */
		private String description;

		private String fileSize;

		/**
		 * 安装包下载地址
		 */
		private String publishUrl;

		public String getAppName() {
			return appName;
		}

		public String getDescription() {
			return description;
		}

		public String getFileSize() {
			return fileSize;
		}

		public String getPublishUrl() {
			return publishUrl;
		}
	}
}
