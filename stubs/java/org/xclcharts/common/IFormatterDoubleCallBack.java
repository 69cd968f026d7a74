// Stand-in for XCL-Charts (org.xclcharts), which is not served: only the members the app calls, drawn plainly.
package org.xclcharts.common;

/** Turns a bar's value into the label shown over it. */
public interface IFormatterDoubleCallBack {
	String doubleFormatter(Double value);
}
