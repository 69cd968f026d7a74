/*
 * Holds one process-wide event-category list. getInstance lazily creates the single instance on
 * its first call, and every caller then reads and mutates the same list returned by
 * getEventTypeList.
 */
package cn.welravia.community.service.module.demand.tool;

import cn.welravia.community.service.module.demand.om.EventType;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件类别数据单例
 */
public class EventDataMgr {

	private static EventDataMgr instance;

	private List<EventType> eventTypeList = new ArrayList<EventType>();

	public static EventDataMgr getInstance() {
		if (instance == null)
			instance = new EventDataMgr();

		return instance;
	}

	public List<EventType> getEventTypeList() {
		return eventTypeList;
	}
}
