/*
 * Bean for one statistics entry. The count is kept as text, and imageSource stays 0, the no-icon
 * value, until it is set.
 */
package cn.welravia.community.service.module.unit.bo;

/**
 * 统计项：数量、标题和图标(0为无图标)
 */
public class StatData {

	private String num;

	private String title;

	private int imageSource;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImageSource() {
		return imageSource;
	}

	public void setImageSource(int imageSource) {
		this.imageSource = imageSource;
	}
}
