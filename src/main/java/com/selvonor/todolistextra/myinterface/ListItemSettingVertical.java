/*
 * Builds one two-line row of the settings list, with the title on the first line and a value on
 * the second. It chooses the row's click behaviour by comparing the title, ignoring case, with a
 * fixed set of names. Most rows read a setting from Preferences when bound and write it back from
 * a dialog, so the second line and the stored value change together. Other rows open a store page,
 * a share chooser, the Google sign-in flow or a Drive backup. Actions that need an activity result
 * go through the settings activity held in Constant.settingActivity, which must be set while this
 * list is shown.
 */
package com.selvonor.todolistextra.myinterface;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.selvonor.todolistextra.R;
import com.selvonor.todolistextra.activity.SettingActivity;
import com.selvonor.todolistextra.adapter.SettingArrayAdapter;
import com.selvonor.todolistextra.helper.BackupAndRestore;
import com.selvonor.todolistextra.helper.Constant;
import com.selvonor.todolistextra.helper.Preferences;

/**
 * Holds the row's fixed title and default value. The title both labels the row and selects its
 * behaviour, so changing a title string where rows are created changes which branch of getView
 * runs.
 */
public class ListItemSettingVertical implements ItemSetting {

    private final String title;
    private final String value;

    public ListItemSettingVertical(String title, String value) {
        this.title = title;
        this.value = value;
    }

