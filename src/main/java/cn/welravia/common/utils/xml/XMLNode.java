/*
 * Wraps a DOM Element with chainable setters and navigation helpers. The sibling and first-child
 * helpers skip non-element nodes such as text and comments. Each navigation method returns a new
 * wrapper, or null when nothing matches. Both constructors treat the node as an Element, so
 * passing a text or other non-element node throws ClassCastException.
 */
package cn.welravia.common.utils.xml;

import cn.welravia.common.utils.LogEx;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLNode{
	private Element elem;

	protected XMLNode(Element elem) {
		this.elem = elem;
	}
	
	protected XMLNode(Node node) {
		this.elem = (Element)node;
	}
	
	public XMLNode appendNode(XMLNode node) {
		elem.appendChild(node.elem);
		return node;
	}
	
	public String getText(){
		Node node = elem.getFirstChild();
		// Reads only the first child, so text split by a child element is not joined. If the first
		// child is an element, getNodeValue yields null.
		return (node==null?"":node.getNodeValue());
	}
	
	public XMLNode setText(String value){
		// Appends a new text node rather than replacing existing text, so two calls leave two text
		// children, which read as one joined string.
		Node node = elem.getOwnerDocument().createTextNode(value);
		elem.appendChild(node);
		return this;
	}
	
	public XMLNode setAttribute(String attrName, String value) {
		elem.setAttribute(attrName, value);
		return this;
	}
	
	public String getAttribute(String attrName) {
		return elem.getAttribute(attrName);
	}
	
	public XMLNode getFristChild() {
		Node elem = this.elem.getFirstChild();
		while(elem!=null && elem.getNodeType()!=Node.ELEMENT_NODE){
			elem = elem.getNextSibling();
		}
		return (elem==null?null:new XMLNode(elem));
	}
	
	
	public XMLNode getFirstChildByName(String nodeName) {
		XMLNode node = null;
		// getElementsByTagName searches all descendants in document order, not only direct
		// children, so the match may lie deeper in the tree.
		NodeList list = elem.getElementsByTagName(nodeName);
		if(list.getLength()>0){
			Node elem = list.item(0);
			if(elem != null){
				node = new XMLNode(elem);
			}
		}
		return node;
	}
	
	public XMLNode getNextSibling() {
		XMLNode node = null;
		try{
			Node node1 = elem.getNextSibling();
			while(node1!=null && node1.getNodeType()!=Node.ELEMENT_NODE){
				node1 = node1.getNextSibling();
			}
			if(node1!=null){
				node = new XMLNode(node1);
			}
		}catch(IndexOutOfBoundsException e){

		}
		return node;
	}
	
	public XMLNode getNextSiblingByName(String nodeName) {
		Node elem = null;
		try{
			elem = this.elem.getNextSibling();
		}catch (Exception e) {
			LogEx.MsgException(this, e);
		}
		// Keeps walking until it reaches a sibling that is an element and whose tag name equals
		// nodeName exactly.
		while(elem!=null && (elem.getNodeType()!=Node.ELEMENT_NODE || !nodeName.equals(elem.getNodeName()))){
			elem = elem.getNextSibling();
		}
		return elem==null?null:new XMLNode(elem);
	}
}
