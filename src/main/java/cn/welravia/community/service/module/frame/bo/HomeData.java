/*
 * Plain holder of three display strings for one home-screen data cell. Every value is kept as
 * text, so any number formatting has to happen before it is set.
 */
package cn.welravia.community.service.module.frame.bo;

/**
 * 首页数据格：标题、主数值、附加数值
 */
public class HomeData {

	private String title;

	private String bigData;

	private String smallData;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBigData() {
		return bigData;
	}

	public void setBigData(String bigData) {
		this.bigData = bigData;
	}

	public String getSmallData() {
		return smallData;
	}

	public void setSmallData(String smallData) {
		this.smallData = smallData;
	}
}