    @Override
    public int getViewType() {
        // Rows reporting the same type can share recycled views, so every item of this type must
        // accept a view inflated from the vertical layout as convertView.
        return SettingArrayAdapter.RowType.LIST_ITEM_2.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        // A recycled view may still carry the text and click listener of another row, so both text
        // fields and the listener are set again below on every call.
        if (convertView == null) {
            // Inflated without a parent, so the layout parameters on the XML root are not applied.
            view = inflater.inflate(R.layout.my_list_item_setting_vertical, null);
        } else {
            view = convertView;
        }

        TextView content1View = view.findViewById(R.id.list2_content1);
        TextView content2View = view.findViewById(R.id.list2_content2);

        // The second line starts as the value passed in; several branches below overwrite it with
        // a stored setting.
        content1View.setText(title);
        content2View.setText(value);

        // A title that matches none of these names falls through to the last branch, which clears
        // the click listener.
        if (this.title.equalsIgnoreCase("Recommended app")) {
            // The view is copied into a final local because the anonymous listener can capture
            // only effectively final variables, and view is assigned on two paths.
            final View finalView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // These flags open the page as its own document task, kept out of the history
                    // once the user leaves it.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |Intent.FLAG_ACTIVITY_MULTIPLE_TASK| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    // If nothing handles the flagged intent, the same link is retried as a plain
                    // view intent, and a toast is shown if that fails too.
                    try {
                        finalView.getContext().startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        try {
                            finalView.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                        } catch (ActivityNotFoundException e2) {
                            Toast.makeText(finalView.getContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        } else if (this.title.equalsIgnoreCase("Rate it")) {
            final View finalView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The market scheme targets an installed store app, and the package name comes
                    // from the context, so the link follows the app's own id.
                    Uri uri = Uri.parse("market://details?id=" + finalView.getContext().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |Intent.FLAG_ACTIVITY_MULTIPLE_TASK| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        finalView.getContext().startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // Without a store app for the market scheme, the same details page is
                        // opened as a web link.
                        finalView.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + finalView.getContext().getApplicationContext().getPackageName())));
                    }
                }
            });

        }else if (this.title.equalsIgnoreCase("Tell a friend")) {
            final View finalView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Check out the To Do List Android App!");
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            "Check out the To Do List Android App! http://market.android.com/details?id=com.selvonor.todolistextra");
                    // The chooser makes the system ask for a target app each time instead of using
                    // a saved default.
                    finalView.getContext().startActivity(Intent.createChooser(sendIntent, "Send Message"));
                }
            });
        }else if (this.title.equalsIgnoreCase("Feedback")) {
            final View finalView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the same store details page as the Rate it row, with the same web
                    // fallback.
                    Uri uri = Uri.parse("market://details?id=" + finalView.getContext().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |Intent.FLAG_ACTIVITY_MULTIPLE_TASK| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        finalView.getContext().startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        finalView.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + finalView.getContext().getApplicationContext().getPackageName())));
                    }
                }
            });

        }else if (this.title.equalsIgnoreCase("Privacy policy")) {
            final View finalView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same launch order as the Recommended app row: with the flags first, then
                    // plain, then a toast.
                    String myUrl = "https://apps.example/p/privacy-policy-to-do-list-extra.html";
                    Uri uri = Uri.parse(myUrl);
                    Intent goToWebPage = new Intent(Intent.ACTION_VIEW, uri);
                    goToWebPage.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |Intent.FLAG_ACTIVITY_MULTIPLE_TASK| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        finalView.getContext().startActivity(goToWebPage);
                    } catch (ActivityNotFoundException e) {
                        try {
                            finalView.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(myUrl)));
                        } catch (ActivityNotFoundException e2) {
                            Toast.makeText(finalView.getContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }else if (this.title.equalsIgnoreCase("Remove Ads")) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Purchase handling lives in the settings activity, so
                    // Constant.settingActivity must be non-null when this row is clicked.
                    Constant.settingActivity.removeAdsWithPurchase();
                }
            });

        }else if (this.title.equalsIgnoreCase("Create or Restore data")) {
            GoogleSignInClient mGoogleSignInClient ;

            // The last signed-in account is read when the row binds and is captured by the click
            // listener. After a new sign-in, the row shows the new account only once it is bound
            // again.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(view.getContext());

            // The options ask for an id token for the web client id in resources, the email and
            // two Drive scopes. They are rebuilt on each bind, and the client made from them
            // serves both sign-out and the new sign-in.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(view.getContext().getString(R.string.default_web_client_id))
                    .requestEmail()
                    .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                    .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                    .build();

            mGoogleSignInClient = GoogleSignIn.getClient(view.getContext(), gso);


            // With an account the second line shows its email; otherwise it reads Not set.
            if (account != null){
                content2View.setText("Data restore from : " + account.getEmail() );
            }else {
                content2View.setText("Not set");
            }
            final View finalView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A signed-in user must confirm before the account is replaced; with no
                    // account the sign-in screen opens directly.
                    if (account != null) {
                        AlertDialog.Builder builder = null;
                        // From API 21 the dialog uses the light Material alert theme; older
                        // versions get the default dialog theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(finalView.getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(finalView.getContext());
                        }
                        builder.setTitle("Replace Account")
                                .setMessage("Are you sure want to replace this account ?")

                                // The dialog is automatically dismissed when a dialog button is clicked.
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })

                                // Sign out, clear the backup settings and sign in with another account
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {


                                        // Everything below waits for the sign-out task to finish,
                                        // so the backup settings are cleared and sign-in starts
                                        // only once the old account is signed out.
                                        mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                // Both backup settings are cleared so the Backup
                                                // mode and Backup data rows stop showing values tied
                                                // to the old account.
                                                Preferences.writeString(finalView.getContext(), "BACKUPMODE", null);
                                                Preferences.writeString(finalView.getContext(), "LASTBACKUPDATE", null);
                                                // invalidateViews makes the list rebind every row,
                                                // so those rows read the cleared settings again.
                                                Constant.settingActivity.listView.invalidateViews();
                                                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                                                // Request code 101 sends the sign-in result to the
                                                // settings activity's onActivityResult, the same as
                                                // the no-account path below.
                                                Constant.settingActivity.startActivityForResult(signInIntent, 101);
                                            }
                                        });

                                    }

                                });

                        AlertDialog dialog = builder.create();
                        // Dialog buttons exist only after the dialog is shown, so the negative
                        // button's margin is set in the show listener rather than on the builder.
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                //get the Button from the dialog
                                Button btnNegative = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_NEGATIVE);

                                //now set layout parameter with a right margin
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // The 50 px right margin separates No from Yes.
                                layoutParams.setMargins(0, 0, 50, 0);
                                btnNegative.setLayoutParams(layoutParams);

                            }
                        });
                        dialog.show();

                    }else{
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        Constant.settingActivity.startActivityForResult(signInIntent, 101);
                    }
                }
            });

        }else if (this.title.equalsIgnoreCase("Backup mode")) {

            // BACKUPMODE holds Automatic or Manual as written below. When it is unset, the row
            // shows Backup Disable, the same default NotificationExpandReceiver reads.
            content2View.setText(Preferences.readString(view.getContext(), "BACKUPMODE", "Backup Disable"));

            final View finalView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0 stores Automatic and any other index stores Manual. The string
                    // Automatic is what NotificationExpandReceiver compares, ignoring case, before
                    // it starts automatic backups.
                    final String[] items = new String[2];

                    //create list of items
                    items[0] = "Automatic";
                    items[1] = "Manual";

                    //build dialog

                    AlertDialog.Builder dialog = new AlertDialog.Builder(finalView.getContext());
                    dialog.setTitle("Pick a mode");
                    dialog.setItems(items, new DialogInterface.OnClickListener() {

                        //what happens when a list item is clicked
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Preferences.writeString(finalView.getContext(), "BACKUPMODE", "Automatic");
                                // The second line is updated directly, so the row shows the choice
                                // without waiting for a rebind.
                                content2View.setText("Automatic");
                            } else {
                                Preferences.writeString(finalView.getContext(), "BACKUPMODE", "Manual");
                                content2View.setText("Manual");
                            }
                        }

                    });
                    dialog.show();
                }
            });

        }else if (this.title.equalsIgnoreCase("Backup data")) {

            // A stored date is shown with a Last backup prefix. The default Not backup, or a
            // stored value equal to it, is shown bare.
            String lastDate = Preferences.readString(view.getContext(), "LASTBACKUPDATE", "Not backup");

            if(!lastDate.equals("Not backup")) {
                content2View.setText("Last backup : " + lastDate);
            }else {
                content2View.setText("Not backup");
            }



            final View finalView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Starts a backup from this row with the flag set to true, whereas the
                    // automatic backup in NotificationExpandReceiver passes false.
                    BackupAndRestore.backupDBToGoogleDrive(finalView.getContext(), true);



                }
            });
        }else if (this.title.equalsIgnoreCase("Font size")) {
            // UpdateTaskActivity and TaskAdapter use the larger sizes for anything but "Normal".
            setPickerRow(view, content2View, "FONTSIZE", "Normal", new String[]{"Normal", "Large"});

        }else if (this.title.equalsIgnoreCase("First day of the week")) {
            // The stored value is the chosen day's name, one of Saturday, Sunday or Monday, with
            // Sunday when unset.
            setPickerRow(view, content2View, "FIRSTDAYOFTHEWEEK", "Sunday", new String[]{"Saturday", "Sunday", "Monday"});

        }else if (this.title.equalsIgnoreCase("Vibration")) {
            // AlarmReceiver vibrates unless this is off.
            content2View.setText(Preferences.readBoolean(view.getContext(), "VIBRATION", true) ? "On" : "Off");
            final View finalView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(finalView.getContext());
                    dialog.setTitle("Vibration");
                    dialog.setItems(new String[]{"On", "Off"}, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 0 stores true and index 1 stores false. The default of true
                            // matches the one AlarmReceiver uses, so an unset setting both shows
                            // On and vibrates.
                            Preferences.writeBoolean(finalView.getContext(), "VIBRATION", which == 0);
                            content2View.setText(which == 0 ? "On" : "Off");
                        }
                    });
                    dialog.show();
                }
            });

        }else if (this.title.equalsIgnoreCase("Notification sound")) {
            // An empty setting means the default ringtone, as AlarmReceiver reads it.
            final String sound = Preferences.readString(view.getContext(), "SOUNDNOTIFICATION", "");
            // A stored sound is shown as its raw Uri string.
            content2View.setText(sound.isEmpty() ? "Default ringtone" : sound);
            // The listener captures the sound read at bind time, so the picker's preselection
            // changes only after the row is bound again.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The settings activity's result handling stores the picked sound.
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
                    // A null existing Uri leaves no sound preselected in the picker.
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, sound.isEmpty() ? null : Uri.parse(sound));
                    Constant.settingActivity.startActivityForResult(intent, SettingActivity.PICK_SOUND);
                }
            });

        }else {
            // Clearing the listener keeps a recycled view from running the action of the row it
            // showed before.
            view.setOnClickListener(null);
        }

        return view;
    }

    /**
     * A row that shows a string setting and, on a click, sets it to one of the given values, in
     * the way of the Backup mode row.
     */
    private void setPickerRow(final View view, final TextView content2View, final String key, String defaultValue, final String[] items) {
        // The row shows the stored string or the default, and a pick stores items[which] itself.
        // For example, on the Font size row, picking index 1 writes Large under FONTSIZE and shows
        // Large at once.
        content2View.setText(Preferences.readString(view.getContext(), key, defaultValue));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
                // The dialog is titled with this row's title.
                dialog.setTitle(title);
                dialog.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Preferences.writeString(view.getContext(), key, items[which]);
                        content2View.setText(items[which]);
                    }
                });
                dialog.show();
            }
        });
    }
}
