/*
 * Serializable base for entity classes, so that subclasses can travel in Intents and Bundles.
 */
package cn.welravia.wisdom.base.po;

import java.io.Serializable;

/**
 * 实体基类，可序列化，便于通过Intent/Bundle传递
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
