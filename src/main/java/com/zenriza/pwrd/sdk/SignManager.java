/*
 * Keeps install-attribution and advertising state. init starts the Advertise SDK and sends an open
 * event; when AppsFlyer is enabled, it waits for the conversion data and then requests the source
 * from the server. getMapSource answers a caller with a map of ad_id, source, platform, channel,
 * area, code and os. It builds that map from the in-memory server fields, from the
 * SharedPreferences cache, or by calling getSource. margin builds the map and delivers it to the
 * stored callback, then clears the callback. The event methods route named events through
 * Advertise with flag 0 for AppsFlyer, 1 for Facebook or 2 for Firebase, and do nothing until init
 * has set it.
 */
package com.zenriza.pwrd.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.brimemex.sdk.ad.AdCallback;
import com.brimemex.sdk.ad.Advertise;
import com.zenriza.pwrd.sdk.util.AppUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SignManager {

	static SignManager manager;
	public boolean shouldCache;// 是否允许下次调用接口时使用缓存的数据
	public String platform;// 返回通道参数
	public String source = "none";// 返回来源
	public String area;// 返回国家
	public String expire;// 返回缓存过期时间
	public String channel;// 返回渠道
	public String afid;
	public String ad_id;
	public String ad_word_id;
	public String begin;
	public String adbert_apply_id;
	public String adbert_apply_key;
	public String login_key;
	public String pay_key;
	public String install_key;
	public long starTime;
	public long endTime;
	/**
	 * Default failure code; getSource overwrites it on failure, and margin case 3 reports it as
	 * "code".
	 */
	public String errCode = "10000";

	/**
	 * Nothing in this class assigns it. When it is non-empty, getSource parses it as a JSON
	 * string-to-string map and delivers that map instead of margin's.
	 */
	public String result;// 返回json数据
	/**
	 * Accumulates AppsFlyer conversion data as string properties; entries are added and never
	 * removed.
	 */
	public JsonObject ad_string = new JsonObject();
	/**
	 * Reused for each delivery; getMapSource and getSource clear it, and getSource may replace it
	 * with a Gson-built map.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * Pending receiver for the next result; every delivery path nulls it after calling, so one
	 * registration receives at most one map.
	 */
	private ZenriZaPwrdCallBack.ZenriZaPwrdSourceCallBack callBack;

	public int os;

	public static SignManager getInstance() {
		synchronized (SocketManager.class) {
			if (manager != null) {
				return manager;
			}
			manager = new SignManager();
			return manager;
		}
	}

	/**
	 * Set once AppsFlyer conversion data has arrived; getSource reports it to the server as "YES"
	 * or "NO".
	 */
	public boolean isSuccess;
	public boolean isCache;

	/**
	 * A stored referrer, when non-empty, replaces source; otherwise the last value or "none" is
	 * sent. The referrer read and the request start are serialized on String.class.
	 */
	public void getCacheSource(Context context, String appFlyerState, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
		synchronized (String.class) {
			if (!TextUtils.isEmpty(ZenrizaPwrdSharePreferencUtil.getReferrer(context))) {
				source = ZenrizaPwrdSharePreferencUtil.getReferrer(context);
			}
			ZenriZaPwrdNetWorkRoute.getInstance().getCacheSource(context, afid, ZenrizaPwrdSharePreferencUtil.getSourceAdId(context), source, appFlyerState, callBack);
		}
	}

	private Advertise advertise;

	/**
	 * Reuses one Advertise instance across calls; the ge_open count goes to Firebase on every
	 * call, before any AppsFlyer check.
	 */
	public void init(final Context context) {
		if (advertise == null) {
			advertise = Advertise.getInstance();
		}

		advertise.initContext(context, LogUtil.eventFalg);
		//统计激活数
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("open", "1");
		firebaseEvent(context, "ge_open", hashMap);

		//激活afflyer
		if (AssistManager.getInstance().isDoAppflyer(context)) {
			// Each conversion key is stored as a string, so a null value becomes "null". Then
			// isSuccess is set and the source request starts with "YES".
			advertise.initAppsflyer(context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "appsflyer_key")), new AdCallback() {
				@Override
				public void initSuccess(Map<String, String> map) {
					LogUtil.debugLog(ad_string.toString().length() + "  " + System.currentTimeMillis() + "   af数据    " + map.toString());
					Iterator<String> iterator = map.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						ad_string.addProperty(key, map.get(key) + "");
						LogUtil.debugLog("af安装归因数据: key = " + key + "   value = " + map.get(key));
					}
					LogUtil.debugLog("af归因JSON数据: " + ad_string.toString());
					LogUtil.debugLog("调source接口时查看此时的时间 = " + System.currentTimeMillis());
					isSuccess = true;
					getSource(context);
				}
			});

			// Reuses the same hashMap as ge_open, so this event also carries open=1.
			afEvent(context, "af_open", hashMap);
		}
	}

	/**
	 * Only id and key reach Advertise; calls made before init are dropped because advertise is
	 * still null.
	 */
	public void initAdbert(String id, String key, HashMap<String, Object> parameter) {
		if (parameter == null) {
			parameter = new HashMap<String, Object>();
		}

		if (advertise != null) {
			advertise.initAdbert(id, key);
		}
	}

	/**
	 * Prefers a non-empty fbActivityId from user info and otherwise the app_id string resource; if
	 * neither exists, Facebook is not initialized.
	 */
	public void initFacebook(Context context) {
		int resId = context.getResources().getIdentifier("app_id", "string", AppUtil.getPackageName(context));
		if (ZenriZaPwrdUserInfo.getIntantce().fbActivityId != null && !ZenriZaPwrdUserInfo.getIntantce().fbActivityId.equals("")) {
			if (advertise != null) {
				advertise.initFacebook(ZenriZaPwrdUserInfo.getIntantce().fbActivityId);
			}
		} else if (resId != 0) {
			if (advertise != null) {
				advertise.initFacebook(context.getString(resId));
			}

		}
	}

	/**
	 * The flag chooses the ad network: 0 AppsFlyer, 1 Facebook, 2 Firebase, as used by the three
	 * wrappers below.
	 */
	public void event(int flag, String eventName, HashMap<String, Object> parameter) {
		if (advertise != null) {
			advertise.event(flag, eventName, parameter);
		}
	}

	public void afEvent(Context mContext, String event, HashMap<String, Object> parameter) {
		LogUtil.debugLog("appsflyer :  eventName = " + event);
		if (AssistManager.getInstance().isDoAppflyer(mContext)) {
			event(0, event, parameter);
		}
	}

	/**
	 * Uses the same id check as initFacebook; both branches send flag 1, and the event is dropped
	 * when neither id source exists.
	 */
	public void fbEvent(Context context, String event, HashMap<String, Object> parameter) {
		LogUtil.debugLog("facebook :  eventName = " + event);
		int resId = context.getResources().getIdentifier("app_id", "string", AppUtil.getPackageName(context));
		if (ZenriZaPwrdUserInfo.getIntantce().fbActivityId != null && !ZenriZaPwrdUserInfo.getIntantce().fbActivityId.equals("")) {
			event(1, event, parameter);
		} else if (resId != 0) {
			event(1, event, parameter);
		}
	}

	public void firebaseEvent(Context context, String event, HashMap<String, Object> parameter) {
		event(2, event, parameter);
	}

	public void getMapSource(Context context, ZenriZaPwrdCallBack.ZenriZaPwrdSourceCallBack callBack) {
		this.callBack = callBack;
		if (map == null) {
			map = new HashMap<String, String>();
		} else {
			map.clear();
		}
		LogUtil.debugLog(AssistManager.getInstance().isMainLooper() + "");
		//调接口后返回参数
		if (!TextUtils.isEmpty(platform) && !TextUtils.isEmpty(channel)) {
			// Server fields are already in memory from an earlier getSource, so the caller is
			// answered at once with code "0".
			margin(context, map, 1);
		}
		//调source接口后保存参数
		else if (!TextUtils.isEmpty(ZenrizaPwrdSharePreferencUtil.getSourcePlatfrom(context)) && !TextUtils.isEmpty(ZenrizaPwrdSharePreferencUtil.getSourceChannel(context))) {

			// Cached values are delivered before the expiry check, so an expired cache still
			// answers this caller. For example, with a stored expiry of 1000 and a current time of
			// 1500, clean runs after the callback and only the next call re-requests.
			margin(context, map, 2);

			//过期时间为空则直接return
			if (ZenrizaPwrdSharePreferencUtil.getSourceCanUseTime(context) == null || ZenrizaPwrdSharePreferencUtil.getSourceCanUseTime(context).length() <= 0) {
				return;
			}

			LogUtil.debugLog("调接口时查看此时的时间 = " + System.currentTimeMillis());
			LogUtil.debugLog("上一次记录的时间 = " + ZenrizaPwrdSharePreferencUtil.getSourceCanUseTime(context));

			try {
				// An unparsable expiry is ignored and the cache is kept.
				Long expiry = Long.parseLong(ZenrizaPwrdSharePreferencUtil.getSourceCanUseTime(context));
				Long beginTime = System.currentTimeMillis();
				//判断时间是否到期 到则销毁上次数据 不是则不销毁
				if (beginTime > expiry)
					clean(context);
			} catch (Exception e) {
			}
		}
		//未调接口得不到数据
		else {
			// With nothing in memory or in cache, stale fields are reset and the caller is
			// answered when the server request completes.
			clean(context);
			getSource(context);
        }

	}

	/**
	 * On failure the fallback map from margin case 3 is delivered, carrying the server code, or
	 * "10000" when there is no response.
	 */
	public void getSource(final Context context) {
		getCacheSource(context, isSuccess ? "YES" : "NO", new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
			@Override
			public void failByDialog(Response response) {
				if (response != null) {
					errCode = response.getCode();
				} else {
					errCode = "10000";
				}
				margin(context, map, 3);
			}

			@Override
			public void result(Response response) {
				if (response != null) {
					//返回参数
					platform = response.getPlatform();
					source = response.getSource();
					area = response.getArea();
					//返回的时间戳
					expire = response.getExpire();
					//是否允许缓存
					shouldCache = response.isShouldCache();
					channel = response.getChannel();
					os = response.getOs();

					//允许缓存则保存
					if (shouldCache) {
						ZenrizaPwrdSharePreferencUtil.setSource(context, response.getSource());
						ZenrizaPwrdSharePreferencUtil.setSourceArea(context, response.getArea());
						ZenrizaPwrdSharePreferencUtil.setSourceChannel(context, response.getChannel());
						ZenrizaPwrdSharePreferencUtil.setSourcePlatfrom(context, response.getPlatform());
						ZenrizaPwrdSharePreferencUtil.setOS(context, os);

						LogUtil.debugLog("允许缓存 服务器平台渠道等信息");
					}
					LogUtil.debugLog("接口结束时服务器返回数据要求销毁数据的时间戳 = " + expire);

					// The expiry is stored even when caching is not allowed; getMapSource reads it
					// only when cached platform and channel exist.
					ZenrizaPwrdSharePreferencUtil.setSourceCanUseTime(context, expire);
				}
				//result不为空则解析result，否则使用接口返回的参数
				if (!TextUtils.isEmpty(result)) {

					if (map == null) {
						map = new HashMap<String, String>();
					} else {
						map.clear();
					}

					LogUtil.debugLog(result.toString());

					Gson gson = new GsonBuilder().create();

					// This replaces the map field with a new Gson map, so later clears act on that
					// map.
					map = gson.fromJson(result, new TypeToken<Map<String, String>>() {
					}.getType());
					for (String key : map.keySet()) {
						LogUtil.debugLog("归因数据: " + key + " = " + map.get(key));
					}
					if (callBack != null) {
						callBack.result(map);
						callBack = null;
					}
				} else {
					// Without a response, this delivers whatever server fields remain from earlier
					// calls.
					margin(context, map, 1);
				}

			}
		});
	}

	/**
	 * The parameter shadows the field; when it is null, a local map is built and the field is left
	 * untouched.
	 */
	public void margin(Context context, Map<String, String> map, int flag) {
		LogUtil.debugLog(flag + "");
		if (map == null) {
			map = new HashMap<String, String>();
		} else {
			map.clear();
		}

		switch (flag) {
			//通过服务器返回数据
			case 1:
				map.put("ad_id", ad_id);
				map.put("source", source);
				map.put("platform", platform);
				map.put("channel", channel);
				map.put("area", area);
				// "0" marks success in cases 1 and 2; case 3 reports errCode instead.
				map.put("code", "0");
				map.put("os", os + "");

				if (callBack != null) {
					callBack.result(map);
					callBack = null;
				}
				break;
			//通过系统文件数据判断
			case 2:
				map.put("ad_id", ZenrizaPwrdSharePreferencUtil.getSourceAdId(context));
				map.put("source", ZenrizaPwrdSharePreferencUtil.getSource(context));
				map.put("platform", ZenrizaPwrdSharePreferencUtil.getSourcePlatfrom(context));
				map.put("channel", ZenrizaPwrdSharePreferencUtil.getSourceChannel(context));
				map.put("area", ZenrizaPwrdSharePreferencUtil.getSourceArea(context));
				map.put("code", "0");
				map.put("os", ZenrizaPwrdSharePreferencUtil.getOS(context) + "");

				if (callBack != null) {
					callBack.result(map);
					callBack = null;
				}
				break;
			//调接口失败返回
			case 3:
				map.put("ad_id", ZenriZaPwrdNetWorkRoute.deviceid(context));
				map.put("source", "Organic");
				// The pay-type flag chooses both values: true gives "androidiwplay" with os "3",
				// and false gives "androidgoogle" with os "2".
				map.put("platform", ZenrizaPwrdSharePreferencUtil.getPayType(context) ? "androidiwplay" : "androidgoogle");
				map.put("channel", "android");
				// The stored currency code stands in for area; "none" is used when it is null or
				// empty.
				if (ZenrizaPwrdSharePreferencUtil.getCurrencyCode(context) == null || ZenrizaPwrdSharePreferencUtil.getCurrencyCode(context).length() == 0) {
					map.put("area", "none");
				} else {
					map.put("area", ZenrizaPwrdSharePreferencUtil.getCurrencyCode(context) + "");
				}
				map.put("code", errCode);
				map.put("os", ZenrizaPwrdSharePreferencUtil.getPayType(context) ? "3" : "2");

				if (callBack != null) {
					callBack.result(map);
					callBack = null;
				}

				break;
		}
	}

	/**
	 * Clearing the cached platform and channel makes the next getMapSource take the request
	 * branch. The in-memory source and ad_id, and the stored source, ad id and expiry time, are
	 * kept.
	 */
	public void clean(Context context) {
		platform = null;
		area = null;
		expire = null;
		shouldCache = false;
		channel = null;
		os = 0;

		ZenrizaPwrdSharePreferencUtil.setSourceArea(context, "");
		ZenrizaPwrdSharePreferencUtil.setSourceChannel(context, "");
		ZenrizaPwrdSharePreferencUtil.setSourcePlatfrom(context, "");
		ZenrizaPwrdSharePreferencUtil.setOS(context, 0);
	}

	/**
	 * Uses the adbert_apply_id and adbert_apply_key fields, then runs showVersion on the UI
	 * thread; the context must be an Activity.
	 */
	public void initAdbert(final Context context) {
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		initAdbert(adbert_apply_id, adbert_apply_key, parameter);

		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.debugLog("此时是否在线程  = " + AssistManager.getInstance().isMainLooper());
				showVersion(context);
			}
		});
	}

	/**
	 * When all four version fields are present, AssistManager shows its prompt. Otherwise the
	 * stored download and apk sizes are reset and the apk file at a fixed external-storage path is
	 * deleted; any error is only printed.
	 */
	public void showVersion(final Context context) {
		if (!TextUtils.isEmpty(AssistManager.getInstance().version) && !TextUtils.isEmpty(AssistManager.getInstance().lowest_version) && !TextUtils.isEmpty(AssistManager.getInstance().msg)
				&& !TextUtils.isEmpty(AssistManager.updateUrl)) {
			LogUtil.debugLog("打印版本信息 = " + AssistManager.getInstance().version + "  " + AssistManager.getInstance().lowest_version + "  " + AssistManager.getInstance().msg
					+ " " + AssistManager.updateUrl);
			AssistManager.getInstance().showVersion(context);

		} else {
			LogUtil.debugLog("打印版本信息2 = " + AssistManager.getInstance().version + "  " + AssistManager.getInstance().lowest_version + "  " + AssistManager.getInstance().msg
					+ " " + AssistManager.updateUrl);
			ZenrizaPwrdSharePreferencUtil.setDownSize(context, 0L);
			ZenrizaPwrdSharePreferencUtil.setApkSize(context, 0L);

			try {
				File file = new File(Environment.getExternalStorageDirectory() + "/metalk/solnerex.apk");
				if (file.isFile() && file.exists()) {
					LogUtil.debugLog(file.getAbsolutePath() + "");
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the same event name to Facebook and AppsFlyer, each with an empty parameter map and
	 * its own enable check.
	 */
	public void signPermission(Context context, String eventName) {

		fbEvent(context, eventName, new HashMap<String, Object>());
		afEvent(context, eventName, new HashMap<String, Object>());
	}
}
