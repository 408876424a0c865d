/*
 * Builds status-bar notifications for goods that went on sale, plus helper intents for opening app
 * screens. notify passes its response to sendNotify. sendNotify treats the response as a GoodsBean
 * and posts a notification under a random id. Tapping it opens PersonCenterWebViewActivity with a
 * page address derived from the goods' item url. distributeNotify parses push content with
 * parseAction, which maps short keys of a JSON object onto an Action; parseContent reads an
 * aps-style payload into APS the same way.
 */
package com.solrara.taoke.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorvotra.pkg.R;
import com.solrara.bean.GoodsBean;
import com.solrara.taoke.activity.ControllActivity;
import com.solrara.taoke.activity.PersonCenterWebViewActivity;
import com.solrara.util.LogUtil;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifierUtils {
	private static final String LOGTAG = LogUtil
			.makeLogTag(NotifierUtils.class);

	/**
	 * Seeded once when the class loads; each sendNotify draws one int from it and uses it as both
	 * the notification id and the PendingIntent request code.
	 */
	private static final Random random = new Random(System.currentTimeMillis());

	/**
	 * 显示商品开售通知
	 * 
	 * @param context
	 * @param response
	 */
	public static void notify(Context context, Object response) {
		Log.d(LOGTAG, "notify()...");
		sendNotify(context, response);
	}

	/**
	 * 退定业务
	 * 
	 * @param context
	 * @param busIdStr
	 */
	private static void unsubscribeBusiness(Context context, String busIdStr) {
		try {
			Integer.parseInt(busIdStr);
		} catch (NumberFormatException e) {
		}
	}

	/** 解析push消息 */
	public static Intent distributeNotify(Context context, int pushsource,
			String id, String content) {
		Log.d(LOGTAG, "notify()...");
		Intent newIntent = null;
		try {
			// Throws JSONException when content is not a JSON object, or lacks key 3, or has
			// neither 2e nor 2; the catch below logs it.
			Action data = parseAction(content);
			Log.d(LOGTAG, data.toString());
		} catch (Exception e) {
			Log.e(LOGTAG, "parse exception", e);
			return newIntent;
		}
		return newIntent;
	}

	/**
	 * 检查页面信息是否正确
	 * 
	 * @param context
	 * @param data
	 * @return
	 */
	private static Intent checkPage(Context context, Action data) {
		return null;
	}

	public static Intent getHomeActivityIntent(Context context) {
		Intent newIntent = new Intent(context, ControllActivity.class);
		// setFlags replaces any earlier flags; CLEAR_TOP with SINGLE_TOP brings an existing
		// ControllActivity to the front and hands it this intent instead of stacking a new copy.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Adds NEW_TASK on top, which Android requires when the intent is started from a Context
		// that is not an activity.
		addCommonMsg(newIntent);
		return newIntent;
	}

	/**
	 * 添加通用信息
	 * 
	 * @param newIntent
	 */
	private static void addCommonMsg(Intent newIntent) {
		// A null intent is ignored rather than throwing.
		if (newIntent == null)
			return;
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	private static void sendNotify(Context context, Object data) {
		// 对通知栏显示、响应控制
		Notification notification = new Notification();

		// The cast throws ClassCastException for anything that is not a GoodsBean; a null response
		// passes the cast and then fails at getTitle below.
		GoodsBean bean = (GoodsBean) data;

		notification.icon = R.drawable.icon;

		notification.tickerText = bean.getTitle();

		// AUTO_CANCEL removes the notification once it is tapped; the bits are ORed into the flags
		// already set.
		notification.flags |= Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_SHOW_LIGHTS;

		// A fresh id keeps each goods notification separate instead of replacing the previous one,
		// and as request code it stops FLAG_UPDATE_CURRENT from overwriting another notification's
		// extras, unless the random value repeats.
		int notifyId = random.nextInt();
		// The page address goes in the taoke_url extra: the item url without its first five
		// characters and with every double quote removed, appended to a fixed host.
		Intent intent = new Intent(context, PersonCenterWebViewActivity.class);
		// The goods' detail page, built from its item url as the goods lists build it.
		intent.putExtra("taoke_url", "http://m.shop.example"
				+ bean.getItemurl().substring(5).replaceAll("\"", ""));
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.defaults = Notification.DEFAULT_SOUND;
		// Android vibration patterns alternate off and on durations in ms: start at once, vibrate
		// 100, pause 200, vibrate 300.
		notification.vibrate = new long[] { 0, 100, 200, 300 };
		// Fills the expanded view with a fixed headline, the goods title as text, and the tap
		// intent.
		notification.setLatestEventInfo(context, "您关注的商品开售了", bean.getTitle(),
				contentIntent);
		((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
				notifyId, notification);
	}

	/**
	 * content
	 * 
	 * <pre>
	 * eg:
	 * {"aps":{"alert":"您关注的优惠券已可以领取","badge":1,"sound":"bingbong.aiff"},"content":"您关注的优惠券已可以领取"
	 * ,"pushsource":2}
	 * </pre>
	 * 
	 * @param content
	 * @return
	 * @throws JSONException
	 */
	private static APS parseContent(String content) throws JSONException {
		// aps, aps.alert, pushsource and content are required and throw JSONException when absent;
		// badge, sound, n, title and item are optional and stay 0 or null.
		APS data = new APS();
		JSONObject json = new JSONObject(content);
		JSONObject aps = json.getJSONObject("aps");
		data.alert = aps.getString("alert");
		if (aps.has("badge"))
			data.badge = aps.getInt("badge");
		if (aps.has("sound"))
			data.sound = aps.getString("sound");
		data.pushsource = json.getInt("pushsource");
		if (json.has("n"))
			data.id = json.getString("n");
		if (json.has("title"))
			data.title = json.getString("title");
		if (json.has("item"))
			data.item = json.getString("item");
		data.content = json.getString("content");
		return data;
	}

	/**
	 * action
	 * 
	 * @param content
	 * @throws JSONException
	 */
	private static Action parseAction(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		Action data = new Action();
		if (json.has("m"))
			data.model = json.getString("m");
		// An explicit 2e page type wins over key 2; when 2e is missing, getString on key 2 throws
		// if it is absent too.
		if (json.has("2e")) {
			data.pagetype = json.getString("2e");
		} else {
			String pagetype = json.getString("2");
			// 子分类
			if ("c".equals(pagetype))
				pagetype = "childcate";
			// 列表
			else if ("l".equals(pagetype))
				pagetype = "list";
			// 商品详情
			else if ("d".equals(pagetype))
				pagetype = "detail";
			// 外部链接
			else if ("k".equals(pagetype))
				pagetype = "link";

			// Codes other than c, l, d and k are stored unchanged.
			data.pagetype = pagetype;
		}
		// The title under key 3 is required.
		data.title = json.getString("3");
		if (json.has("4"))
			data.topright = json.getString("4");
		// Each display flag turns on only when its key holds the string 1; any other value or a
		// missing key leaves it false.
		if (json.has("5") && "1".equals(json.getString("5")))
			data.showpub = true;
		if (json.has("6") && "1".equals(json.getString("6")))
			data.showarea = true;
		if (json.has("7") && "1".equals(json.getString("7")))
			data.showsift = true;

		return data;
	}

	/**
	 * Holds an aps-style payload as filled by parseContent; its toString leaves out title and
	 * item.
	 */
	private static class APS {
		public String alert;
		public int badge;
		public String sound;
		public int pushsource;
		public String id;
		public String content;
		public String title;
		public String item;

		@Override
		public String toString() {
			return "APS [alert=" + alert + ", badge=" + badge + ", sound="
					+ sound + ", pushsource=" + pushsource + ", id=" + id
					+ ", content=" + content + "]";
		}

	}

	/**
	 * Page-jump settings filled by parseAction; the pagetype comment lists the letter codes, but
	 * parseAction stores the names childcate, list, detail and link for them.
	 */
	private static class Action {
		/** 跳转的地址 */
		public String url;
		/**
		 * pagetype 是子分类时值是c,是列表时值是l，是详情d, 是外部链接是k
		 */
		public String pagetype;
		/** 页面抬头 */
		public String title;
		/** 右上角显示的文字 */
		public String topright = "";
		/** 是否显示悬浮层发布按钮 */
		public boolean showpub = false;
		/** 是否显示悬浮层地区选择按钮 */
		public boolean showarea = false;
		/** 是否显示悬浮层筛选按钮 */
		public boolean showsift = false;
		/** 决定跳转到哪个模块 */
		public String model;

		/**
		 * Produces a JSON-like string with single-quoted keys and text values and bare booleans;
		 * topright starts as an empty string, so it prints empty rather than null when key 4 is
		 * absent.
		 */
		public String toJson() {
			return "{'model':'" + model + "','url':'" + url + "','pagetype':'"
					+ pagetype + "','title':'" + title + "','top_right':'"
					+ topright + "','showpub':" + showpub + ",'showarea':"
					+ showarea + ",'showsift':" + showsift + "}";
		}

		@Override
		public String toString() {
			return "Action [url=" + url + ", pagetype=" + pagetype + ", title="
					+ title + ", topright=" + topright + ", showpub="
					+ showpub + ", showarea=" + showarea + ", showsift="
					+ showsift + ", model=" + model + "]";
		}

	}
}
