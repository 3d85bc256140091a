/*
 * Posts the ongoing summary notification under id 1, showing how many tasks fall today and
 * offering a New task button. Tasks are counted by formatting each task's date and the current
 * time with Constant.dateFormat and comparing the strings. When the backup mode is Automatic and
 * no backup is running, it also starts a Drive backup. AlarmReceiver broadcasts to it after an
 * auto-repeat moves a task, so the count is rebuilt then.
 */
package com.selvonor.todolistextra.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.selvonor.todolistextra.R;
import com.selvonor.todolistextra.activity.CreateTaskActivity;
import com.selvonor.todolistextra.activity.MainActivity;
import com.selvonor.todolistextra.helper.BackupAndRestore;
import com.selvonor.todolistextra.helper.Constant;
import com.selvonor.todolistextra.helper.DatabaseHelper;
import com.selvonor.todolistextra.helper.Preferences;
import com.selvonor.todolistextra.model.Task;

import java.util.Date;
import java.util.List;

public class NotificationExpandReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("NotificationExpandReceiver Class","NotificationExpandReceiver called");
        DatabaseHelper db = new DatabaseHelper(context);
        List<Task> allTasks = db.getAllTasks();

        Date now = new Date();
        String today = Constant.dateFormat.format(now);
        int count=0;
        for (int i = 0; i < allTasks.size();i++){

                // Tasks without a date are skipped.
                if (allTasks.get(i).getDate()!= null) {
                if ( Constant.dateFormat.format(allTasks.get(i).getDate()).equals(today)) {

                    count++;
                }
            }
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A low-importance channel with sound and vibration off, so each update of the summary
            // stays silent.
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_LOW);
            // Configure the notification channel
            long[] none = {0};
            notificationChannel.setVibrationPattern(none);
            notificationChannel.enableVibration(false);

            notificationChannel.setSound(null, null);

            notificationManager.createNotificationChannel(notificationChannel);
        }


        Intent viewIntent = new Intent(context,MainActivity.class);
        Intent newTask = new Intent(context,CreateTaskActivity.class);

        // Both PendingIntents use request code 0 but target different activities, so they stay
        // separate.
        PendingIntent viewPendingIntent =
                PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent newTaskPendingIntent =
                PendingIntent.getActivity(context, 0, newTask, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews simpleContentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_expand);


        String content = "";
        // Zero and one both use the singular, so with no tasks the text reads You have 0 task
        // today.
        if (count <= 1){
            content = "You have " + count + " task today";
        }else{
            content = "You have " + count + " tasks today";
        }

        simpleContentView.setTextViewText(R.id.notification_title_large,content);
        simpleContentView.setOnClickPendingIntent(R.id.btnNewTask,newTaskPendingIntent);

        // Ongoing keeps the user from swiping the summary away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"channel-01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomBigContentView(simpleContentView)
                .setContentIntent(viewPendingIntent)
                .setOngoing(true);

        // Posting id 1 again replaces the earlier summary instead of adding another.
        notificationManager.notify(1, builder.build());

        // Matches the Automatic value written by the Backup mode setting. The isBackupRunnng check
        // keeps a second backup from starting while one runs, and false is passed where the manual
        // backup row passes true.
        if (Preferences.readString(context, "BACKUPMODE", "Backup Disable").equalsIgnoreCase("Automatic")){
            if (!BackupAndRestore.isBackupRunnng){
                BackupAndRestore.backupDBToGoogleDrive(context, false);
            }
        }

    }
}
