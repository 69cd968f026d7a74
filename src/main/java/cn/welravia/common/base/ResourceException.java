/*
 * Unchecked exception that carries only a message, for failed resource lookups.
 */
package cn.welravia.common.base;

/**
 * 资源查找失败
 */
public class ResourceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ResourceException(String message) {
		super(message);
	}
}
