package com.ixnezo.devtype;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.QianPaTeaSceneparam;
import com.ixnezo.clib.QianpaTeaInfo;
import com.ixnezo.clib.QianpaTeaSenceItem;
import com.galmevo.airplug.CLibApplication;
import com.galmevo.airplug.R;

/**
 * Tea pot helpers for the tea pot pages: device and scene lookups, the built-in scenes' defaults,
 * names, images and texts, and the locally kept DIY scene texts.
 * Scene ids: 1 water, 2 steamed egg, 3 milk powder, 4 steamed buns, 5 zongzi, 6 flower tea,
 * 7 to 4999 tea, 0 (not yet saved) or 5000 and up DIY.
 */
public class TeapotQpDev {

	private static final int SCENE_WATER = 1;
	private static final int SCENE_EGG = 2;
	private static final int SCENE_MILK = 3;
	private static final int SCENE_PASTRY = 4;
	private static final int SCENE_ZONGZI = 5;
	private static final int SCENE_FLOWER = 6;
	/** First DIY id the device gives out. */
	private static final int SCENE_DIY_START = 5000;

	/** Action 1: boil, 2: steam. */
	private static final int ACTION_BOIL = 1;
	private static final int ACTION_STEAM = 2;

	/** Images of the tea scenes (7 and up), used in turn. */
	private static final int[] TEA_IMGS = {
		R.drawable.tea_scene_h1, R.drawable.tea_scene_h2, R.drawable.tea_scene_h3,
		R.drawable.tea_scene_h4, R.drawable.tea_scene_h5, R.drawable.tea_scene_h6,
		R.drawable.tea_scene_h7, R.drawable.tea_scene_h8, R.drawable.tea_scene_h9,
		R.drawable.tea_scene_h10, R.drawable.tea_scene_h11, R.drawable.tea_scene_h12,
		R.drawable.tea_scene_h13, R.drawable.tea_scene_h14, R.drawable.tea_scene_h15 };

	private static boolean isDiyScene(int sceneId) {
		return sceneId == 0 || sceneId >= SCENE_DIY_START;
	}

	public static DevInfo getTeaDevInfo(boolean isPhoneUser, int handle) {
		return WuDev.getDevInfo(isPhoneUser, handle);
	}

	/**
	 * The pot's state, or null when the device is missing or reports no tea pot data.
	 */
	public static QianpaTeaInfo getTeaInfo(boolean isPhoneUser, int handle) {
		DevInfo dev = getTeaDevInfo(isPhoneUser, handle);
		if (dev != null && dev.com_udp_info != null
				&& dev.com_udp_info.device_info instanceof QianpaTeaInfo)
			return (QianpaTeaInfo) dev.com_udp_info.device_info;
		return null;
	}

	/**
	 * The scene the pot keeps under this id, or null.
	 */
	public static QianpaTeaSenceItem getSceneById(int sceneId, boolean isPhoneUser, int handle) {
		QianpaTeaInfo teaInfo = getTeaInfo(isPhoneUser, handle);
		if (teaInfo == null || teaInfo.scene == null || teaInfo.scene.scene == null)
			return null;
		for (int i = 0; i < teaInfo.scene.num && i < teaInfo.scene.scene.length; i++) {
			QianpaTeaSenceItem item = teaInfo.scene.scene[i];
			if (item != null && item.scene_id == sceneId)
				return item;
		}
		return null;
	}

	/**
	 * Default parameters of a new (DIY) scene: 10 s water, boil at 100 ℃ for 5 minutes, keep warm
	 * at 60 ℃ for 1 hour, 800 W.
	 */
	public static QianPaTeaSceneparam setSceneDefualtParams() {
		QianPaTeaSceneparam param = new QianPaTeaSceneparam();
		param.index = 0;
		param.action = ACTION_BOIL;
		param.water_time = 10;
		param.temp = 100;
		param.time = 5;
		param.thermal_temp = 60;
		param.thermal_time = 1;
		param.power = 8;
		return param;
	}

	/**
	 * Default parameters of a scene. index follows the numbering the scene page saves with.
	 */
	public static QianPaTeaSceneparam setSceneDefualtParamsById(int sceneId) {
		QianPaTeaSceneparam param = setSceneDefualtParams();
		if (isDiyScene(sceneId))
			return param;
		param.time = getDefultTeaTime(sceneId);
		switch (sceneId) {
		case SCENE_WATER:
			param.index = 1;
			param.action = ACTION_BOIL;
			param.thermal_temp = 60;
			param.thermal_time = 0;
			break;
		case SCENE_EGG:
			param.index = 2;
			param.action = ACTION_STEAM;
			break;
		case SCENE_MILK:
			param.index = 2;
			param.action = ACTION_BOIL;
			param.thermal_temp = 45;
			param.thermal_time = 2;
			break;
		case SCENE_PASTRY:
			param.index = 3;
			param.action = ACTION_STEAM;
			break;
		case SCENE_ZONGZI:
			param.index = 4;
			param.action = ACTION_STEAM;
			break;
		case SCENE_FLOWER:
			param.index = 3;
			param.action = ACTION_BOIL;
			param.power = 2;
			break;
		default:
			// Tea: boiled at 200 W, as the scene page shows it.
			param.index = sceneId - 3;
			param.action = ACTION_BOIL;
			param.water_time = 100;
			param.power = 2;
			break;
		}
		return param;
	}

