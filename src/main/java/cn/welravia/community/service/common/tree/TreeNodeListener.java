/*
 * Callback that receives the TreeMetadata bound to a clicked or expanded node.
 */
package cn.welravia.community.service.common.tree;

public interface TreeNodeListener {
	public void listener(TreeMetadata data);
	
}
