/*
 * Lets the user pick a lens replacement interval on a wheel and a first-use date and time in
 * picker dialogs, then, after a confirmation dialog, schedules a repeating wake-up broadcast
 * through AlarmManager. The pickers fill mCalendar, the wheel sets mIndex, and setAlarm reads both
 * to choose the interval and the first firing time. That time and the interval phrase are saved in
 * SharedPreferences. The note is rebuilt from them on each resume to tell the user that a reminder
 * already exists.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.utils.Utils;

/** This class handles contact lens reminder  */
public class ODMobilityScheduleReminder extends Activity implements View.OnClickListener, Utils {

    private EditText mSchedulerTypeContactLens;
    private EditText mSchedulerDate;
    private Button mContactLensScheduleReminder;
    /**
     * Holds the chosen first-use date and time. It starts at the moment the activity is created,
     * and setAlarm moves it forward by the interval.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private DateFormat mDateAndTime = DateFormat.getDateTimeInstance();
    private WheelView mWheelView;
    /**
     * Last index reported by the wheel. It stays 0 until the wheel moves, which selects the 2-week
     * entry and the 14-day interval in setAlarm.
     */
    private int mIndex;
    private boolean mScrolling;
    private TextView mNoteTxt;

    /**
     * First step of the chain opened by showDateWheeler: it stores the chosen day in mCalendar,
     * then opens a time picker seeded from mCalendar's hour and minute, with false giving 12-hour
     * mode.
     */
    DatePickerDialog.OnDateSetListener mDatePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            new TimePickerDialog(ODMobilityScheduleReminder.this, mTimePickerListener,
                    mCalendar.get(Calendar.HOUR_OF_DAY),
                    mCalendar.get(Calendar.MINUTE), false).show();
        }
    };

    /**
     * Second step: it sets only hour and minute, so seconds and milliseconds stay as they were
     * when mCalendar was created, then writes the formatted result into the date field.
     */
    TimePickerDialog.OnTimeSetListener mTimePickerListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalendar.set(Calendar.MINUTE, minute);
            updateDate();
        }
    };

    /**
     * chooseType and chooseWeek are parallel arrays. The same mIndex picks the label shown in the
     * field and the phrase used in the dialog and saved as the interval, so both must keep three
     * entries in the same order.
     */
    private String[] chooseType = new String[] { "2-Week Lenses",
            "1-Month Lenses", "Quarterly Lenses" };
    private String[] chooseWeek = new String[] { "two weeks", "one month",
            "quarter" };

    /** On create, initializing the views */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.contact_lenses_btn_schedule_reminder);
        setContentView(R.layout.scheduler_reminder_contactlens);
        mSchedulerTypeContactLens = (EditText) findViewById(R.id.scheduler_edit_contact_lens);
        mSchedulerDate = (EditText) findViewById(R.id.scheduler_first_use_date_edit);
        mNoteTxt = (TextView) findViewById(R.id.scheduler_note);
        mContactLensScheduleReminder = (Button) findViewById(R.id.scheduler_add_reminder);
        mContactLensScheduleReminder.setOnClickListener(this);
        mSchedulerTypeContactLens.setOnClickListener(this);
        mSchedulerDate.setOnClickListener(this);
        mWheelView = (WheelView) findViewById(R.id.scheduler_wheeler_type);
        // set changing listener
        mWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Fires on every position change during a scroll, so mIndex tracks the wheel
                // continuously.
                mIndex = newValue;
            }
        });
        // set scrolling listener
        mWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                mScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

                // The type field is filled only when scrolling ends, from whatever mIndex holds at
                // that moment.
                mSchedulerTypeContactLens.setText(chooseType[mIndex]);
                mScrolling = false;
            }
        });
    }

    /** on resume method, calling for refresh textView for every entry */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so the note reflects whatever setAlarm last saved.
        refreshTextView();
    }

    /** Changing the textView according to time and interval */
    void refreshTextView() {
        if (mNoteTxt != null) {
            StringBuilder stringSet = new StringBuilder();
            stringSet.append("* ");
            stringSet.append("There is already a contact lens "
                    + "reminder scheduled starting ");
            String alarmTime = getAlramTime();
            // getAlramTime gives null when nothing has been saved yet, so a first visit hides the
            // note. Once saved, the note reads, for example, "starting <first firing time> and
            // repeating every two weeks."
            if (alarmTime != null && alarmTime.length() > 0) {
                stringSet.append(alarmTime);
                stringSet.append(" and repeating every ");
                String repeatInterval = getIntervalAlram();
                stringSet.append(repeatInterval);
                stringSet.append(".");
                stringSet.append("\n\n");
                stringSet.append("Scheduling a new "
                        + "reminder deletes the old one.");
                mNoteTxt.setText(stringSet.toString());
                mNoteTxt.setVisibility(View.VISIBLE);
            } else {
                mNoteTxt.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** Handling the wheelView visibility */
    @Override
    public void onBackPressed() {
        // The first back press only hides an open type wheel; a second press leaves the activity.
        if (mWheelView != null && mWheelView.isShown()) {
            mWheelView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /** This method will handle user selection events and call corr action.  */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scheduler_edit_contact_lens:
                showTypeWheeler();
                break;
            case R.id.scheduler_first_use_date_edit:
                showDateWheeler();
                break;
            case R.id.scheduler_add_reminder:
                // The confirmation dialog, and through it the alarm, is reached only when both
                // fields hold text.
                if (validateFields()) {
                    showAlertDialog();
                }
                break;
            default:
                break;
        }
    }

    /** Method to display toast if user has not entered any fields*/
    boolean validateFields() {
        if (mSchedulerTypeContactLens.getText().length() == 0
                || mSchedulerDate.getText().length() == 0) {
            Toast.makeText(this, "enter type and time", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** shows the wheeler view for choosing type */
    private void showTypeWheeler() {
        // Each call sets a fresh adapter, so the wheel lists the three lens types with two rows
        // visible at a time.
        mWheelView.setVisibleItems(2);
        mWheelView.setViewAdapter(new LensTypeAdapter(this));
        mWheelView.setVisibility(View.VISIBLE);
    }

    /** hides the wheeler view and shows the date picker */
    private void showDateWheeler() {
        // Hides the type wheel so it does not stay on screen behind the pickers. The date picker
        // opens at the day held in mCalendar, so a second pass starts from the last choice.
        mWheelView.setVisibility(View.INVISIBLE);
        new DatePickerDialog(ODMobilityScheduleReminder.this,
        		mDatePickerListener, mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** date and time setup */
    private void updateDate() {
        if (mSchedulerDate != null) {
        	mSchedulerDate.setText(mDateAndTime.format(mCalendar.getTime()));
        	// After a date is set, the field no longer takes focus, so text cannot be typed into
        	// it; taps still reach onClick.
        	mSchedulerDate.setFocusable(false);
        }
    }

    /**This DialogMethod shows when setup the alarm and notifies user(message) */
    void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message combines the date field's text with the interval phrase at mIndex. With
        // setCancelable(false), only the two buttons close the dialog.
        builder.setMessage(
                "Your contact lens alarm is set from "
                        + mSchedulerDate.getText() + "\nIt will remind you every "
                        + chooseWeek[mIndex])
                .setCancelable(false)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Continue is the only path to setAlarm.
                        setAlarm();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

	/** set Alarm */
    void setAlarm() {
        // Action the broadcast is sent with. Lookup and scheduling both use this Intent and
        // request code 0, so they refer to the same PendingIntent.
        Intent intent = new Intent(
                "team.creativethoughts.odm.views."
                + "ODMobilityContactLensesReceiver");
        // With FLAG_NO_CREATE this returns null unless a matching PendingIntent already exists,
        // which is how an earlier reminder is detected.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 0, intent,
                PendingIntent.FLAG_NO_CREATE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        long alarmInterval = 0;
        int interDays = 0;
        // Interval by wheel index: 0 is 14 days, 1 is 30 days, 2 is 90 days, and anything else is
        // 7 days. Example: 14L * 24 * 60 * 60 * 1000 = 1,209,600,000 ms. The L suffix keeps the
        // product in long, since 90 days is 7,776,000,000 ms and would overflow int.
        switch (mIndex) {
            case 0:
                alarmInterval = 14L * 24 * 60 * 60 * 1000;
                interDays = 14;
                break;
            case 1:
                alarmInterval = 30L * 24 * 60 * 60 * 1000;
                interDays = 30;
                break;
            case 2:
                alarmInterval = 90L * 24 * 60 * 60 * 1000;
                interDays = 90;
                break;
            case 7:
                alarmInterval = 7L * 24 * 60 * 60 * 1000;
                interDays = 7;
                break;
            default:
                alarmInterval = 7L * 24 * 60 * 60 * 1000;
                interDays = 7;
                break;
        }
        mCalendar.getTimeInMillis();
        // Moves the first-use time forward by one interval, so the first reminder fires one
        // interval after first use. Example: first use on day D at 09:00 with index 1 fires first
        // on D+30 at 09:00. This changes mCalendar itself.
        mCalendar.add(Calendar.DATE, interDays);
        long nextTime = mCalendar.getTimeInMillis();
        // The saved value is the first firing time, not the first-use date, and refreshTextView
        // shows it as the starting point.
        saveAlarmTime(mDateAndTime.format(nextTime));
        saveInterval(chooseWeek[mIndex]);
        // Runs only when an earlier reminder exists. It cancels that reminder in AlarmManager and
        // as a PendingIntent, then shows a long toast with the new start and interval.
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
            String timeNow;
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm");
           Date resultdate = new Date(nextTime);
           timeNow = sdf.format(resultdate);
            String format = "There is already a contact lens reminder scheduled starting " +timeNow +  " and repeating every "+
                    interDays + "days." +  "\nScheduling a new " +
                    "reminder deletes the old one.";
            Toast.makeText(this, format, Toast.LENGTH_LONG).show();
        }

        // FLAG_UPDATE_CURRENT creates the PendingIntent, or reuses a matching one and replaces its
        // extras with this Intent's.
        pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP uses wall-clock time and wakes the device. The alarm first fires at nextTime
        // and then every alarmInterval milliseconds.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextTime,
                alarmInterval, pendingIntent);
        Toast.makeText(this, "Alarm set Successfuly", Toast.LENGTH_SHORT).show();
        // Closing the screen after scheduling means the next visit runs onResume again and shows
        // the note.
        finish();
    }

    /** To save Alarm time */
    private void saveAlarmTime(String timeDate) {
        // Both keys live in the "odmobility" file with MODE_PRIVATE. getAlramTime and
        // getIntervalAlram read the same keys.
        SharedPreferences settings = getSharedPreferences("odmobility", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("pref_alarm_date_time", timeDate);
        // commit writes synchronously, so the value is stored before setAlarm goes on to schedule
        // the alarm.
        editor.commit();
    }

    /** To save interval time */
    private void saveInterval(String interval) {
        SharedPreferences settings = getSharedPreferences("odmobility", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("pref_alarm_interval", interval);
        editor.commit();
    }

    /** To get the alarm */
    private String getAlramTime() {
        SharedPreferences settings = getSharedPreferences("odmobility", MODE_PRIVATE);
       // The null default is how refreshTextView tells that no reminder has been saved.
       return settings.getString("pref_alarm_date_time", null);
    }
    /** To get the interval */
    private String getIntervalAlram() {
        SharedPreferences settings = getSharedPreferences("odmobility", MODE_PRIVATE);
       return settings.getString("pref_alarm_interval", null);
    }

    /**
     * Adapter for the lens types
     */
    private class LensTypeAdapter extends AbstractWheelTextAdapter {
        /**
         * Four icons for three items: getItemsCount limits the index to chooseType.length, so only
         * the first three are read.
         */
        private int[] icons = new int[] { R.drawable.app_icon,
                R.drawable.app_icon, R.drawable.app_icon, R.drawable.app_icon };

        /**
         * Constructor
         */
        protected LensTypeAdapter(Context context) {
            // The base class inflates the item layout for each row and, after setItemTextResource,
            // writes getItemText into the scheduler_interval view.
            super(context, R.layout.scheduler_choose_type, NO_RESOURCE);
            setItemTextResource(R.id.scheduler_interval);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            ImageView img = (ImageView) view.findViewById(R.id.flag);
            // Each row gets its icon by the same index as its text.
            img.setImageResource(icons[index]);
            return view;
        }

        @Override
        public int getItemsCount() {
            return chooseType.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return chooseType[index];
        }

    }
}
