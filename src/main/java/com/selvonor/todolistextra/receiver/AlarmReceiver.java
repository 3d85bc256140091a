/*
 * Runs when a task's alarm broadcast arrives: it loads the task named by the taskID extra and
 * posts a notification whose buttons send broadcasts to NotificationReceiver. If MainActivity is
 * open, it also refreshes the task list and shows an in-app dialog. When the task repeats and
 * today's weekday is among its auto-repeat days, it instead moves the task's date forward,
 * reschedules it and posts a notice without buttons. onReceive stores the task, database, context
 * and id in fields before it calls checkAutoRepeatDate and repeatAction, which read them. Sound
 * and vibration follow the VIBRATION and SOUNDNOTIFICATION settings written by the settings
 * screen.
 */
package com.selvonor.todolistextra.receiver;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.selvonor.todolistextra.R;
import com.selvonor.todolistextra.activity.MainActivity;
import com.selvonor.todolistextra.helper.Constant;
import com.selvonor.todolistextra.helper.DatabaseHelper;
import com.selvonor.todolistextra.helper.Preferences;
import com.selvonor.todolistextra.helper.Utils;
import com.selvonor.todolistextra.model.Repeat;
import com.selvonor.todolistextra.model.Task;
import com.selvonor.todolistextra.service.SoundService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    Task task;
    DatabaseHelper db;
    /**
     * Used when the broadcast has no notificationID extra; it differs from id 1, which the summary
     * notification from NotificationExpandReceiver uses.
     */
    int notificationID = 2;
    Context context;
    Boolean isAutoRepeatDate =false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("alarmnya", "alarmnya masuk bro");
        this.context = context;
        db = new DatabaseHelper(context);
        notificationID = intent.getIntExtra("notificationID", notificationID);
        task = db.getTask(intent.getStringExtra("taskID"));

        // If no task comes back for the id, nothing is posted.
        if(task == null){
            return;
        }

        // Computed first because it decides both whether the channel is set up and which action
        // branch runs.
        isAutoRepeatDate = checkAutoRepeatDate();


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Pattern values are milliseconds, alternating wait and vibrate, starting with a 100 ms
        // wait.
        long[] leftAndRight = {100, 200, 300, 400, 500, 400, 300, 200, 400};
        long[] none = {0};
        long[] leftAndRightVibration;
        Boolean needVibrate = Preferences.readBoolean(context, "VIBRATION", true);
        int importance;
        // Turning vibration off also lowers importance to low, which on API 26 and up means the
        // channel gives no sound or heads-up.
        if (needVibrate) {
            leftAndRightVibration = leftAndRight;
            importance = NotificationManager.IMPORTANCE_HIGH;
        } else {
            leftAndRightVibration = none;
            importance = NotificationManager.IMPORTANCE_LOW;
        }

        // Uses the default ringtone, not the notification sound, unless the user stored a sound
        // Uri. An empty string means none is stored. With no default ringtone either, sound is
        // null and no sound plays.
        Uri sound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        String soundString = Preferences.readString(context, "SOUNDNOTIFICATION", "");
        if (!soundString.isEmpty()) {
            sound = Uri.parse(soundString);
        }

        // Channel setup and the playback service run only on API 26 and up and only for a plain
        // alarm. An auto-repeat notice skips this and posts to channel-alarm with whatever
        // settings it was created with before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isAutoRepeatDate) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            NotificationChannel notificationChannel = new NotificationChannel("channel-alarm", "Channel Name", importance);
            // Configure the notification channel
            notificationChannel.setSound(sound, audioAttributes);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(false);
            if (needVibrate) {
                // Vibrates directly once with the pattern above, in addition to the channel's
                // vibration setting.
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // The '-1' here means to play the pattern once without repeating
                v.vibrate(VibrationEffect.createWaveform(leftAndRightVibration, -1));


            } else {
                notificationChannel.setVibrationPattern(none);


            }
            //start service to play notification alarm
            if (sound != null) {
                // Playback runs in SoundService as a foreground service, given the sound Uri as a
                // string; the in-app dialog below stops it.
                Intent serviceIntent = new Intent(context, SoundService.class);

                serviceIntent.setAction("ACTION_START_PLAYBACK");
                serviceIntent.putExtra("SOUND_URI", sound.toString());

                context.startForegroundService(serviceIntent);
            }

            // Creating a channel whose id already exists does not change its sound or importance,
            // so those keep the values from the first creation.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The same builder is used on every API level. Below API 26 the channel id is ignored, and
        // setSound and setVibrate below take effect instead.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "channel-alarm")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle((isAutoRepeatDate ? "Auto Repeat " : "") + "Your task")
                .setContentText(task.getTask());

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        // Creates an explicit intent for an Activity in your app
        Intent myIntent = new Intent(context, MainActivity.class);
        myIntent.putExtra("isFromNotification",true);
        // Tapping opens MainActivity with isFromNotification set. The notificationID request code
        // gives each id its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        // Auto-cancel removes the notification when tapped, and because alerting is not limited to
        // once, posting the same id again alerts again.
        notification.setAutoCancel(true);
        notification.setOnlyAlertOnce(false);

        notification.setSound(sound);
        notification.setVibrate(leftAndRightVibration);
        notification.setContentIntent(contentIntent);



        // Auto-repeat path: the task moves to its next date, and the notice is posted without
        // buttons. The method returns before the in-app dialog.
        if (task.getRepeat() != Repeat.NoRepeat && isAutoRepeatDate) {
            repeatAction();
            if (Constant.mainActivity != null) {
                Constant.mainActivity.listTasksFragment.reloadObjects();
                Constant.mainActivity.listTasksFragment.recyclerView.getAdapter().notifyDataSetChanged();
            }

            // Rebuilds the summary notification so its count of tasks for today reflects the moved
            // date.
            Intent freshIntent = new Intent(context,NotificationExpandReceiver.class);
            context.sendBroadcast(freshIntent);

            Intent clickIntent = new Intent(context, NotificationReceiver.class);
            clickIntent.putExtra("notificationID", notificationID);
            clickIntent.putExtra("taskID", task.getId());
            clickIntent.setAction("AUTO_REPEAT_DATE");

            notificationManager.notify(notificationID,
                    notification.build());
            return;

        } else if (task.getRepeat() != Repeat.NoRepeat && !task.getAppToOpen().equals("")) {
            Intent repeatAndOpenIntent = new Intent(context, NotificationReceiver.class);
            repeatAndOpenIntent.putExtra("notificationID", notificationID);

            repeatAndOpenIntent.putExtra("taskID", task.getId());
            repeatAndOpenIntent.setAction("REPEAT_AND_OPEN_ACTION");
            // All action PendingIntents share the notificationID request code. Their different
            // actions keep them distinct, because the action is part of PendingIntent matching.
            PendingIntent repeatAndOpenPendingIntent = PendingIntent.getBroadcast(context, notificationID, repeatAndOpenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.addAction(R.drawable.ic_list_label, "Repeat & Open App", repeatAndOpenPendingIntent);

            Intent repeatIntent = new Intent(context, NotificationReceiver.class);
            repeatIntent.putExtra("notificationID", notificationID);
            repeatIntent.putExtra("taskID", task.getId());

            repeatIntent.setAction("REPEAT_ACTION");
            PendingIntent repeatPendingIntent = PendingIntent.getBroadcast(context, notificationID, repeatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.addAction(R.drawable.ic_list_label, "Repeat", repeatPendingIntent);
        } else if (task.getRepeat() != Repeat.NoRepeat) {
            Intent clickIntent = new Intent(context, NotificationReceiver.class);
            clickIntent.putExtra("notificationID", notificationID);
            clickIntent.putExtra("taskID", task.getId());

            clickIntent.setAction("REPEAT_ACTION");
            PendingIntent pIntent = PendingIntent.getBroadcast(context, notificationID, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.addAction(R.drawable.ic_list_label, "Repeat", pIntent);
        }

        //open app action
        if (!task.getAppToOpen().isEmpty()) {
            Intent clickIntent = new Intent(context,NotificationReceiver.class);
            clickIntent.putExtra("notificationID", notificationID);
            clickIntent.putExtra("taskID", task.getId());

            clickIntent.setAction("OPEN_APP_ACTION");
            PendingIntent pIntent = PendingIntent.getBroadcast(context, notificationID,clickIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            notification.addAction(R.drawable.ic_list_label,"Open app",pIntent);
        }


        //Complete action
        Intent clickIntent = new Intent(context, NotificationReceiver.class);
        clickIntent.putExtra("notificationID", notificationID);
        clickIntent.putExtra("taskID", task.getId());

        clickIntent.setAction("COMPLETE_ACTION");
        PendingIntent pIntent = PendingIntent.getBroadcast(context, notificationID, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.addAction(R.drawable.ic_list_label, "Complete", pIntent);

        notificationManager.notify(notificationID, notification.build());



        // The list refresh and dialog happen only while MainActivity is held in
        // Constant.mainActivity. The Handler binds to the receiving thread's looper, which is the
        // main thread for a broadcast receiver, so the dialog is built on the UI thread.
        if(Constant.mainActivity != null){
            Constant.mainActivity.listTasksFragment.reloadObjects();
            Constant.mainActivity.listTasksFragment.recyclerView.getAdapter().notifyDataSetChanged();

            // After 3 s an in-app dialog repeats the task; its button stops the sound service.
            // Constant.mainActivity is read again when the delay runs, and no dialog is shown if
            // the screen has closed in between.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Constant.mainActivity == null || Constant.mainActivity.isFinishing()) {
                        return;
                    }
                    // Stuff that updates the UI
                    final AlertDialog ad = new AlertDialog.Builder(Constant.mainActivity)
                            .setTitle("Your task")
                            .setMessage(task.getTask())
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                //Stop ringtone

                                Intent serviceIntent = new Intent(context,SoundService.class);
                                // The stop action is sent with startService to the same
                                // SoundService that plays the sound.
                                serviceIntent.setAction("ACTION_STOP_PLAYBACK");

                                context.startService(serviceIntent);

                            }
                            })
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .show();
                    }
            }, 3000);

        }



    }



    /**
     * Builds an int from the current day of month, hour, minute and second. The largest possible
     * value, 31235959, stays below Integer.MAX_VALUE, so parsing cannot overflow.
     */
    public int createID(){
        Date now = new Date();
        return Integer.parseInt(new SimpleDateFormat("ddHHmmss",  Locale.US).format(now));
    }

    /**
     * A repeating task has its date advanced by one step of its repeat unit, is saved and gets its
     * alarm scheduled again. A non-repeating task has its alarm cancelled and is marked done.
     */
    private void repeatAction() {
        if (task.getRepeat() == Repeat.NoRepeat) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            //cancel alarm
            Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);

            // AlarmManager.cancel removes only an alarm whose PendingIntent matches in request
            // code and intent, so the code derived from the task id must be the one the alarm was
            // set with.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), Utils.generateIntFromUUID(task.getId(),9), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
            db.doneTask(task);
            return;
        }


        Calendar calendar = Calendar.getInstance();
        // The step starts from the stored date rather than from now. Calendar clamps month steps,
        // so the 31st moved by one month lands on the last day of a shorter month.
        calendar.setTime(task.getDate());
        if (task.getRepeat() == Repeat.Day) {
            calendar.add(Calendar.DAY_OF_MONTH, task.getRepeat().getNumVal());
        } else if (task.getRepeat() == Repeat.Week) {
            // Adding to WEEK_OF_MONTH moves the date by whole weeks of 7 days.
            calendar.add(Calendar.WEEK_OF_MONTH, task.getRepeat().getNumVal());
        } else if (task.getRepeat() == Repeat.Month) {
            calendar.add(Calendar.MONTH, task.getRepeat().getNumVal());
        } else if (task.getRepeat() == Repeat.Year) {
            calendar.add(Calendar.YEAR, task.getRepeat().getNumVal());
        }

        task.setDate(calendar.getTime());
        db.updateTask(task, task.getCategory());

        // update alarm manager for this task
        Utils.createAlarmByTask(this.context, task);

    }


    /**
     * Reads the task's auto-repeat days as digits 1 to 7 for Monday to Sunday and returns true if
     * today is among them. For example, 135 on a Wednesday matches at 3. Other characters and an
     * empty string give false.
     */
    private boolean checkAutoRepeatDate() {
        char[] myCharArray = task.getAutoRepeatDate().toCharArray();

        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);


        for (char c : myCharArray
        ) {
            if (c == '1' && cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
                return true;

            if (c == '2' && cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
                return true;

            if (c == '3' && cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
                return true;

            if (c == '4' && cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
                return true;

            if (c == '5' && cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
                return true;

            if (c == '6' && cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                return true;

            if (c == '7' && cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                return true;

        }

        return false;
    }



}
