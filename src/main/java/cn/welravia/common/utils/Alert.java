/*
 * Shows confirm, yes/no, message and progress dialogs, keeping at most one per Context so that a
 * new dialog replaces the previous one. dlgMap is keyed by context.toString(). Every show method
 * first calls dismissAlert for that key and then stores its new dialog under it. cancelAlert and
 * dismissAlert look the dialog up by the same key, so they must be given the same Context that
 * showed it.
 */
package cn.welravia.common.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;

public class Alert
{
	/**
	 * Maps context.toString() to the last dialog shown for that Context; dismissAlert removes an
	 * entry only while its dialog is still showing, so a dialog closed by its own button stays
	 * here until it is replaced.
	 */
	private static HashMap<String, Dialog> dlgMap = new HashMap<String, Dialog>();

	/**
	 * 显示 确定 取消 类型 的 确认框
	 * @param context
	 * @param sMessage
	 * @param confirmClick
	 * @param cancelClick
	 * @return
	 */
	public static AlertDialog showConfirm(Context context,String sMessage,DialogInterface.OnClickListener confirmClick,DialogInterface.OnClickListener cancelClick) 
	{
		// Closes any dialog still showing for this Context before the new one takes its slot in
		// the map.
		dismissAlert(context);
		
		AlertDialog alertDlg=new AlertDialog.Builder(context).create();
		dlgMap.put(context.toString(), alertDlg);
		alertDlg.setTitle("提示");
		alertDlg.setMessage(sMessage);

		// setButton and setButton2 place the positive and negative buttons; the dialog closes
		// after either is pressed, and a null listener just closes it.
		alertDlg.setButton("确定", confirmClick);
		alertDlg.setButton2("取消", cancelClick);

		alertDlg.show();
		return alertDlg;
	}
	
	/**
	 * 显示 是 否 类型 的 确认框
	 * @param context
	 * @param sMessage
	 * @param confirmClick
	 * @param cancelClick
	 * @return
	 */
	public static AlertDialog showYesOrNo(Context context,String sMessage,DialogInterface.OnClickListener confirmClick,DialogInterface.OnClickListener cancelClick)
	{
		dismissAlert(context);
		
		AlertDialog alertDlg=new AlertDialog.Builder(context).create();
		dlgMap.put(context.toString(), alertDlg);
		alertDlg.setTitle("提示");
		alertDlg.setMessage(sMessage);

		alertDlg.setButton("是", confirmClick);
		alertDlg.setButton2("否", cancelClick);

		alertDlg.show();
		return alertDlg;
	}

	/**
	 * 只显示 确定 的提示框
	 * @param context
	 * @param sMessage
	 * @return
	 */
	public static AlertDialog showMessage(Context context,String sMessage)
	{
		return showMessage(context, sMessage, null);
	}
	
	public static AlertDialog showMessage(Context context,String sMessage,DialogInterface.OnClickListener listener)
	{
		dismissAlert(context);

		AlertDialog alertDlg=new AlertDialog.Builder(context).create();
		dlgMap.put(context.toString(), alertDlg);
		alertDlg.setTitle("提示");
		alertDlg.setMessage(sMessage);

		// The default handler only cancels the dialog; it is replaced when the caller passes a
		// listener.
		DialogInterface.OnClickListener click=new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface iDlg, int which) {
				iDlg.cancel();
			}
		};
		if(listener!=null)
			click=listener;		
		
		alertDlg.setButton("确定", click);
		alertDlg.show();

		return alertDlg;
	}
	
	/**
	 * 加载 滚动 提示框
	 * @param context
	 * @param sMessage
	 * @return
	 */
	public static ProgressDialog showWaitingMsg(Context context,String sMessage)
	{
		dismissAlert(context);

		
		// This overload gives an indeterminate progress dialog that the back key cannot cancel.
		ProgressDialog proDlg=ProgressDialog.show(context, "提示", sMessage, true );
		dlgMap.put(context.toString(), proDlg);
		
		return proDlg;
	}
	
	public static ProgressDialog showWaitingMsg(Context context,String sMessage,DialogInterface.OnCancelListener cancelListener)
	{
		return showWaitingMsg(context, "提示", sMessage, cancelListener);
	}
	
	public static ProgressDialog showWaitingMsg(Context context,String title,String sMessage,DialogInterface.OnCancelListener cancelListener)
	{
		dismissAlert(context);

		// Cancellable variant: the back key cancels the dialog and cancelListener is called.
		ProgressDialog proDlg=ProgressDialog.show(context, title, sMessage, true ,true,cancelListener);
		dlgMap.put(context.toString(), proDlg);

		return proDlg;
	}

	/**
	 * Cancels rather than dismisses, so any OnCancelListener fires; the map entry is kept and is
	 * dropped only when the next dialog replaces it.
	 */
	public static void cancelAlert(Context context)
	{
		Dialog dlg=dlgMap.get(context.toString());
		if(dlg!=null)
		{
			if(dlg.isShowing())
				dlg.cancel();
		}
	}
	
	public static void dismissAlert(Context context)
	{
		Dialog dlg=dlgMap.get(context.toString());
		if(dlg!=null)
		{
			if(dlg.isShowing())
			{
				dlg.dismiss();
				dlgMap.remove(context.toString());
			}
		}
	}
	
}
