/*
 * Feeds a RecyclerView with one shared list of BaseModel rows, where each row's isDate flag makes
 * it either a date section header or a task row. onBindViewHolder labels headers relative to
 * today, fills task rows with title, due-time text, category and done state, and sets up click,
 * long-click and checkbox handlers on each task row. Row selection goes through a
 * MultiChoiceHelper built around this adapter. Completing, repeating or undoing a task writes
 * through DatabaseHelper, reloads the list fragment reached through Constant.mainActivity,
 * refreshes this adapter and broadcasts to NotificationExpandReceiver. Interstitial ads are loaded
 * in the constructor unless the REMOVEADS preference is true, and showInterstitialAds limits how
 * often they appear.
 */
package com.selvonor.todolistextra.adapter;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.selvonor.todolistextra.R;
import com.selvonor.todolistextra.activity.UpdateTaskActivity;
import com.selvonor.todolistextra.helper.Constant;
import com.selvonor.todolistextra.helper.DatabaseHelper;
import com.selvonor.todolistextra.helper.DateUtils;
import com.selvonor.todolistextra.helper.MultiChoiceHelper;
import com.selvonor.todolistextra.helper.Preferences;
import com.selvonor.todolistextra.helper.Utils;
import com.selvonor.todolistextra.model.BaseModel;
import com.selvonor.todolistextra.model.DateModel;
import com.selvonor.todolistextra.model.Repeat;
import com.selvonor.todolistextra.model.Task;
import com.selvonor.todolistextra.receiver.AlarmReceiver;
import com.selvonor.todolistextra.receiver.NotificationExpandReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * View type 0 is a DateModel header and view type 1 is a Task row; getItemViewType,
 * onCreateViewHolder and onBindViewHolder all rely on this pairing.
 */
