/*
 * Holds build options as static fields, plus fixed lookup tables of resource ids and numbers that
 * are read by position. The boolean flags are not final, so same-package code can switch them at
 * run time, and every reader sees the last value stored. The three 20-entry icon arrays list the
 * same icon names in the same order, so one index selects matching list, status-bar and shortcut
 * icons.
 */
package com.zennolin.ProfileScheduler;

import com.zennolin.ProfileSchedulerPlus.R;

/*
 * Hard-coded flags for build-specific options
 */
public class BuildFlags {

	protected static boolean EnableLog = true;
	protected static boolean ProEdition = false;
	protected static boolean DebugMode = false;
	protected static boolean TestBuild = false;
	protected static boolean ShowHelpText = true;
	protected static boolean EnableUpdateCheck = true;
	/**
	 * Whether the device has telephony; ProfileUtils.hasTelephony() stores it here.
	 */
	protected static boolean animateMenu = true;
	/**
	 * Whether the cell-ID features are offered.
	 */
	protected static boolean autoRestore = true;
	/**
	 * Set just before a profile is activated by hand.
	 */
	protected static boolean vibrateOnChange = false;
	/**
	 * Each array is final only as a reference, so its elements can still be overwritten. This one
	 * holds nine two-letter codes in no sorted order.
	 */
	protected static final String countryCodes[] = new String[] { "AT", "ZA", "CH", "TH", "NG", "IT", "UY", "DE", "DZ" };
	/**
	 * Written as minutes or hours times 60, giving 900, 1800, 3600, 7200 and 10800; read as
	 * seconds, that is 15 minutes up to 3 hours.
	 */
	protected static final int durations[] = new int[] { 15 * 60, 30 * 60, 60 * 60, 2 * 60 * 60, 3 * 60 * 60 };
	/**
	 * After a leading -1 the values rise from 100 to 1500, so only indexes 1 to 5 are in ascending
	 * order.
	 */
	protected static final int volumeSteps[] = new int[] { -1, 100, 250, 500, 1000, 1500 };
	/**
	 * Entry i here, in statusBarIcons and in shortcutIcons carries the same icon name, so adding
	 * or removing one icon means editing all three at the same position.
	 */
	protected static final int listIcons[] = new int[] { R.drawable.ic_list_vol_normal, R.drawable.ic_list_vol_loud,
			R.drawable.ic_list_vol_low, R.drawable.ic_list_vol_mute, R.drawable.ic_list_vol_vibrate,
			R.drawable.ic_list_meeting, R.drawable.ic_list_sleeping, R.drawable.ic_list_home,
			R.drawable.ic_list_moon, R.drawable.ic_list_sun, R.drawable.ic_list_briefcase,
			R.drawable.ic_list_aeroplane, R.drawable.ic_list_steering, R.drawable.ic_list_z_alias,
			R.drawable.ic_list_z_places, R.drawable.ic_list_z_headset, R.drawable.ic_list_z_building,
			R.drawable.ic_list_z_battery, R.drawable.ic_list_z_power, R.drawable.ic_list_z_refresh };
	protected static final int statusBarIcons[] = new int[] { R.drawable.ic_stat_vol_normal, R.drawable.ic_stat_vol_loud,
			R.drawable.ic_stat_vol_low, R.drawable.ic_stat_vol_mute, R.drawable.ic_stat_vol_vibrate,
			R.drawable.ic_stat_meeting, R.drawable.ic_stat_sleeping, R.drawable.ic_stat_home,
			R.drawable.ic_stat_moon, R.drawable.ic_stat_sun, R.drawable.ic_stat_briefcase,
			R.drawable.ic_stat_aeroplane, R.drawable.ic_stat_steering, R.drawable.ic_stat_alias,
			R.drawable.ic_stat_places, R.drawable.ic_stat_headset, R.drawable.ic_stat_building,
			R.drawable.ic_stat_battery, R.drawable.ic_stat_power, R.drawable.ic_stat_refresh };
	protected static final int shortcutIcons[] = new int[] { R.drawable.ic_shortcut_normal, R.drawable.ic_shortcut_loud,
			R.drawable.ic_shortcut_low, R.drawable.ic_shortcut_mute, R.drawable.ic_shortcut_vibrate,
			R.drawable.ic_shortcut_meeting, R.drawable.ic_shortcut_sleeping, R.drawable.ic_shortcut_home,
			R.drawable.ic_shortcut_moon, R.drawable.ic_shortcut_sun, R.drawable.ic_shortcut_briefcase,
			R.drawable.ic_shortcut_aeroplane, R.drawable.ic_shortcut_steering, R.drawable.ic_shortcut_alias,
			R.drawable.ic_shortcut_places, R.drawable.ic_shortcut_headset, R.drawable.ic_shortcut_building,
			R.drawable.ic_shortcut_battery, R.drawable.ic_shortcut_power, R.drawable.ic_shortcut_refresh };
	/**
	 * Twelve int values; they are negative because the highest bit of each 32-bit int is set.
	 */
	protected static final int colorPalette[] = new int[] { -16666190, -12236641, -5161834, -1239974, -21701, -9254826,
			-16666773, -2243, -30921, -48590, -9683818, -14325577 };
	/**
	 * Holds 11 of colorPalette's 12 values in a different order; -2243 is the one left out.
	 */
	protected static final int colorPaletteAlt[] = new int[] { -48590, -5161834, -9683818, -12236641, -14325577,
			-16666190, -16666773, -9254826, -21701, -30921, -1239974 };
	/**
	 * Eight string resource ids, read by position.
	 */
	protected static final int optionLabels[] = new int[] { R.string.long_click, R.string.avoid_pop_up, R.string.cancel_timer,
			R.string.black_list, R.string.keyword_any_event, R.string.location_frequency, R.string.location_provider,
			R.string.location_distance };
	/**
	 * Thirteen drawable ids for rules, read by position, so reordering changes which icon an index
	 * gives.
	 */
	protected static final int ruleIcons[] = new int[] { R.drawable.ic_rule_clock, R.drawable.ic_rule_headset,
			R.drawable.ic_rule_power, R.drawable.ic_rule_cardock, R.drawable.ic_rule_battery,
			R.drawable.ic_rule_calendar, R.drawable.ic_rule_bluetooth, R.drawable.ic_rule_wifi,
			R.drawable.ic_rule_places, R.drawable.ic_rule_deskdock, R.drawable.ic_rule_orientation,
			R.drawable.ic_rule_timer, R.drawable.ic_rule_screen };
	/**
	 * Thirteen drawable ids from the abc_ resource set, kept in one table.
	 */
	protected static final int actionBarIcons[] = new int[] { R.drawable.abc_ic_clear, R.drawable.abc_ic_ab_back_holo_light,
			R.drawable.abc_ic_cab_done_holo_dark, R.drawable.abc_ic_cab_done_holo_light,
			R.drawable.abc_ic_clear_disabled, R.drawable.abc_cab_background_bottom_holo_dark,
			R.drawable.abc_cab_background_top_holo_dark, R.drawable.abc_ab_transparent_light_holo,
			R.drawable.abc_cab_background_bottom_holo_light, R.drawable.abc_ic_ab_back_holo_dark,
			R.drawable.abc_ab_transparent_dark_holo, R.drawable.abc_ab_stacked_transparent_light_holo,
			R.drawable.abc_cab_background_top_holo_light };
}
