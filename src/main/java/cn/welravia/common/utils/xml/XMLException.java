/*
 * Checked exception that carries a message for XML handling errors in this package.
 */
package cn.welravia.common.utils.xml;

public class XMLException extends Exception {
	 
	private static final long serialVersionUID = -5146868675159538665L;
 
	/**
	 *@param strExp - Msg XMLException
	 */
	public XMLException( String strExp ) {
		super(strExp);
	}
}