	/**
	 * Default cooking time of a scene, in minutes; each fits the time list of its scene page.
	 */
	public static int getDefultTeaTime(int sceneId) {
		switch (sceneId) {
		case SCENE_WATER:
		case SCENE_MILK:
			return 0;
		case SCENE_EGG:
			return 5;
		case SCENE_PASTRY:
			return 15;
		case SCENE_ZONGZI:
			return 30;
		case SCENE_FLOWER:
			return 5;
		default:
			return isDiyScene(sceneId) ? 5 : 10;
		}
	}

	/**
	 * The pot's own name for the scene when it has one, else the built-in name.
	 */
	public static String getSceneNameById(int sceneId, QianpaTeaSenceItem item) {
		if (item != null && item.name != null && item.name.length() > 0)
			return item.name;
		switch (sceneId) {
		case SCENE_WATER:
			return "烧水";
		case SCENE_EGG:
			return "蒸水蛋";
		case SCENE_MILK:
			return "冲奶粉";
		case SCENE_PASTRY:
			return "蒸馒头";
		case SCENE_ZONGZI:
			return "煮粽子";
		case SCENE_FLOWER:
			return "花茶";
		default:
			return isDiyScene(sceneId) ? "自定义" : "茶";
		}
	}

	public static int getSceneimgIdById(int sceneId) {
		switch (sceneId) {
		case SCENE_WATER:
			return R.drawable.tea_scene_water;
		case SCENE_EGG:
			return R.drawable.tea_scene_egg;
		case SCENE_MILK:
			return R.drawable.tea_scene_milk;
		case SCENE_PASTRY:
			return R.drawable.tea_scene_pastry;
		case SCENE_ZONGZI:
			return R.drawable.tea_scene_zz;
		case SCENE_FLOWER:
			return R.drawable.tea_scene_h;
		default:
			if (isDiyScene(sceneId))
				return R.drawable.tea_scene_diy;
			return TEA_IMGS[(sceneId - 7) % TEA_IMGS.length];
		}
	}

	/**
	 * Images of the scene grid: the six built-in scenes, in id order (grid position = id - 1).
	 * The grid is the same whether or not the pot's data (teaInfo) is there yet.
	 */
	public static int[] getGridImgIds(QianpaTeaInfo teaInfo) {
		int[] ids = new int[SCENE_FLOWER];
		for (int i = 0; i < ids.length; i++)
			ids[i] = getSceneimgIdById(i + 1);
		return ids;
	}

	/**
	 * Name of the action, as the method wheel of the scene page lists it.
	 */
	public static String getSceneActionDesp(int action) {
		Context ctx = CLibApplication.getAppContext();
		if (action == ACTION_STEAM)
			return ctx.getString(R.string.tea_action_xiaodu);
		return ctx.getString(R.string.tea_action_shaoshui);
	}

	/**
	 * How the built-in scene is used; null for scenes without a text (DIY texts are the user's).
	 */
	public static String getSceneDetailById(int sceneId) {
		switch (sceneId) {
		case SCENE_WATER:
			return "烧开水，可设置保温。";
		case SCENE_EGG:
			return "鸡蛋打散加入适量温水搅匀，放入壶内蒸煮，时间到后即可食用。";
		case SCENE_MILK:
			return "水烧开后降温至设定温度并保温，适合冲调奶粉。";
		case SCENE_PASTRY:
			return "在蒸架上放好馒头等面点，壶内加水后蒸煮。";
		case SCENE_ZONGZI:
			return "粽子放入壶内，加水没过粽子后煮制。";
		case SCENE_FLOWER:
			return "将花茶放入滤网中，水开后按设定时间煮泡并保温。";
		default:
			if (isDiyScene(sceneId))
				return null;
			return "将茶叶放入滤网中，水开后按设定时间煮茶并保温。";
		}
	}

	/**
	 * The DIY scene text kept under key (SN_sceneid_createtime), or null when there is none.
	 */
	public static String getDiyDespDetail(Context ctx, SharedPreferences prefs, String key) {
		return prefs.getString(key, null);
	}

	/**
	 * Keeps the DIY scene text under key; a null text removes it.
	 */
	public static void saveDiyDespDetail(Context ctx, SharedPreferences prefs, String key, String detail) {
		SharedPreferences.Editor editor = prefs.edit();
		if (detail == null)
			editor.remove(key);
		else
			editor.putString(key, detail);
		editor.commit();
	}
}
