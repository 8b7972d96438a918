/*
 * Receives WeChat SDK callbacks: onCreate creates and registers the API client and hands it the
 * launching intent, and onResp shows a share toast or passes a login auth code to the
 * application's JS method activity before closing.
 */
package com.pelravex.ydt_platform.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.pelravex.wn_platform.MyApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static IWXAPI wxapi = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxapi = WXAPIFactory.createWXAPI(getApplicationContext(),
                "YOUR_WX_APP_ID", true);
        wxapi.registerApp("YOUR_WX_APP_ID");
        // Dispatches the intent's payload to onReq or onResp of this handler.
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK is acted on; other codes just finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // An application-wide flag tells a share result from a login; the cast below
                // assumes a SendAuth response.
                if(MyApplication.getInstance().isWxShare()){
                    Toast.makeText(this,"分享成功",Toast.LENGTH_LONG).show();
                }else{
                    // Login flow: hand the auth code back to the JS bridge
                    SendAuth.Resp response = (SendAuth.Resp) resp;
                    String code = response.code;
                    MyApplication.getInstance().getmJsMethodActivity().getResult(code);
                }

        }
        finish();
    }
}
