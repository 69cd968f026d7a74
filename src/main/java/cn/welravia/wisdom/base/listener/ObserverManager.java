/*
 * Public wrapper over Android's DataSetObservable. Observers are kept in the inherited list, and
 * notifyDataSetChanged calls onChanged on each one.
 */
package cn.welravia.wisdom.base.listener;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * 数据观察者管理：登记观察者，数据变更后通知全部观察者
 */
public class ObserverManager extends DataSetObservable {

	public void registerDataSetObserver(DataSetObserver observer) {
		// The inherited registerObserver throws on a null observer and on one that is already
		// registered.
		registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		unregisterObserver(observer);
	}

	/**
	 * 数据已变更，通知全部观察者
	 */
	public void notifyDataSetChanged() {
		notifyChanged();
	}
}
