/*
 * Handles each start intent in onStartCommand. A start action posts a low-importance foreground
 * notification on its own channel, then replaces any playing MediaPlayer with a new one that loops
 * at alarm usage. Any other action, or a null intent, releases the player and stops the service.
 * At most one player exists at a time; it is held in mediaPlayer and released by stopPlayback,
 * which onDestroy also calls.
 */
package com.selvonor.todolistextra.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.selvonor.todolistextra.R;

import java.io.IOException;

/**
 * Plays an alarm's sound in a loop as a foreground service: ACTION_START_PLAYBACK with the
 * SOUND_URI extra starts it, ACTION_STOP_PLAYBACK stops it and ends the service.
 */
public class SoundService extends Service {

    /**
     * Reused by every start, so repeated starts update one notification instead of adding more.
     */
    private static final int NOTIFICATION_ID = 3;
    private MediaPlayer mediaPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "ACTION_START_PLAYBACK".equals(intent.getAction())) {
            // Notification channels exist only from API 26. Creating an existing channel again
            // does not fail, so this runs on every start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(new NotificationChannel("channel-sound", "Alarm sound", NotificationManager.IMPORTANCE_LOW));
            }
            // Posted before the player is built, so the notification shows even when the sound
            // cannot be loaded.
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, "channel-sound")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Alarm sound playing")
                    .build());
            // Releases the player from an earlier start, so a second alarm replaces the first
            // sound instead of playing over it.
            stopPlayback();
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
                mediaPlayer.setDataSource(this, Uri.parse(intent.getStringExtra("SOUND_URI")));
                mediaPlayer.setLooping(true);
                // A synchronous prepare, so start() may follow at once; an unreadable source
                // throws IOException into the catch.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                // Releases the half-built player and leaves mediaPlayer null, so a later stop or
                // onDestroy has nothing left to release.
                stopPlayback();
            }
        } else {
            stopPlayback();
            stopForeground(true);
            stopSelf();
        }
        // If the process is killed, the system does not restart the service to resume the sound.
        return START_NOT_STICKY;
    }

    private void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
