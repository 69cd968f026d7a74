/*
 * Extends RequestMap so a parameter name can appear more than once. putArray keeps name/value
 * pairs in a list instead of a map, and every file put ends up in a second list. getEntity chooses
 * the body. When any file is held, it builds a multipart entity from urlParams, then the array
 * pairs, then the files. Otherwise it uses ArrayHttpEntity when array pairs exist, or
 * StringHttpEntity with urlParams alone.
 */
package cn.welravia.community.service.common.http;

import com.android.volley.http.HttpEntity;
import com.android.volley.http.MultipartHttpEntity;
import com.android.volley.http.StringHttpEntity;
import com.android.volley.manager.RequestMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 自定义RequestMap，用于扩展数组传递
 * 
 */
public class ArrayRequestMap extends RequestMap {
	/* 编码方式 */
	private static String ENCODING = "UTF-8";
	/* 数组类型参数 */
	protected List<ParamsEntity> arrayParams = new ArrayList<ParamsEntity>();
	/* 数组类型文件 */
	protected List<ParamsEntityForFile> arrayFileParams = new ArrayList<ParamsEntityForFile>();

	/**
	 * 
	 * 简述：设置数组类型参数
	 * 
	 * @param key
	 * @param value
	 */
	public void putArray(String key, String value) {
		// A null key or value is dropped without notice; repeated keys are all kept, in the order
		// they were added.
		if (key != null && value != null) {
			ParamsEntity paramsEntity = new ParamsEntity();
			paramsEntity.setParamsName(key);
			paramsEntity.setParamsValue(value);
			arrayParams.add(paramsEntity);
		}
	}

	/**
	 * 
	 * 简述：设置数组类型参数
	 * 
	 * 详述：遍历map着去设置数组类型参数
	 * 
	 * @param params
	 */
	public void putAll(Map<String, String> params) {
		// Each entry goes through putArray, so entries with null values are skipped.
		Iterator it = params.keySet().iterator();

		while (it.hasNext()) {
			String key = (String) it.next();
			putArray(key, params.get(key));
		}
	}

	/**
	 * 
	 * 简述：设置文件
	 * 
	 * 详述：File to InputStream
	 * 
	 * @param key
	 * @param file
	 */
	@Override
	public void put(String key, File file) {
		try {
			// If the file cannot be opened, the stack trace is printed and nothing is added.
			this.put(key, new FileInputStream(file), file.getName());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 简述：设置文件
	 * 
	 * 详述：put(String key, InputStream inputStream, String name, String
	 * contentType)
	 * 
	 * @param key
	 * @param inputStream
	 * @param name
	 */
	@Override
	public void put(String key, InputStream inputStream, String name) {
		// A null content type makes getEntity use the addPart overload that takes no type.
		this.put(key, inputStream, name, null);
	}

	/**
	 * 
	 * 简述：设置文件
	 * 
	 * @param key
	 * @param inputStream
	 * @param name
	 * @param contentType
	 */
	@Override
	public void put(String key, InputStream inputStream, String name,
			String contentType) {
		// A null key or stream is dropped, so every stored entry has a stream.
		if (key != null && inputStream != null) {
			arrayFileParams.add(new ParamsEntityForFile(key,
					new FileWrapperParams(inputStream, name, contentType)));
		}
	}

	/**
	 * 
	 * 简述：获取消息体
	 * 
	 * 详述：这个方法将会用到自定义的数组参数arrayParams
	 * 
	 */
	@Override
	public HttpEntity getEntity() {
		HttpEntity entity = null;
		if (arrayFileParams.size() > 0) {// 如果有文件上传
			MultipartHttpEntity multipartEntity = new MultipartHttpEntity();
			// 将普通参数放到参数中
			for (Map.Entry<String, String> entry : urlParams
					.entrySet()) {
				multipartEntity.addPart(entry.getKey(), entry.getValue());
			}
			// 将数组参数放到参数中
			for (ParamsEntity paramsEntity : arrayParams) {
				multipartEntity.addPart(paramsEntity.getParamsName(),
						paramsEntity.getParamsValue());
			}

			// Only the final file part gets isLast true; for example, with three files lastIndex
			// is 2 and only the third part is flagged.
			int currentIndex = 0;
			int lastIndex = arrayFileParams.size() - 1;
			for (ParamsEntityForFile paramsEntry : arrayFileParams) {
				FileWrapperParams file = paramsEntry.getFileValue();
				if (file.inputStream != null) {
					boolean isLast = (currentIndex == lastIndex);
					if (file.contentType != null) {
						multipartEntity.addPart(paramsEntry.getParamsName(),
								file.getFileName(), file.inputStream,
								file.contentType, isLast);
					} else {
						multipartEntity.addPart(paramsEntry.getParamsName(),
								file.getFileName(), file.inputStream, isLast);
					}
				}
				// The index advances even for a skipped entry, so isLast still tracks the position
				// in the list.
				currentIndex++;
			}
			return multipartEntity;
		} else {
			// 有数组参数时采用自己定制的ArrayHttpEntity
			if (arrayParams.size() > 0) {
				// Array pairs are passed alongside urlParams so that repeated names reach the
				// body.
				entity = new ArrayHttpEntity(urlParams, arrayParams, ENCODING);
			} else {
				// 否则使用StringHttpEntity
				entity = new StringHttpEntity(urlParams, ENCODING);
			}
			return entity;
		}
	}

	public List<ParamsEntity> getArrayParams() {
		return arrayParams;
	}

	/**
	 * Replaces the list reference, so later putArray calls append to the caller's list.
	 */
	public void setArrayParams(List<ParamsEntity> arrayParams) {
		this.arrayParams = arrayParams;
	}

}
