/*
 * Posts an address-list request through the shared RequestManager and keeps the returned
 * LoadController, so a later cancel() call can stop that request; before any request is made,
 * cancel() does nothing.
 */
package cn.welravia.community.service.module.frame.bo;

import android.content.Context;

import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.wisdom.base.bo.VolleyBo;

import com.android.volley.manager.LoadController;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;

public class AddressBo extends VolleyBo {


    private LoadController mLoadController;

    public AddressBo(Context context) {
        super(context);
    }

    /**
     * 获取地址列表
     */
    public void getAddressList(String url,RequestMap requestMap,BaseRequestListener baseRequestListener) {
        // Each call replaces the stored controller, so cancel() only reaches the most recent
        // request.
        mLoadController = RequestManager
                .getInstance()
                .post(url,requestMap,baseRequestListener, 0);
    }

    @Override
    public void cancel() {
        if(null!=mLoadController)mLoadController.cancel();
    }

}
