// Stand-in, on 127.0.0.1, for WeChat's OAuth API and for the order call (mall_setOrderPayedV2) of the app's own server.
package com.evvovio.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
	/** paid order id to its pay type */
	public final Map<String, String> paidOrders = new ConcurrentHashMap<>();
	private final Map<String, String> tokenOpenids = new ConcurrentHashMap<>();
	private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

	public StandInServer() throws IOException {
		server.createContext("/sns/oauth2/access_token", ex -> {
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			String appid = q.get("appid"), secret = q.get("secret"), code = q.get("code");
			if (appid == null || secret == null || code == null) {
				answer(ex, 200, Map.of("errcode", 41002));
				return;
			}
			// Unlike WeChat, this stub accepts any appid and secret without checking them. It
			// derives the token from appid, secret and code instead of issuing a new one, so a
			// repeated code maps to a token already in tokenOpenids and gets the errcode answer.
			String openid = "openid-" + appid + "-" + code, token = "token-" + (appid + secret + code).hashCode();
			answer(ex, 200, tokenOpenids.putIfAbsent(token, openid) != null ? Map.of("errcode", 40163)
					: Map.of("access_token", token, "expires_in", "7200", "refresh_token", "re" + token,
							"openid", openid, "scope", "snsapi_userinfo"));
		});
		server.createContext("/sns/userinfo", ex -> {
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			String openid = q.get("openid");
			answer(ex, 200, openid == null || !openid.equals(tokenOpenids.get(q.get("access_token")))
					? Map.of("errcode", 40014)
					: Map.of("openid", openid, "nickname", "nick-" + openid, "headimgurl", url() + "/head/" + openid));
		});
		server.createContext("/index.php", ex -> {
			Map<String, String> form = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String order = form.get("order_id"), payType = form.get("payType");
			if (form.get("user_id") == null || form.get("token") == null || order == null || payType == null) {
				answer(ex, 400, Map.of("status", 0));
				return;
			}
			paidOrders.put(order, payType);
			answer(ex, 200, Map.of("status", 1, "order_id", order, "payType", payType));
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> params(String encoded) {
		Map<String, String> params = new HashMap<>();
		for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void answer(HttpExchange ex, int status, Map<String, ?> json) throws IOException {
		byte[] body = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
