/*
 * Holds one upload's stream, file name and content type together. The fields are public, and the
 * constructor stores the arguments as given, with no checks.
 */
package cn.welravia.community.service.common.http;

import java.io.InputStream;

/**
 * 
 * 简述：文件参数，包装文件流、文件名和文件类型
 * 
 */
public class FileWrapperParams {
	/**
	 * 文件流
	 */
	public InputStream inputStream;
	/**
	 * 文件名
	 */
	public String fileName;
	/**
	 * 文件类型，为null时按二进制流上传
	 */
	public String contentType;

	public FileWrapperParams(InputStream inputStream, String fileName,
			String contentType) {
		this.inputStream = inputStream;
		this.fileName = fileName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}
}
