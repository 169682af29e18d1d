/*
 * Drives WXEntryActivity and WXPayEntryActivity under Robolectric. WeChat's side is faked with
 * intent extras and the server side with a local StandInServer. waitFor sleeps and idles the main
 * looper so that callbacks posted from other threads, such as VolleyHttpClient replies, get to
 * run. The tests write shared statics that later steps rely on.
 */
package com.evvovio.ahescw.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.evvovio.ahescw.R;
import com.evvovio.appplatform.application.BaseApplication;
import com.evvovio.appplatform.common.bean.User;
import com.evvovio.appplatform.common.utils.Utils;
import com.evvovio.appplatform.sell.ui.OrderDetailActivity;
import com.evvovio.standin.StandInServer;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXApiTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Polls up to 250 times, about 5 s, idling the main looper after each sleep, and fails if done
	 * is still false.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * setup() takes the activity through create, start, postCreate, resume and visible before
	 * returning it.
	 */
	private static <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/**
	 * Installing a package named com.tencent.mm is what the SDK's isWXAppInstalled checks for. The
	 * appid wxapp later shows up in the openid the server returns.
	 */
	private WXEntryActivity requestLogin(boolean weChatInstalled) {
		if (weChatInstalled) {
			PackageInfo weChat = new PackageInfo();
			weChat.packageName = "com.tencent.mm";
			shadowOf(app.getPackageManager()).installPackage(weChat);
		}
		return start(WXEntryActivity.class, new Intent().putExtra("APPID", "wxapp").putExtra("AppSecret", "secret"));
	}

	/**
	 * A login answer as WeChat's intent extras: type 1, the given errcode and code c1. Only
	 * create() runs here.
	 */
	private static WXEntryActivity loginAnswer(int errCode) {
		Intent answer = new Intent().putExtra("wx_type", 1).putExtra("wx_errcode", errCode).putExtra("wx_code", "c1");
		return Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
	}

	private static WXPayEntryActivity payAnswer(int errCode) {
		return start(WXPayEntryActivity.class, new Intent().putExtra("wx_type", 5).putExtra("wx_errcode", errCode));
	}

	@Test
	public void loginRequestReachesWeChatOrToastsWithoutIt() {
		requestLogin(false);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.please_install_weixin)));
		assertEquals(app.getString(R.string.response_error), ShadowToast.getTextOfLatestToast());

		BaseApplication.getInstance().setmWXLoginIdentification(false);
		assertTrue(requestLogin(true).isFinishing());
		Intent toWeChat = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", toWeChat.getPackage());
		assertEquals("snsapi_userinfo", toWeChat.getStringExtra("wx_scope"));
	}

	@Test
	public void loginAnswersEndInUserInfoOrToast() throws Exception {
		StandInServer server = new StandInServer();
		WXEntryActivity.API_URL = server.url();
		requestLogin(true);
		// From appid wxapp and code c1, the server makes the openid openid-wxapp-c1. The user-info
		// reply builds the nickname and head URL from that openid.
		WXEntryActivity activity = loginAnswer(0);
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent info = shadowOf(activity).getResultIntent();
		assertEquals("openid-wxapp-c1", info.getStringExtra("OPENID"));
		assertEquals("nick-openid-wxapp-c1", info.getStringExtra("NICKNAME"));
		assertEquals(server.url() + "/head/openid-wxapp-c1", info.getStringExtra("HEADIMGURL"));
		assertEquals("openid-wxapp-c1", app.getSharedPreferences("wxlog", 0).getString("wxId", null));

		waitFor(loginAnswer(0)::isFinishing); // c1 reused: an errcode
		// The same appid, secret and code give the same token, which the server already holds, so
		// it answers the token call with an errcode.
		assertTrue(ShadowToast.showedToast(app.getString(R.string.response_error)));

		loginAnswer(-2);
		// -2 matches ERR_USER_CANCEL. Its toast is checked straight after create(), with no
		// waiting.
		assertEquals(app.getString(R.string.baseresp_errcode_err_user_cancel), ShadowToast.getTextOfLatestToast());

		server.stop();
		// With the server stopped, the token call cannot connect, so waitFor idles until that
		// toast is the latest.
		loginAnswer(0);
		waitFor(() -> app.getString(R.string.weixin_get_token_fail).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Still open at 1900 ms but finishing by 2000 ms pins the delayed finish to between 1.9 s and
	 * 2 s.
	 */
	private static void assertClosesAfterTwoSeconds(Activity activity) {
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertFalse(activity.isFinishing());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Runs one successful pay answer against a fresh server and returns what that server recorded,
	 * order id to payType.
	 */
	private static Map<String, String> paidOrders(String orderId) throws Exception {
		StandInServer server = new StandInServer();
		Utils.SERVER_URL = server.url();
		BaseApplication.getInstance().setLoginUser(new User("u1"));
		BaseApplication.getInstance().setmToken("t1");
		OrderDetailActivity.orderId = orderId;
		OrderDetailActivity.isReturn = false;
		WXPayEntryActivity activity = payAnswer(0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.result_one).getVisibility());

		waitFor(() -> OrderDetailActivity.isReturn);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertClosesAfterTwoSeconds(activity);
		server.stop();
		return server.paidOrders;
	}

	@Test
	public void paidOrderIsReportedAndTheScreenClosesEvenWhenRefused() throws Exception {
		// A reported order carries payType "2". With a null order id, the new server records
		// nothing, yet the screen still closes.
		assertEquals(Map.of("order-1", "2"), paidOrders("order-1"));
		assertEquals(Map.of(), paidOrders(null));
	}

	@Test
	public void payFailureAndCancelShowTheirImageAndClose() {
		int[][] cases = { { -1, R.id.result_two }, { -2, R.id.result_three } };
		for (int[] c : cases) {
			WXPayEntryActivity activity = payAnswer(c[0]);
			assertEquals(View.VISIBLE, activity.findViewById(c[1]).getVisibility());
			assertClosesAfterTwoSeconds(activity);
		}
		// Any other errcode, here -3, finishes the screen during setup without the 2 s delay.
		assertTrue(payAnswer(-3).isFinishing());
	}
}
