/*
 * Filters directory listings: directories and files can each be hidden, and files can be limited
 * to the extensions named in one string.
 */
package cn.welravia.common.utils;

import java.io.File;
import java.io.FileFilter;

public class FileChooserFilter implements FileFilter {
	private boolean isAllowDirectory = true;
	private boolean isAllowFile = true;

	private String allowExtName;

	public FileChooserFilter() {

	}

	public FileChooserFilter(String allowExtName) {
		this.allowExtName = allowExtName;
	}

	/**
	 * 设置允许查看的扩展名,多个请用 "." 分割,如 sql.txt
	 * 
	 * @param allowExtName
	 */
	public void setExtendAllow(String allowExtName) {
		this.allowExtName = allowExtName;
	}

	public void setHiddenDirectory(boolean isHidden) {
		this.isAllowDirectory = !isHidden;
	}

	public void setHiddenFiles(boolean isHidden) {
		this.isAllowFile = !isHidden;
	}

	@Override
	public boolean accept(File pathname) {

		if (pathname.isDirectory()) {
			return isAllowDirectory;
		} else if (isAllowFile) {
			if (allowExtName == null) {
				return isAllowFile;
			} else {
				String fileName = pathname.getName();
				int lastIndex = fileName.lastIndexOf(".");
				if (lastIndex != -1) {
					String extName = fileName.substring(lastIndex + 1);
					extName = extName.toUpperCase();
					// The stored field itself is upper-cased here, not a copy.
					allowExtName = allowExtName.toUpperCase();
					return allowExtName.contains(extName);
				}
			}

		}

		return false;
	}
}