public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order, held by reference so the caller's list and this adapter share it. It
     * may be null for getItemCount, but getItem and getItemViewType index it directly.
     */
    private ArrayList<BaseModel> objects;
    DatabaseHelper db;
    /**
     * Built with this adapter, so checked state is kept per adapter position rather than per task.
     */
    public final MultiChoiceHelper multiChoiceHelper;
    /**
     * Stays null when REMOVEADS was true at construction; showInterstitialAds checks for that.
     */
    InterstitialAd mInterstitialAd;

    /**
     * The context is cast to AppCompatActivity for the selection helper, so passing any other
     * Context type throws ClassCastException. The first ad request starts here so an ad may be
     * ready by the time a task is first completed.
     */
    public TaskAdapter(Context context, ArrayList<BaseModel> data, DatabaseHelper db, MultiChoiceHelper.MultiChoiceModeListener listener) {
        this.objects = data;
        this.db = db;
        multiChoiceHelper = new MultiChoiceHelper((AppCompatActivity) context, this);
        multiChoiceHelper.setMultiChoiceModeListener(listener);
        if (!Preferences.readBoolean(context, "REMOVEADS", false)) {
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ads_in_done_task));
            AdRequest adInterstitialRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adInterstitialRequest);
        }
    }

    @Override
    public int getItemCount() {
        if (objects != null) {
            return objects.size();
        } else {
            return 0;
        }
    }

    public BaseModel getItem(int position) {
        return objects.get(position);
    }

    /**
     * Ids equal positions, so a row's id changes whenever rows are inserted or removed above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView; the caller must call a notify
     * method afterwards.
     */
    public void setObjects(ArrayList<BaseModel> objects) {
        this.objects = objects;
    }

    public MultiChoiceHelper getMultiChoiceHelper() {
        return multiChoiceHelper;
    }

    /**
     * Returns 0 for headers and 1 for tasks; the cast to DateModel or Task in onBindViewHolder
     * depends on this flag matching the object's real type.
     */
    @Override
    public int getItemViewType(int position) {
        if (objects.get(position).isDate) {
            return 0;
        } else {
            return 1;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        switch (viewType) {
            case 0:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_header_main_date, parent, false);
                return new DateViewHolder(v);
            case 1:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayout_main, parent, false);
                return new TaskViewHolder(v1);
            // Never reached for types from getItemViewType, which only returns 0 or 1.
            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        switch (holder.getItemViewType()) {
            case 0:
                final DateViewHolder dateViewHolder = (DateViewHolder) holder;
                DateModel dateModel = (DateModel) objects.get(position);
                // Yesterday, today and tomorrow are formatted with Constant.dateFormat and
                // compared as text, so a header matches only when its getTextDate string uses that
                // same format (case is ignored).
                Calendar calendarYesterday = Calendar.getInstance();
                calendarYesterday.add(Calendar.DATE, -1);
                Calendar calendarTomorrow = Calendar.getInstance();
                calendarTomorrow.add(Calendar.DATE, 1);
                String textToday = Constant.dateFormat.format(new Date());
                String textYesterday = Constant.dateFormat.format(calendarYesterday.getTime());
                String textTomorrow = Constant.dateFormat.format(calendarTomorrow.getTime());
                TextView itemView = dateViewHolder.tvSectionTitle;
                // Order matters: no-date is checked first and late second, so a late header is
                // labelled Late even if its text equals today's.
                if (dateModel.isNodate()) {
                    itemView.setTextColor(Color.parseColor("#FFFFFF"));
                    itemView.setText("No Date");
                } else if (dateModel.isLate()) {
                    itemView.setTextColor(Color.parseColor("#FF7300"));
                    itemView.setText("Late");
                } else if (textToday.equalsIgnoreCase(dateModel.getTextDate())) {
                    itemView.setTextColor(Color.parseColor("#FFFFFF"));
                    itemView.setText("Today");
                } else if (textYesterday.equalsIgnoreCase(dateModel.getTextDate())) {
                    itemView.setTextColor(Color.parseColor("#FFFFFF"));
                    itemView.setText("Yesterday");
                } else if (textTomorrow.equalsIgnoreCase(dateModel.getTextDate())) {
                    itemView.setTextColor(Color.parseColor("#FFFFFF"));
                    itemView.setText("Tomorrow");
                } else {

                    // Dates further ahead than tomorrow show the difference from now with " again"
                    // added, while dates further back than yesterday show their raw text.
                    if (dateModel.getDate().after(new Date())) {
                        String dateText = Utils.getDateDifferenceInDDMMYYYY(new Date(), dateModel.getDate());
                        itemView.setTextColor(Color.parseColor("#FFFFFF"));
                        itemView.setText(dateText + " again");
                    } else {
                        itemView.setTextColor(Color.parseColor("#FFFFFF"));
                        itemView.setText(dateModel.getTextDate());
                    }
                }
                // The count is appended to whatever label was chosen, for example "Today ( 3 Tasks
                // )" for three tasks and "Late ( 1 Task )" for one; a count of 0 also takes the
                // singular "Task".
                if (dateModel.getTotalTasks() > 1) {
                    itemView.setText(itemView.getText() + " ( " + dateModel.getTotalTasks() + " Tasks )");
                } else {
                    itemView.setText(itemView.getText() + " ( " + dateModel.getTotalTasks() + " Task )");
                }
                // The preference is read on every bind, and any stored value other than "Normal"
                // gives 18sp.
                if (Preferences.readString(context, "FONTSIZE", "Normal").equals("Normal")) {
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }
                // Fades from 0 to 1 alpha over 50 ms, reversing each time, 11 passes in all (the
                // first plus 10 repeats), about 550 ms after a 20 ms delay. Clearing the flag
                // makes the blink play once instead of on every rebind.
                if (dateModel.isBlinking) {
                    Animation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(50); //you can manage the blinking time with this parameter
                    anim.setStartOffset(20);
                    anim.setRepeatMode(Animation.REVERSE);
                    anim.setRepeatCount(10);
                    itemView.startAnimation(anim);
                    dateModel.isBlinking=false;
                }
                break;
            case 1:
                TaskViewHolder taskView = (TaskViewHolder) holder;
                final Task task = (Task) objects.get(position);
                ConstraintLayout constraintLayout = taskView.constraintLayout;
                TextView titleTextview = taskView.textViewTitle;
                TextView descTextView = taskView.textViewDesc;
                TextView textViewCategory = taskView.textViewCategory;
                CheckBox doneCheckbox = taskView.checkBoxDoneUndone;

                // Both branches set both backgrounds because holders are recycled; without the
                // reset, an unselected row could keep the grey of a row that was selected before.
                if (multiChoiceHelper.isItemChecked(position)) {
                    constraintLayout.setBackgroundColor(Color.parseColor("#84939b"));
                    taskView.itemView.setBackgroundColor(Color.parseColor("#84939b"));
                } else {
                    constraintLayout.setBackgroundColor(Color.WHITE);
                    taskView.itemView.setBackgroundColor(Color.TRANSPARENT);
                }

                titleTextview.setText(task.getTask());
                // Tasks with no date hide the description line completely.
                if (task.getDate() == null) {
                    descTextView.setVisibility(View.GONE);
                } else {
                    descTextView.setVisibility(View.VISIBLE);
                    // A date without a time shows the day, month and year followed by ", All Day".
                    if (!task.getTimeSet()) {
                        descTextView.setText(Constant.dayMonthYearFormat.format(task.getDate()) + ", All Day");
                    } else {
                        // Only times due today get a relative suffix. For example, if the task is
                        // due 2 h 25 min from now, secondDiff is 8700, hours = 2 and mins = (8700
                        // % 3600) / 60 = 25, which shows "2 hours later". If it is due 35 minutes
                        // from now, secondDiff is 2100 and hours is 0, which shows "35 minutes
                        // later". For past times secondDiff is negative and Math.abs makes both
                        // parts positive. When hours is above 0, the leftover minutes are not
                        // shown.
                        if (DateUtils.isToday(task.getDate())) {
                            Date currentDate = new Date();
                            long secondDiff = (task.getDate().getTime() - currentDate.getTime()) / 1000;
                            int hours = (int) secondDiff / 3600;
                            hours = Math.abs(hours);
                            int mins = (int) (secondDiff % 3600) / 60;
                            mins = Math.abs(mins);
                            if (task.getDate().after(new Date())) {
                                if (hours > 0) {
                                    descTextView.setText(Constant.dateTimeDayMonthTimeFormat.format(task.getDate()) + " ( " + hours + " hours later )");
                                } else {
                                    descTextView.setText(Constant.dateTimeDayMonthTimeFormat.format(task.getDate()) + " ( " + mins + " minutes later )");

                                }
                            } else {
                                if (hours > 0) {
                                    descTextView.setText(Constant.dateTimeDayMonthTimeFormat.format(task.getDate()) + " ( " + hours + " hours passed )");
                                } else {
                                    descTextView.setText(Constant.dateTimeDayMonthTimeFormat.format(task.getDate()) + " ( " + mins + " minutes passed )");

                                }
                            }
                        } else {
                            descTextView.setText(Constant.dateTimeDayMonthTimeFormat.format(task.getDate()));
                        }
                    }
                }
                textViewCategory.setText(task.getCategory().getCategory());
                // Status 0 means not done, and any other value checks the box.
                if (task.getStatus() == 0) {
                    doneCheckbox.setChecked(false);
                } else {
                    doneCheckbox.setChecked(true);
                }
                // A due date at or before now turns the description orange, the same color as the
                // Late header; no date or a future date stays black.
                if (task.getDate() != null && !task.getDate().after(new Date())) {
                    descTextView.setTextColor(Color.parseColor("#FF7300"));
                } else {
                    descTextView.setTextColor(Color.parseColor("#000000"));
                }
                // While any row is checked, a tap toggles this row's selection. Otherwise it opens
                // UpdateTaskActivity with the task's id under the "taskID" extra. Position is the
                // value captured when the row was bound.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (multiChoiceHelper.getCheckedItemCount() > 0) {
                            final boolean isChecked = multiChoiceHelper.isItemChecked(position);
                            multiChoiceHelper.setItemChecked(position, !isChecked, true);
                        } else {
                            Task object = (Task) objects.get(position);
                            Intent i = new Intent(context, UpdateTaskActivity.class);
                            i.putExtra("taskID", object.getId());
                            context.startActivity(i);
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning false leaves the long press unconsumed once selection mode is
                        // already active, so only the first long press selects a row.
                        if (multiChoiceHelper.getCheckedItemCount() > 0) {
                            return false;
                        }
                        // Start multi-choice mode with this item selected
                        if (position != RecyclerView.NO_POSITION) {
                            multiChoiceHelper.setItemChecked(position, true, true);
                        }
                        return true;
                    }
                });
                // The CheckBox has already toggled itself when onClick runs, so the branch follows
                // the task's stored status, not the box state. An open task with a repeat and a
                // date goes to the Repeat/Complete/Ignore dialog. An open task without a repeat or
                // without a date is completed at once. A done task is reopened. In every path the
                // NotificationExpandReceiver broadcast at the end is sent right away, even while a
                // dialog is still open.
                doneCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("CustomAdapter", "position " + position);
                        if (task.getStatus() == 0) {
                            if (task.getRepeat() != Repeat.NoRepeat && task.getDate() != null) {
                                // When the repeat is null but a date is set, the outer test passes
                                // and this one fails, so the click only sends the closing
                                // broadcast.
                                if (task.getRepeat() != null) {
                                    // The checkbox view is attached only when the task names an
                                    // app to open, and it starts checked, so Repeat and Complete
                                    // launch that app unless the user unticks it.
                                    View checkBoxView = View.inflate(context, R.layout.checkbox_alert_repeat, null);
                                    final CheckBox checkBoxOpenApp = checkBoxView.findViewById(R.id.checkbox);
                                    checkBoxOpenApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        }
                                    });
                                    checkBoxOpenApp.setChecked(true);
                                    checkBoxOpenApp.setText("Open app after repeat or complete.");
                                    AlertDialog.Builder alertDialogBox;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        // Do something for lollipop and above versions
                                        alertDialogBox = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                                    } else {
                                        // do something for phones running an SDK before lollipop

                                        alertDialogBox = new AlertDialog.Builder(context);
                                    }

                                    // The negative button is Repeat, the positive button is
                                    // Complete and the neutral button is Ignore; the message shows
                                    // the repeat's getNumVal and the name of its enum constant.
                                    alertDialogBox.setTitle("Repeat Task ?")
                                            .setMessage("The task will be on " + task.getRepeat().getNumVal() + " " + task.getRepeat().toString() + " again")
                                            .setView(task.getAppToOpen().isEmpty() ? null : checkBoxView)
                                            .setNegativeButton("Repeat", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    Log.i("CustomAdapter", "position " + position);
                                                    // Moves the due date forward by getNumVal units of
                                                    // the repeat type. For example, Day with numVal 2
                                                    // moves a task due on day 3 to day 5. Adding to
                                                    // WEEK_OF_MONTH adds whole weeks. Any other repeat
                                                    // value leaves the date unchanged, but the task is
                                                    // still saved.
                                                    Calendar cal = Calendar.getInstance();
                                                    cal.setTime(task.getDate());
                                                    if (task.getRepeat() == Repeat.Day) {
                                                        cal.add(Calendar.DATE, task.getRepeat().getNumVal());
                                                    } else if (task.getRepeat() == Repeat.Week) {
                                                        cal.add(Calendar.WEEK_OF_MONTH, task.getRepeat().getNumVal());
                                                    } else if (task.getRepeat() == Repeat.Month) {
                                                        cal.add(Calendar.MONTH, task.getRepeat().getNumVal());
                                                    } else if (task.getRepeat() == Repeat.Year) {
                                                        cal.add(Calendar.YEAR, task.getRepeat().getNumVal());
                                                    }
                                                    // Saves the new date, then reloads the fragment's
                                                    // list and redraws so the task moves to its new
                                                    // section. The alarm is scheduled again only for
                                                    // tasks with a set time.
                                                    task.setDate(cal.getTime());
                                                    db.updateTask(task, task.getCategory());
                                                    Constant.mainActivity.listTasksFragment.reloadObjects();
                                                    notifyDataSetChanged();
                                                    if (task.getTimeSet()) {
                                                        Utils.createAlarmByTask(context, task);
                                                    }
                                                    final Intent broadcastIntent = new Intent(context, NotificationExpandReceiver.class);
                                                    context.sendBroadcast(broadcastIntent);
                                                    // An ad is offered only when no app is launched, so
                                                    // a launched app and an interstitial never compete
                                                    // for the screen.
                                                    if (checkBoxOpenApp.isChecked() && !task.getAppToOpen().isEmpty()) {
                                                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(task.getAppToOpen());
                                                        if (launchIntent != null) {
                                                            context.startActivity(launchIntent);//null pointer check in case package name was not found
                                                        } else {
                                                            Toast.makeText(context, "App is not found", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        showInterstitialAds();
                                                    }
                                                }

                                            }).setPositiveButton("complete", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Cancels the task's alarm by rebuilding an equal
                                            // PendingIntent: the same AlarmReceiver target and the
                                            // request code Utils.generateIntFromUUID(task.getId(),
                                            // 9). AlarmManager.cancel matches only if the alarm
                                            // was registered with that request code and an equal
                                            // Intent.
                                            if (task.getTimeSet()) {
                                                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                                Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                                                PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), Utils.generateIntFromUUID(task.getId(), 9), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                alarmManager.cancel(pendingIntent);

                                            }
                                            // Marks the task done without moving its date, then
                                            // refreshes the list.
                                            db.doneTask(task);
                                            Constant.mainActivity.listTasksFragment.reloadObjects();
                                            notifyDataSetChanged();
                                            if (checkBoxOpenApp.isChecked() && !task.getAppToOpen().isEmpty()) {
                                                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(task.getAppToOpen());
                                                if (launchIntent != null) {
                                                    context.startActivity(launchIntent);//null pointer check in case package name was not found
                                                } else {
                                                    Toast.makeText(context, "App is not found", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                showInterstitialAds();
                                            }

                                        }
                                    }).setNeutralButton("Ignore", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Ignore flips the CheckBox back, because the click
                                            // had already toggled it while the stored status stays
                                            // unchanged. Cancel does the same but shows no ad.
                                            doneCheckbox.setChecked(!doneCheckbox.isChecked());
                                            showInterstitialAds();
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            doneCheckbox.setChecked(!doneCheckbox.isChecked());
                                        }
                                    }).setIcon(android.R.drawable.ic_dialog_alert);
                                    AlertDialog alert = alertDialogBox.create();
                                    // Dialog buttons exist only after the dialog is shown, so the
                                    // 50 px right margins are applied in the show listener and not
                                    // on the builder.
                                    alert.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialogInterface) {
                                            AlertDialog dialog = (AlertDialog) dialogInterface;
                                            Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                            Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                            Button btnNeutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            layoutParams.setMargins(0, 0, 50, 0);

                                            btnNegative.setLayoutParams(layoutParams);
                                            btnPositive.setLayoutParams(layoutParams);
                                            btnNeutral.setLayoutParams(layoutParams);
                                        }
                                    });
                                    alert.show();
                                }
                            } else {
                                // Open task without a repeat or without a date: cancel its alarm
                                // if it has a time, mark it done and refresh before asking
                                // anything.
                                if (task.getTimeSet()) {
                                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                    Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), Utils.generateIntFromUUID(task.getId(), 9), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    alarmManager.cancel(pendingIntent);

                                }
                                db.doneTask(task);
                                Constant.mainActivity.listTasksFragment.reloadObjects();
                                notifyDataSetChanged();
                                // When the task names an app, the user is asked whether to open
                                // it, and no ad is shown on this path.
                                if (!task.getAppToOpen().isEmpty()) {
                                    AlertDialog.Builder alertDialogBox;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        // Do something for lollipop and above versions
                                        alertDialogBox = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                                    } else {
                                        // do something for phones running an SDK before lollipop

                                        alertDialogBox = new AlertDialog.Builder(context);
                                    }
                                    alertDialogBox.setTitle("Do you want to open the app ?")
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                }

                                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // getLaunchIntentForPackage returns null for a package
                                            // that is not installed or has no launcher activity,
                                            // which leads to the toast.
                                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(task.getAppToOpen());
                                            if (launchIntent != null) {
                                                context.startActivity(launchIntent);//null pointer check in case package name was not found
                                            } else {
                                                Toast.makeText(context, "App is not found", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {

                                        }
                                    }).setIcon(android.R.drawable.ic_dialog_alert);
                                    AlertDialog alert = alertDialogBox.create();
                                    alert.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialogInterface) {
                                            AlertDialog dialog = (AlertDialog) dialogInterface;
                                            Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            layoutParams.setMargins(0, 0, 50, 0);

                                            btnNegative.setLayoutParams(layoutParams);
                                        }
                                    });
                                    alert.show();
                                } else {
                                    showInterstitialAds();
                                }
                            }
                        } else {
                            // Reopening only updates the stored status and refreshes; no alarm is
                            // scheduled again here.
                            db.unDoneTask(task);
                            Constant.mainActivity.listTasksFragment.reloadObjects();
                            notifyDataSetChanged();

                        }
                        // Sent for every checkbox click, including reopening and before any dialog
                        // choice is made.
                        final Intent broadcastIntent = new Intent(context, NotificationExpandReceiver.class);
                        context.sendBroadcast(broadcastIntent);
                    }
                });
                // Applies the same 14sp or 18sp choice used for headers to all three text views of
                // a task row.
                if (Preferences.readString(context, "FONTSIZE", "Normal").equals("Normal")) {
                    titleTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    descTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textViewCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                } else {
                    titleTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    descTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    textViewCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                }
                break;
        }
    }

    /**
     * Finds the row's views once when the holder is created, so binding only sets values and
     * listeners.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout constraintLayout;
        private TextView textViewTitle, textViewDesc, textViewCategory;
        private CheckBox checkBoxDoneUndone;

        public TaskViewHolder(View v) {
            super(v);
            constraintLayout = v.findViewById(R.id.constraintLayout);
            textViewTitle = v.findViewById(R.id.textViewTitle);
            textViewDesc = v.findViewById(R.id.textViewDesc);
            textViewCategory = v.findViewById(R.id.textViewCategory);
            checkBoxDoneUndone = v.findViewById(R.id.checkBoxDoneUndone);

        }

    }

    /**
     * Holds the header title that onBindViewHolder labels, colors, sizes and may animate.
     */
    public class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSectionTitle;
        private CheckBox checkBoxDoneUndone;

        public DateViewHolder(View v) {
            super(v);
            tvSectionTitle = v.findViewById(R.id.tvSectionTitle);

        }

    }

    /**
     * CountAdsenseWillBeenShown is static in Constant, so every caller shares it, and it grows
     * even while the ad is not loaded. With the ad loaded, calls 1 and 2 only log, and call 3
     * shows the ad, resets the count to 0 and loads the next ad. If the ad is still loading at call
     * 3, the next call after loading shows it.
     */
    private void showInterstitialAds() {
        // With REMOVEADS set at construction there is no ad object, so the shared counter is not
        // advanced here.
        if (mInterstitialAd != null) {
            Constant.CountAdsenseWillBeenShown++;
            if (Constant.CountAdsenseWillBeenShown >= 3  && mInterstitialAd.isLoaded()) {
                Constant.CountAdsenseWillBeenShown = 0;
                mInterstitialAd.show();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

}
