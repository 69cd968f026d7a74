// Stand-in for XCL-Charts (org.xclcharts), which is not served: only the members the app calls, drawn plainly.
package org.xclcharts.common;

/** Turns an axis label's text into the text shown. */
public interface IFormatterTextCallBack {
	String textFormatter(String value);
}
