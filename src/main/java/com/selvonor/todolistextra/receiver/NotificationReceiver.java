/*
 * Handles the broadcasts fired by a task notification's action buttons. Each broadcast first
 * re-creates alarms for every future-dated task. It then loads the task named by the "taskID"
 * extra and dispatches on the intent action: repeating either advances the task's date or ends it,
 * completing cancels its alarm and marks it done, and opening launches the package stored on the
 * task. Afterwards it refreshes the list if the main activity exists, notifies
 * NotificationExpandReceiver, asks SoundService to stop playback and cancels the notification
 * whose id came with the intent.
 */
package com.selvonor.todolistextra.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.selvonor.todolistextra.helper.Constant;
import com.selvonor.todolistextra.helper.DatabaseHelper;
import com.selvonor.todolistextra.helper.Utils;
import com.selvonor.todolistextra.model.Repeat;
import com.selvonor.todolistextra.model.Task;
import com.selvonor.todolistextra.service.SoundService;

import java.util.Calendar;
import java.util.Date;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Set in onReceive for each broadcast; repeatAction and openAppAction read these fields rather
     * than taking parameters, so they only work after onReceive has assigned all three.
     */
    Task task;
    DatabaseHelper db;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        db = new DatabaseHelper(context);
        // Runs before the action is handled, so every button press also reschedules alarms for all
        // tasks dated after now.
        reloadAlarmTask(db, context);

        task = db.getTask(intent.getStringExtra("taskID"));

        this.context = context;
        String action = intent.getAction();
        // Falls back to 0 when the extra is missing, and notification 0 is then the one cancelled
        // at the end.
        int notificationId = intent.getIntExtra("notificationID", 0);

        if ("REPEAT_AND_OPEN_ACTION".equals(action)) {
            Log.e("info ", "REPEAT_AND_OPEN_ACTION CALLED " + task.getTask());
            repeatAction();
            openAppAction();
        } else if ("REPEAT_ACTION".equals(action)) {
            Log.e("info ", "REPEAT_ACTION CALLED " + task.getTask());
            Toast.makeText(context, "TASK REPEATED", Toast.LENGTH_SHORT).show();
            repeatAction();
        } else if ("COMPLETE_ACTION".equals(action)) {
            Toast.makeText(context, "TASK COMPLETED", Toast.LENGTH_SHORT).show();
            Log.e("info ", "COMPLETE_ACTION CALLED " + task.getTask());

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intentCreate = new Intent(context.getApplicationContext(), AlarmReceiver.class);
            // Cancelling only matches an existing alarm if the request code from
            // generateIntFromUUID(id, 9) and the AlarmReceiver intent equal those used when it was
            // scheduled; extras are not compared.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                    Utils.generateIntFromUUID(task.getId(), 9), intentCreate,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);

            db.doneTask(task);
        } else if ("OPEN_APP_ACTION".equals(action)) {
            Log.e("info ", "OPEN_APP_ACTION CALLED " + task.getTask());
            openAppAction();
        }


        // For refresh when in app
        if (Constant.mainActivity != null) {
            Constant.mainActivity.listTasksFragment.reloadObjects();
            Constant.mainActivity.listTasksFragment.recyclerView.getAdapter().notifyDataSetChanged();
        }

        context.sendBroadcast(new Intent(context, NotificationExpandReceiver.class));

        //stop sound
        Intent stopSoundIntent = new Intent(context, SoundService.class);
        stopSoundIntent.setAction("ACTION_STOP_PLAYBACK");
        context.startService(stopSoundIntent);

        //close notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);


    }

    private void repeatAction() {
        // A task without repetition has no next occurrence, so repeating it cancels its alarm and
        // marks it done, the same as COMPLETE_ACTION.
        if (task.getRepeat() == Repeat.NoRepeat) {

            //cancel alarm
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intentCreate = new Intent(context.getApplicationContext(), AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                    Utils.generateIntFromUUID(task.getId(), 9), intentCreate,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);

            db.doneTask(task);
        } else {
            //set the updated alarm
            Calendar c = Calendar.getInstance();
            // The next date is counted from the task's stored date, not from now; with
            // Repeat.Month and a stored date of 31 January, adding one month gives the last day of
            // February, because Calendar clamps the day.
            c.setTime(task.getDate());

            if (task.getRepeat() == Repeat.Day) {
                c.add(Calendar.DATE, task.getRepeat().getNumVal());
            } else if (task.getRepeat() == Repeat.Week) {
                c.add(Calendar.WEEK_OF_MONTH, task.getRepeat().getNumVal());
            } else if (task.getRepeat() == Repeat.Month) {
                c.add(Calendar.MONTH, task.getRepeat().getNumVal());
            } else if (task.getRepeat() == Repeat.Year) {
                c.add(Calendar.YEAR, task.getRepeat().getNumVal());
            }

            Date date = c.getTime();

            task.setDate(date);
            // The advanced date is saved first, and the new alarm is then built from the same
            // updated task.
            db.updateTask(task, task.getCategory());

            Utils.createAlarmByTask(context, task);
        }

    }

    private void openAppAction() {
        // An empty package name means no app was chosen, so nothing is launched or closed.
        if (!task.getAppToOpen().isEmpty()) {
            //Open the app
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(task.getAppToOpen());
            if (launchIntent != null) {
                context.startActivity(launchIntent);//null pointer check in case package name was not found
            } else {
                Toast.makeText(context, "App is not found", Toast.LENGTH_SHORT).show();
            }
            // Asks the system to collapse open system dialogs such as the notification shade; it
            // is sent whether or not the launch succeeded.
            Intent close = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(close);
        }
    }

    private void reloadAlarmTask(DatabaseHelper db, Context context) {

        //loop all tasks and schedule their alarms
        for (Task task : db.getAllTasks()) {
            //only create notification alarm if date is not null
            //and date is after now (future todo)
            if (task.getDate() != null) {
                //if it's before now, it is considered past tasks.

                if (task.getDate().after(new Date())) {
                    Utils.createAlarmByTask(context, task);
                }
            }

        }
    }
}
