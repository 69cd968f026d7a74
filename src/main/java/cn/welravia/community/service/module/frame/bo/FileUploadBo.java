/*
 * Sends a file-upload POST through the shared RequestManager and holds the returned LoadController
 * so cancel() can stop it; before any upload, cancel() does nothing.
 */
package cn.welravia.community.service.module.frame.bo;

import android.content.Context;

import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.wisdom.base.bo.VolleyBo;

import com.android.volley.manager.LoadController;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;

public class FileUploadBo extends VolleyBo {


    private LoadController mLoadController;

    public FileUploadBo(Context context) {
        super(context);
    }

    /**
     * 文件上传
     */
    public void fileUpload(String url,RequestMap requestMap,BaseRequestListener baseRequestListener) {
        // The controller of an earlier upload is overwritten here, so only the latest upload can
        // be cancelled.
        mLoadController = RequestManager
                .getInstance()
                .post(url,requestMap,baseRequestListener, 2);
    }

    @Override
    public void cancel() {
        if(null!=mLoadController)mLoadController.cancel();
    }

}
