/*
 * Wraps a MenuDataEntity as the data of a BaseResponse; data stays null until set.
 */
package cn.welravia.community.service.po;

public class HomeMenuResp extends BaseResponse {

	private MenuDataEntity data;

	public MenuDataEntity getData() {
		return data;
	}

	public void setData(MenuDataEntity data) {
		this.data = data;
	}
	
	
}
