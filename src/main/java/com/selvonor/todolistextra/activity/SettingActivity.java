package com.selvonor.todolistextra.activity;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.selvonor.todolistextra.R;
import com.selvonor.todolistextra.adapter.SettingArrayAdapter;
import com.selvonor.todolistextra.helper.BackupAndRestore;
import com.selvonor.todolistextra.helper.Constant;
import com.selvonor.todolistextra.helper.Preferences;
import com.selvonor.todolistextra.myinterface.ItemSetting;
import com.selvonor.todolistextra.myinterface.ListItemSettingVertical;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /** The request code of the notification sound's ringtone picker (101 is the sign-in). */
    public static final int PICK_SOUND = 102;
    private static final String SKU_REMOVE_ADS = "remove_ads";

    public ListView listView;
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Constant.settingActivity = this;

        // ListItemSettingVertical picks each row's job by its title
        List<ItemSetting> items = new ArrayList<>();
        items.add(new ListItemSettingVertical("Font size", ""));
        items.add(new ListItemSettingVertical("First day of the week", ""));
        items.add(new ListItemSettingVertical("Vibration", ""));
        items.add(new ListItemSettingVertical("Notification sound", ""));
        items.add(new ListItemSettingVertical("Create or Restore data", ""));
        items.add(new ListItemSettingVertical("Backup mode", ""));
        items.add(new ListItemSettingVertical("Backup data", ""));
        items.add(new ListItemSettingVertical("Remove Ads", "Remove all ads with one purchase"));
        items.add(new ListItemSettingVertical("Recommended app", "More apps from the developer"));
        items.add(new ListItemSettingVertical("Rate it", "Rate this app on the store"));
        items.add(new ListItemSettingVertical("Tell a friend", "Share this app"));
        items.add(new ListItemSettingVertical("Feedback", "Tell us what you think"));
        items.add(new ListItemSettingVertical("Privacy policy", "Read the privacy policy"));

        listView = findViewById(R.id.listView);
        listView.setAdapter(new SettingArrayAdapter(this, items));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Constant.settingActivity == this) {
            Constant.settingActivity = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (GoogleSignIn.getSignedInAccountFromIntent(data).isSuccessful()) {
                BackupAndRestore.restoreDBFromGoogleDrive(this);
            } else {
                Toast.makeText(this, "Sign-in failed", Toast.LENGTH_SHORT).show();
            }
            listView.invalidateViews();
        } else if (requestCode == PICK_SOUND && resultCode == RESULT_OK) {
            Uri sound = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            Preferences.writeString(this, "SOUNDNOTIFICATION", sound == null ? "" : sound.toString());
            listView.invalidateViews();
        }
    }

    /**
     * Buys the remove-ads item; onPurchasesUpdated hears the answer.
     */
    public void removeAdsWithPurchase() {
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClient.launchBillingFlow(SettingActivity.this, BillingFlowParams.newBuilder().setSku(SKU_REMOVE_ADS).build());
                } else {
                    Toast.makeText(SettingActivity.this, "The store is not available", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (SKU_REMOVE_ADS.equals(purchase.getSku())) {
                    Preferences.writeBoolean(this, "REMOVEADS", true);
                    Toast.makeText(this, "Ads removed", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "The purchase was not made", Toast.LENGTH_SHORT).show();
        }
    }
}
