/*
 * Runs a WeChat login and returns the user's profile to the caller. On the first launch, guarded
 * by an app-wide flag, onCreate reads the app id and secret from the intent, registers with WeChat
 * and sends an auth request. When WeChat replies, handleIntent calls onResp, which takes the auth
 * code and starts a worker thread that trades it for an access token. mHandler, on the UI thread,
 * stores the openid and starts a second thread for the profile. That thread posts the raw JSON
 * back as LOCAL_LOGIN, which becomes a RESULT_OK intent or a canceled finish. The fields datas and
 * mClient are shared between these threads.
 */
package com.evvovio.ahescw.wxapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evvovio.ahescw.R;
import com.evvovio.appplatform.application.BaseApplication;
import com.evvovio.appplatform.common.bean.GetaccessTokenInfo;
import com.evvovio.appplatform.common.ui.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler
{

	/**
	 * Message codes for mHandler: the token thread sends 1 or 2, and the profile thread sends 3.
	 */
	private static final int GET_OPENID_SUCCESS = 1;
	private static final int GET_OPENID_FAIL = 2;
	
	/**
	 * Static, so an instance launched after the login flag is set reuses the API object created by
	 * an earlier instance.
	 */
	public static IWXAPI mApi;
	
	private static final int LOCAL_LOGIN = 3;
	
	/**
	 * 微信登录使用的AppID和AppSecret
	 */
	public static String APP_ID;
	/**
	 * Set from intent extras only when the login flag was unset, and read later by getAccessToken,
	 * possibly in a different instance.
	 */
	public static String AppSecret;
	/** 微信接口地址 */
	public static String API_URL = "https://api.weixin.qq.com";
	
	/**
	 * Set by onResp; onCreate finishes the activity when it is still null after handleIntent.
	 */
	private String code;

	/**
	 * Written by the token thread, which sends GET_OPENID_SUCCESS only after the assignment, and
	 * then read by the handler.
	 */
	private GetaccessTokenInfo datas;
	
	/**
	 * Built while the activity is constructed, so it runs on the UI thread; both worker threads
	 * post their results through it.
	 */
	private Handler mHandler = new Handler()
	{
		@SuppressLint("NewApi")
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case GET_OPENID_SUCCESS:
				// 保存openid
				BaseApplication.sp = getSharedPreferences("wxlog",
				        Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = BaseApplication.sp.edit();
				editor.putString("wxId", datas.getOpenid());
				editor.commit();
				
				// The profile request needs both the access token and the openid from the token
				// reply.
				getUserInformation getUserInfo = new getUserInformation(datas.getAccess_token(),datas.getOpenid());
				getUserInfo.start();
				
				break;
			case GET_OPENID_FAIL:
				showToast(R.string.weixin_get_token_fail);
				finish();
				break;
			case LOCAL_LOGIN:
				String weixininfo = msg.getData().getString("weixininfo");
				// When the profile thread fails, it sends LOCAL_LOGIN with no data, so the string
				// here is null.
				if (null == weixininfo || weixininfo.isEmpty()) {
					Toast.makeText(WXEntryActivity.this, "请求失败0..0,获取微信用户信息失败",
							Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				// If any of the three keys is missing, getString throws, and the caller gets
				// RESULT_CANCELED.
				try {
					Intent userinfo = new Intent();
					JSONObject jsonObject = new JSONObject(weixininfo);
					userinfo.putExtra("OPENID", jsonObject.getString("openid"));
					userinfo.putExtra("NICKNAME", jsonObject.getString("nickname"));
					userinfo.putExtra("HEADIMGURL", jsonObject.getString("headimgurl"));
					setResult(RESULT_OK, userinfo);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					setResult(RESULT_CANCELED, null);
					finish();
				}
				
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 发送一个授权请求，调用微信客户端登录
	 */
	private void sendRequest()
	{
		// The snsapi_userinfo scope is the grant that the later /sns/userinfo call relies on.
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		// If sendReq fails, a toast shows and the activity stays open. If it succeeds, the
		// activity closes, and WeChat's reply reaches onResp through handleIntent.
		if (!mApi.sendReq(req))
		{
			showToast(R.string.response_error);
		}
		else
		{
			finish();
		}
	}

	// ##################################
	// 以下为获取accesstoken需要的操作

	public HttpClient mClient;

	/**
	 * 关闭客户端的连接
	 */
	public void closeClient()
	{
		// Each request replaces mClient, so this shuts down only the latest client.
		if (mClient != null)
		{
			mClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 发起一个get请求，并获取返回的数据
	 * 
	 * @param url
	 * 
	 * @return 返回的数据
	 */
	public HttpEntity getEntity(String url) throws ClientProtocolException, IOException
	{
		// Creates a new client per call, with 3000 ms connect and read timeouts.
		mClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		mClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		mClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
		HttpResponse response = mClient.execute(get);
		if (response.getStatusLine().getStatusCode() != 200)
		{
			// A null entity makes EntityUtils.toString throw in the caller, which then returns
			// null.
			return null;
		}

		return response.getEntity();
	}

	/**
	 * 通过code换取网页授权access_token
	 * 
	 * @param code 授权登录返回的code
	 */
	public void getAccessToken(final String code)
	{
		// Runs the network call off the UI thread, and reports the outcome only through mHandler.
		new Thread()
		{
			@Override
			public void run()
			{
				final String geturl = API_URL + "/sns/oauth2/access_token?appid=" + APP_ID
						+ "&secret=" + AppSecret + "&code=" + code
						+ "&grant_type=authorization_code";
				datas = getaccessTokenInfo(geturl);
				// Success requires a parsed reply that carries an openid. Any other outcome sends
				// GET_OPENID_FAIL, which shows a toast and closes the activity.
				if (datas != null && datas.getOpenid() != null) {
					mHandler.sendEmptyMessage(GET_OPENID_SUCCESS);
				}else {
					mHandler.sendEmptyMessage(GET_OPENID_FAIL);
				}
			}
		}.start();
	}
	
	/**
	 * Same request as getEntity; the profile thread uses it.
	 */
	public HttpEntity getWXRequest(String url) throws Exception
	{
		mClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		mClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		mClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
		HttpResponse response = mClient.execute(get);
		if (response.getStatusLine().getStatusCode() != 200)
		{
			return null;
		}

		return response.getEntity();
	}

	/**
	 * Returns null for a body that contains errcode, for a non-200 status, or when any of the five
	 * keys is missing. Otherwise it returns the filled token object.
	 */
	public GetaccessTokenInfo getaccessTokenInfo(String url)
	{
		GetaccessTokenInfo mGetaccessTokenInfo = new GetaccessTokenInfo();
		try{
			String s = EntityUtils.toString(getEntity(url), "UTF-8");
			// This runs on the worker thread, so the toast is posted to the UI thread.
			if(s.indexOf("errcode")!=-1){
				runOnUiThread(() -> showToast(R.string.response_error));
				return null;
				}
			JSONObject jsonObject = new JSONObject(s);
			mGetaccessTokenInfo.setAccess_token(jsonObject.getString("access_token"));
			mGetaccessTokenInfo.setExpires_in(jsonObject.getString("expires_in"));
			mGetaccessTokenInfo.setOpenid(jsonObject.getString("openid"));
			mGetaccessTokenInfo.setRefresh_token(jsonObject.getString("refresh_token"));
			mGetaccessTokenInfo.setScope(jsonObject.getString("scope"));
			return mGetaccessTokenInfo;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		} finally
		{
			// Runs after toString has read the body, so the connection is released only once the
			// text is in hand.
			closeClient();
		}
	}

	// ##################################
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin_login);
		// The flag is app-wide, so only the first launch sends an auth request. Later launches
		// only hand their intent to mApi.
		if (!BaseApplication.getInstance().ismWXLoginIdentification()) {
			BaseApplication.getInstance().setmWXLoginIdentification(true);
			APP_ID = getIntent().getStringExtra("APPID");
			AppSecret = getIntent().getStringExtra("AppSecret");
			registerToWeiXin();
			sendRequest();
		}
		if (null != mApi) {
            mApi.handleIntent(getIntent(), this);
        }
		
		if (null == code) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Keeps getIntent in step with the latest intent before WeChat handles it.
		setIntent(intent);
		mApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
	}

	@Override
	public void onResp(BaseResp resp)
	{
		// Holds the string resource id for the toast that every branch shows.
		int result = 0;
		Bundle bundle = new Bundle();
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// The auth code is read by rebuilding a SendAuth.Resp from the bundled response.
			resp.toBundle(bundle);
            SendAuth.Resp sendResp = new SendAuth.Resp(bundle);
			code = sendResp.code;
			result = R.string.baseresp_errcode_err_ok;
			// Only ERR_OK starts the token exchange; every other code just shows its toast.
			getAccessToken(code);
			
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.baseresp_errcode_err_user_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.baseresp_errcode_err_auth_denied;
			break;
		default:
			result = R.string.baseresp_errcode_other;
			break;
		}
		
		System.out.println("openid= " + resp.openId);
		showToast(result);
	}

	public void registerToWeiXin()
	{
		// The false argument turns off signature checking. The same APP_ID is passed to
		// registerApp below.
		mApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
		if (null != mApi && !mApi.isWXAppInstalled()) {
			showToast(R.string.please_install_weixin);
		}else if(null != mApi) {
			// 注册到微信
			mApi.registerApp(APP_ID);
		}
	}


	/**
	 * Fetches the profile with the token and openid, then always sends LOCAL_LOGIN, with the JSON
	 * on success and without data on any exception.
	 */
	private class getUserInformation extends Thread{
    	
    	private String access_token;
    	private String openid;
    	
    	public getUserInformation(String access_token,String openid) {
    		this.access_token = access_token;
    		this.openid = openid;
		}
    	
    	public void run(){
    		try {
    			final String geturl =API_URL + "/sns/userinfo?access_token="+access_token+"&openid="+openid;
                // A non-200 status returns null here, so toString throws and the catch block sends
                // the message without data.
                HttpEntity entity = getWXRequest(geturl);
                Message message = new Message();
                message.what = LOCAL_LOGIN;
				Bundle bundle = new Bundle();
				bundle.putString("weixininfo",
						EntityUtils.toString(entity, "utf-8"));
				message.setData(bundle);
				mHandler.sendMessage(message);
                // The return still runs the finally block, so the client is closed on both paths.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(LOCAL_LOGIN);
            } finally {
                closeClient();
            }
        }

    }
	
}
