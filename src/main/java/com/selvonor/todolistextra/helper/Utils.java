package com.selvonor.todolistextra.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selvonor.todolistextra.model.Task;
import com.selvonor.todolistextra.receiver.AlarmReceiver;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class Utils {

    public static String generateRandomBasedUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * A non-negative number of at most the given digits, always the same for the same id, so an
     * alarm registered under it can be found again to be cancelled.
     */
    public static int generateIntFromUUID(String id, int digits) {
        long bound = (long) Math.pow(10, digits);
        return (int) ((id.hashCode() & 0x7fffffffL) % bound);
    }

    /**
     * The calendar years, months and days from one day to a later one, e.g. "1 year 2 months 3 days";
     * whole months are counted first, as Jan 31 to Mar 1 is 1 month 1 day.
     */
    public static String getDateDifferenceInDDMMYYYY(Date from, Date to) {
        Calendar start = startOfDay(from);
        Calendar end = startOfDay(to);
        int months = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        Calendar anchor = (Calendar) start.clone();
        anchor.add(Calendar.MONTH, months);
        if (anchor.after(end)) {
            months--;
            anchor = (Calendar) start.clone();
            anchor.add(Calendar.MONTH, months);
        }
        int days = (int) Math.round((end.getTimeInMillis() - anchor.getTimeInMillis()) / 86400000.0);
        String text = unit(months / 12, "year") + unit(months % 12, "month") + unit(days, "day");
        return text.isEmpty() ? "0 days" : text.trim();
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static String unit(int count, String name) {
        if (count == 0) return "";
        return count + " " + name + (count > 1 ? "s " : " ");
    }

    /**
     * Schedules the task's alarm at its date. The PendingIntent is built as the cancel code
     * builds it (application context, AlarmReceiver, generateIntFromUUID(id, 9)), so cancelling
     * and rescheduling find this one.
     */
    public static void createAlarmByTask(Context context, Task task) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, AlarmReceiver.class);
        intent.putExtra("taskID", task.getId());
        // one notification id per task, above the fixed ids 1 (summary), 2 (fallback) and 3 (sound)
        intent.putExtra("notificationID", generateIntFromUUID(task.getId(), 9) + 4);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, generateIntFromUUID(task.getId(), 9), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, task.getDate().getTime(), pendingIntent);
    }
}
