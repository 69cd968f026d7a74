/*
 * Turns the code of an HttpException into a Chinese message for the user, and showError displays
 * that message through TipUtils.showToast. Connection timeouts and socket timeouts get different
 * wording.
 */
package cn.welravia.wisdom.base.http;

import android.content.Context;

import cn.welravia.wisdom.base.http.exception.HttpException;
import cn.welravia.wisdom.base.tools.TipUtils;

public class WapperHttpStatus {

	public static String paraseHttpException(HttpException e, Context mcontext) {
		// Returned as the text "0" when the code matches none of the cases.
		String strMsg = "0";
		// Each case sets exactly one message and then breaks, so later cases never overwrite it.
		switch (e.getCode()) {
			case HttpException.CONNECT_TIMEOUT_EXCEPTION: {//网络连接超时
				strMsg = "网络连接超时";
			}
				break;
			case HttpException.UNKNOWN_HOST_EXCEPTION: { // 无法解析域名,请检查网络连接是否正常
				strMsg = "无法解析域名，请检查网络连接是否正常";
			}
				break;
			case HttpException.CONNECT_EXCEPTION: {//网络连接异常,当前主机不存在
				strMsg = "网络连接异常,当前主机不存在";
			}
				break;
			case HttpException.SOCKET_EXCEPTION: { //链接非正常关闭
				strMsg = "链接非正常关闭";
			}
				break;
			case HttpException.SOCKET_TIMEOUT_EXCEPTION: { //链接超时
				strMsg = "链接超时";
			}
				break;
			case HttpException.BIND_EXCEPTION: { //端口已被占用
				strMsg = "端口已被占用";
			}
				break;
			case HttpException.CLIENT_PROTOL_EXCEPTION: { //客户端协议异常
				strMsg = "客户端协议异常";
			}
				break;
			case HttpException.IO_EXCEPTION: { //数据读取异常
				strMsg = "数据读取异常";
			}
				break;
			case HttpException.UNSUPPORTED_ENCODEING_EXCEPTION: { //不支持的编码
				strMsg = "不支持的编码";
			}
				break;
			case HttpException.SERVER_CLOSED_EXCEPTION:{ //网络连接断开（可能是主机断电、网线出现故障等导致）
				strMsg = "连接丢失，网络连接的另一端非正常关闭连接（可能是主机断电、网线出现故障等导致）";
			}
				break;
			default:
			break;
		}
		return strMsg;
	}

	public static void showError(HttpException e, Context mcontext) {
		// An unknown code is shown to the user as the text 0.
		String strMsg = paraseHttpException(e, mcontext);
		TipUtils.showToast(mcontext, strMsg);
	}

}
