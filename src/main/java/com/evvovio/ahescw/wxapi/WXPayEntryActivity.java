/*
 * Shows the outcome of a WeChat payment. onCreate builds the API with the pay app id and passes it
 * the intent, which leads to onResp. For pay responses, success shows the first image and posts a
 * mark-paid request with the user, token, order id and pay type. A communication error or a user
 * cancel shows the second or third image and closes after 2000 ms, and any other code closes at
 * once. Either server reply sets OrderDetailActivity.isReturn and closes after 2000 ms.
 */
package com.evvovio.ahescw.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.evvovio.ahescw.R;
import com.evvovio.appplatform.application.BaseApplication;
import com.evvovio.appplatform.common.ui.BaseActivity;
import com.evvovio.appplatform.common.utils.Utils;
import com.evvovio.appplatform.sell.ui.OrderDetailActivity;
import com.evvovio.framework.vo.BaseResponse;
import com.evvovio.framework.volley.Response;
import com.evvovio.framework.volley.VolleyError;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, Response.Listener<Object>,
		Response.ErrorListener
{

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Created in onCreate and reused by onNewIntent.
     */
    private IWXAPI api;
    
    /**
     * One image per outcome; each pay response makes at most one of them visible.
     */
    private ImageView resultOne;
    private ImageView resultTwo;
    private ImageView resultThree;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        resultOne = findViewById(R.id.result_one);
        resultTwo = findViewById(R.id.result_two);
        resultThree = findViewById(R.id.result_three);
         
    	api = WXAPIFactory.createWXAPI(this, BaseApplication.getInstance().getThemeStyle().getWxpayappid());
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp)
	{
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
        // Responses of other types are ignored, which leaves the activity open.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            
            switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				resultOne.setVisibility(View.VISIBLE);
				//支付成功
				showProgress();
				String url = Utils.createServerUrl("/index.php?g=Api&m=Usercenter&a=mall_setOrderPayedV2");  // 设置订单已支付
				Log.d("URL", url);
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", BaseApplication.getInstance().getLoginUser().getUserid());
				params.put("token", BaseApplication.getInstance().getmToken());
		        // The order id comes from a static field on OrderDetailActivity.
		        params.put("order_id", OrderDetailActivity.orderId);//订单ID
		        params.put("payType", "2");//2 微信
		        // This activity is passed as both the success listener and the error listener.
		        BaseApplication.getInstance().getVolleyHttpClient().post(url, BaseResponse.class, null,
	        			params, WXPayEntryActivity.this, null, WXPayEntryActivity.this, false);
				break;		
			case BaseResp.ErrCode.ERR_COMM:
				resultTwo.setVisibility(View.VISIBLE);
				// Keeps the result image on screen for 2000 ms; the isFinishing check skips finish
				// when the activity is already closing.
				new Handler().postDelayed(new Runnable(){  
			        public void run() {  
			        	if(!isFinishing())
			        		finish();
			           }  
			        }, 2000 );
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				resultThree.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable(){  
			        public void run() {  
			        	if(!isFinishing())
			        		finish();
			           }  
			        }, 2000 );
				break;
			// Unknown codes close the activity without showing any image.
			default:
				finish();
				break;
			}
            
            
        }
	}

	@Override
	public void onResponse(Object response)
	{
		cancelProgress();
		// Set on success here and also on error below, so the flag is raised whatever the server
		// answered.
		OrderDetailActivity.isReturn = true;
		new Handler().postDelayed(new Runnable(){  
	        public void run() {  
	        	if(!isFinishing())
	        		finish();
	           }  
	        }, 2000 );
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		cancelProgress();
		OrderDetailActivity.isReturn = true;
		new Handler().postDelayed(new Runnable(){  
	        public void run() {  
	        	if(!isFinishing())
	        		finish();
	           }  
	        }, 2000 );
	}
}
