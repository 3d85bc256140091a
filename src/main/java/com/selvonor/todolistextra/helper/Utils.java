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
     * The calendar years, months and days from one date to a later one, e.g. "1 year 2 months 3 days".
     */
    public static String getDateDifferenceInDDMMYYYY(Date from, Date to) {
        Calendar start = Calendar.getInstance();
        start.setTime(from);
        Calendar end = Calendar.getInstance();
        end.setTime(to);
        int years = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
        int months = end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        int days = end.get(Calendar.DAY_OF_MONTH) - start.get(Calendar.DAY_OF_MONTH);
        if (days < 0) {
            // borrow the length of the month before the end date
            months--;
            Calendar previousMonth = (Calendar) end.clone();
            previousMonth.add(Calendar.MONTH, -1);
            days += previousMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        if (months < 0) {
            years--;
            months += 12;
        }
        String text = unit(years, "year") + unit(months, "month") + unit(days, "day");
        return text.isEmpty() ? "0 days" : text.trim();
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
        intent.putExtra("notificationID", new AlarmReceiver().createID());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, generateIntFromUUID(task.getId(), 9), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, task.getDate().getTime(), pendingIntent);
    }
}
