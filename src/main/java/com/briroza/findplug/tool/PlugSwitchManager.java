/*
 * Keeps on/off switches as numbers in one private preferences file and falls back to built-in
 * defaults when no number is stored. refreshSwitch writes 1 or 0 for a key. getSwitch reads the
 * key with -1 as the marker for no stored value, then returns the user's choice or the default
 * held in the static map.
 */
package com.briroza.findplug.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * 插件开关<br>
 * 定义所有涉及到开关的内容<br/>
 * 
 */
public class PlugSwitchManager {

	public static final String SPF_SWITCH_FILE = "spf_plug_switch";
	/**是否是自动运行模式*/
	public static final String SPF_AUTO = "spf_plug_auto";
	public static final String SPF_SELF = "spf_plug_self";
	
	/**是否要自动打开开关 */
	public static final String SPF_SWITCH_AUTO = "spf_plug_switch_auto";
	/** 内部开关 */
	public static final String SPF_SWITCH_SELF = "spf_plug_switch_self";

	public static final String SPF_SWITCH_TOPVIEW = "spf_plug_switch_topview";
	public static final String SPF_SWITCH_NOTIFICATION = "spf_plug_switch_notification";
	public static final String SPF_SWITCH_NOTIFYSTATUE = "spf_plug_switch_notifystatue";
	
	
	/**
	 * Defaults, used only when the preferences file holds neither 1 nor 0 for the key.
	 */
	private static HashMap<String, Boolean> mSwitchMap;
	
	static {
		mSwitchMap = new HashMap<String, Boolean>();
		
		mSwitchMap.put(SPF_AUTO, false);
		mSwitchMap.put(SPF_SELF, false);
		mSwitchMap.put(SPF_SWITCH_AUTO, false);
		mSwitchMap.put(SPF_SWITCH_SELF, true);
		mSwitchMap.put(SPF_SWITCH_TOPVIEW, true);
		mSwitchMap.put(SPF_SWITCH_NOTIFICATION, true);
		mSwitchMap.put(SPF_SWITCH_NOTIFYSTATUE, true);
	}
	
	/**
	 * 获得开关的状态，如果这个开关有用户的手动控制，就按照用户手动控制来，
	 * 否则取默认值<br>
	 * 
	 * @param context
	 * @param spfSwitch
	 * @return
	 */
	public static boolean getSwitch(Context context, String spfSwitch) {
		SharedPreferences preferences = context.getSharedPreferences(
				SPF_SWITCH_FILE, Context.MODE_PRIVATE);
		// -1 means the switch was never set by hand, so only 1 and 0 count as a user choice.
		int value = preferences.getInt(spfSwitch, -1);
		// For example, SPF_SWITCH_TOPVIEW with nothing stored gives true from the map, and after
		// refreshSwitch(context, SPF_SWITCH_TOPVIEW, false) it gives false; a key absent from both
		// the file and the map makes get return null, and unboxing that throws
		// NullPointerException.
		return value == 1 ? true : (value == 0 ? false : mSwitchMap.get(spfSwitch));
	}

	/**
	 * 刷新某个开关的手动设置状态<br>
	 * @param context
	 * @param spfSwitch
	 * @param enable
	 */
	public static void refreshSwitch(Context context, String spfSwitch,
			boolean enable) {
		SharedPreferences preferences = context.getSharedPreferences(
				SPF_SWITCH_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		if (enable) {
			edit.putInt(spfSwitch, 1);
		} else {
			edit.putInt(spfSwitch, 0);
		}
		// commit writes synchronously and blocks until the write finishes.
		edit.commit();
	}
	
	
}
