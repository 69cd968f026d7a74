/*
 * Pairs a form field name with a FileWrapperParams holding the stream, file name and content type.
 * ArrayRequestMap keeps a list of these so field names can repeat, and it turns each one into a
 * multipart file part.
 */
package cn.welravia.community.service.common.http;

/**
 * 
 * 简述：文件参数实体类
 * 
 */
public class ParamsEntityForFile {
	/**
	 * 参数名称
	 */
	private String paramsName;
	/**
	 * 参数的值，这个值是文件，即FileWrapperParams类型
	 */
	private FileWrapperParams fileValue;

	public ParamsEntityForFile() {
		super();
	}

	public ParamsEntityForFile(String paramsName, FileWrapperParams fileValue) {
		super();
		this.paramsName = paramsName;
		this.fileValue = fileValue;
	}

	public String getParamsName() {
		return paramsName;
	}

	public void setParamsName(String paramsName) {
		this.paramsName = paramsName;
	}

	public FileWrapperParams getFileValue() {
		return fileValue;
	}

	public void setFileValue(FileWrapperParams fileValue) {
		this.fileValue = fileValue;
	}
}
