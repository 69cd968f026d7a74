/*
 * Builds a form body in which a name may repeat. The parent's map-based content comes first, then
 * each ParamsEntity is appended in list order as one more pair through the inherited encode.
 */
package cn.welravia.community.service.common.http;

import com.android.volley.http.StringHttpEntity;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * 
 * 简述：表单消息体，支持同名参数（数组）
 * 
 * 详述：普通参数在前，数组参数在后，同一个参数名可以出现多次
 * 
 */
public class ArrayHttpEntity extends StringHttpEntity {
	/* 数组类型参数 */
	private List<ParamsEntity> arrayParams;

	public ArrayHttpEntity(Map<String, String> urlParams,
			List<ParamsEntity> arrayParams, String encoding) {
		super(urlParams, encoding);
		this.arrayParams = arrayParams;
	}

	@Override
	protected String getContent() throws UnsupportedEncodingException {
		StringBuilder content = new StringBuilder(super.getContent());
		// arrayParams must not be null, because it is iterated with no check. An empty list
		// returns the parent content unchanged. The '&' is skipped when nothing comes before it,
		// so the body never starts with a separator.
		for (ParamsEntity paramsEntity : arrayParams) {
			if (content.length() > 0) {
				content.append('&');
			}
			content.append(encode(paramsEntity.getParamsName(),
					paramsEntity.getParamsValue()));
		}
		return content.toString();
	}
}
