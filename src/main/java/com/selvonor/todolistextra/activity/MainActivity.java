package com.selvonor.todolistextra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonor.todolistextra.R;
import com.selvonor.todolistextra.fragment.ListTasksFragment;
import com.selvonor.todolistextra.helper.Constant;
import com.selvonor.todolistextra.receiver.NotificationExpandReceiver;
import com.selvonor.todolistextra.service.SoundService;

public class MainActivity extends AppCompatActivity {

    public ListTasksFragment listTasksFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listTasksFragment = (ListTasksFragment) getSupportFragmentManager().findFragmentById(R.id.listTasksFragment);
        Constant.mainActivity = this;

        // posts the "tasks today" summary
        sendBroadcast(new Intent(this, NotificationExpandReceiver.class));

        // opened from an alarm's notification: the alarm sound has been heard
        if (getIntent().getBooleanExtra("isFromNotification", false)) {
            Intent serviceIntent = new Intent(this, SoundService.class);
            serviceIntent.setAction("ACTION_STOP_PLAYBACK");
            startService(serviceIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        listTasksFragment.reloadObjects();
        listTasksFragment.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Constant.mainActivity == this) {
            Constant.mainActivity = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.newTask) {
            startActivity(new Intent(this, CreateTaskActivity.class));
            return true;
        } else if (item.getItemId() == R.id.setting) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
