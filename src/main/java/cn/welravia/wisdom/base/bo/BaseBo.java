/*
 * Holds a Context and records each AsyncTask built by getAsyncHttpTask or passed to
 * addAsyncHttpTask in one list, so that cancelTask can cancel all of them in one call.
 */
package cn.welravia.wisdom.base.bo;

import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.wisdom.base.http.HttpRequest;
import cn.welravia.wisdom.base.http.task.AsyncHttpTask;
import cn.welravia.wisdom.base.http.task.HttpTaskCallBack;

import java.util.ArrayList;

public class BaseBo {
	public Context mContext;

	private AsyncHttpTask task;

	private ArrayList<AsyncTask> handlTaskList = new ArrayList<AsyncTask>();

	public BaseBo(Context context) {
		this.mContext = context;
	}

	public AsyncHttpTask getAsyncHttpTask(HttpRequest request,
			HttpTaskCallBack callback) {
		// The task field keeps only the latest task; the list is what cancelTask walks.
		task = new AsyncHttpTask(request, callback);
		addAsyncHttpTask(task);
		return task;
	}

	public void addAsyncHttpTask(AsyncTask task) {
		handlTaskList.add(task);
	}

	/**
	 * 取消 请求
	 * */
	public void cancelTask() {
		System.out.println("请求取消：" + handlTaskList.size());
		for (AsyncTask task : handlTaskList) {
			if (task != null) {
				// cancel(true) also asks AsyncTask to interrupt the thread of a task that is
				// running.
				task.cancel(true);
			}
		}
	}
}
