package com.selvonor.todolistextra.helper;

import com.selvonor.todolistextra.activity.MainActivity;
import com.selvonor.todolistextra.activity.SettingActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constant {

    /** Day keys of the task list and of the "today" count. */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    /** What the date field shows; it is parsed back when a task is saved. */
    public static final SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    public static final SimpleDateFormat dateTimeDayMonthTimeFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.US);

    /** The running MainActivity, or null. */
    public static MainActivity mainActivity;
    /** The running SettingActivity, or null. */
    public static SettingActivity settingActivity;

    /** Actions counted towards the next interstitial ad, shared by every screen. */
    public static int CountAdsenseWillBeenShown = 0;
}
