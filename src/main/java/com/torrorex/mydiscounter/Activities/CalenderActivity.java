/*
 * Lets the user pick a day and time for a schedule and checks that the chosen moment is between 1
 * and 9 whole days ahead. The calendar and the time picker write their choices into the static
 * fields finaldate, finaltime and showtime. The schedule button builds a timestamp from finaldate
 * and finaltime and measures it against the current time with Joda-Time. onCreate must call
 * initializeUI before initializeValue, because the second step reads the calendar view and
 * tomorrowDate that the first one sets. Because the fields are public and static, their values
 * remain after the activity finishes.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.torrorex.mydiscounter.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;

public class CalenderActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both ids make onCreateDialog return the same time picker.
     */
    private static final int Date_id = 0;
    private static final int Time_id = 1;
    SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat;
    SimpleDateFormat showTimeFormat;
    CalendarView calendarView;
    Button scheduleButton;
    TextView pickTimeText;
    /**
     * Date part of the schedule as year-month-day. It stays set after the activity finishes and is
     * reset in initializeValue on every onCreate.
     */
    public static String finaldate = "";
    /**
     * Time part in 24-hour form, H:m:00 once picked. calculatetime joins it to finaldate.
     */
    public static String finaltime = "";
    /**
     * Text for the 12-hour label. Until a time is picked it holds the current time as HH:mm:ss.
     */
    public static String showtime="";
    Date tomorrowDate;


    /**
     * Returns the whole days from now until finaldate plus finaltime. Days.daysBetween drops any
     * part day, so a moment 36 hours ahead gives 1 and one 20 hours ahead gives 0. If parsing
     * throws, the method returns 0, which onClick rejects.
     */
    private int calculatetime() {
        int days = 0;

        DateFormat longDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateObj = new Date();
        // The current time goes through the same format so that both instants are truncated to
        // whole seconds.
        String currentdatename = longDateFormat.format(dateObj);
        System.out.println(longDateFormat.format(dateObj));

        // Yields yyyy-M-d H:m:s style text. Parts picked from the calendar or the time picker are
        // not zero-padded.
        String desDate = finaldate + " " + finaltime;
        System.out.println("destination date " + desDate);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date endDate = format.parse(currentdatename);
            Date statDate = format.parse(desDate);

            // Here the current time is the start and the chosen moment is the end, so a moment in
            // the past gives a negative count.
            DateTime start = new DateTime(endDate);
            DateTime end = new DateTime(statDate);

            // Same value as Days.getDays(), passed through a String and back to int.
            days = Integer.parseInt(String.valueOf(Days.daysBetween(start, end).getDays()));
            System.out.println("difference in days" + days);

            System.out.print(Days.daysBetween(start, end).getDays() + " days, ");
            // The modulo steps print only the leftover hours, minutes and seconds below the day
            // count.
            System.out.print(Hours.hoursBetween(start, end).getHours() % 24 + " hours, ");
            System.out.print(Minutes.minutesBetween(start, end).getMinutes() % 60 + " minutes, ");
            System.out.print(Seconds.secondsBetween(start, end).getSeconds() % 60 + " seconds.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    private void initializeUI() {
        calendarView = findViewById(R.id.calendarview);
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        tomorrowDate = calendar.getTime();
        // The calendar opens on tomorrow, and the minimum date stops today or any earlier day from
        // being chosen.
        calendarView.setDate(tomorrowDate.getTime());
        calendarView.setMinDate(tomorrowDate.getTime());
        scheduleButton = findViewById(R.id.btn_schedule_time);
        pickTimeText = findViewById(R.id.calender_txt_pick_time);
        ImageView back = findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pickTimeText.setOnClickListener(this);
        scheduleButton.setOnClickListener(this);
    }

    private void initializeValue() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = new Date();
        // Defaults to tomorrow, matching the calendar's initial selection. If the user never taps
        // a day, this value is used.
        finaldate = dateFormat.format(tomorrowDate);
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        Date time = new Date();
        // The default time is now, so with the defaults the target is about 24 hours ahead and
        // calculatetime gives 1.
        finaltime = timeFormat.format(time);

        showTimeFormat = new SimpleDateFormat("HH:mm aa", Locale.ENGLISH);
        Date showTime = new Date();
        showtime = timeFormat.format(showTime);

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months start at 0, hence the +1. No zero padding is added, so a
                // single-digit month or day shows as one digit.
                finaldate = String.valueOf(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        });
    }

    /**
     * Shows a 12-hour-mode TimePickerDialog seeded with the current time. It stores the picked
     * time the same way showHourPicker does.
     */
    private void showTimeAlertDialog() {
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteofHour) {
                // Minutes are not padded: 9:05 is stored as 9:5:00.
                finaltime = String.valueOf(hourOfDay).toString() + ":" + String.valueOf(minuteofHour).toString() + ":00";

                String am_pm = "";

                // Convert the 24-hour value into a 12-hour display with AM/PM
                switch (hourOfDay) {
                    case 0:
                        // Hour 0 is shown as 12 AM. Hour 12 keeps its value and is labelled PM.
                        hourOfDay += 12;
                        am_pm = "AM";
                        break;
                    case 12:
                        am_pm = "PM";
                        break;
                    default:
                        if (hourOfDay <= 12) {
                            am_pm = "AM";
                        } else if (hourOfDay > 12) {
                            // Afternoon hours are shifted down: 15 becomes 3 PM.
                            hourOfDay -= 12;
                            am_pm = "PM";
                        }
                }
                showtime = String.valueOf(hourOfDay).toString() + ":" + String.valueOf(minuteofHour).toString() + " " + am_pm;
                pickTimeText.setText("" + CalenderActivity.showtime);
            }
        }, mHour, mMinute, false);
        timePickerDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calender_txt_pick_time:
                showHourPicker();
                break;
            case R.id.btn_schedule_time:
                // The schedule is accepted only when the target is 1 to 9 whole days ahead.
                // Anything else, including a failed parse (0), shows the check_date toast and
                // keeps the screen open.
                int dif = calculatetime();
                if (dif >= 1 && dif < 10) {
                    finish();
                } else {
                    Toast.makeText(this, R.string.check_date, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender);
        initializeUI();
        initializeValue();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        switch (id) {

            case Date_id:
            case Time_id:
                return new TimePickerDialog(this,
                        timeSetListener,
                        hour, minute, false);

            default:
                break;
        }
        return null;
    }

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        }
    };

    /**
     * Opens a Holo-themed, 24-hour TimePickerDialog with a transparent window background, seeded
     * with the current time. It is the picker that the pick-time text opens.
     */
    public void showHourPicker(){
        Calendar c= Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        TimePickerDialog.OnTimeSetListener timePickerListener =
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                        // onTimeSet runs only while the picker view is still on screen.
                        if (view.isShown()){
                            finaltime = String.valueOf(selectedHour).toString() + ":" + String.valueOf(selectedMinute).toString()+":00";
                            String am_pm = "";

                            // Convert the 24-hour value into a 12-hour display with AM/PM
                            switch (selectedHour) {
                                case 0:
                                    selectedHour += 12;
                                    am_pm = "AM";
                                    break;
                                case 12:
                                    am_pm = "PM";
                                    break;
                                default:
                                    if (selectedHour <= 12) {
                                        am_pm = "AM";
                                    } else if (selectedHour > 12) {
                                        selectedHour -= 12;
                                        am_pm = "PM";
                                    }
                            }

                            // Example: selectedHour 0 and minute 7 give 12:7 AM, while finaltime
                            // holds 0:7:00.
                            showtime = String.valueOf(selectedHour).toString() + ":" + String.valueOf(selectedMinute).toString() + " " + am_pm;
                            System.out.println("showtime12344"+showtime);
                            pickTimeText.setText("" + CalenderActivity.showtime);


                        }

                    }
                };

        TimePickerDialog timePickerDialog = new TimePickerDialog(
                this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                timePickerListener, mHour, mMinute,true);
        timePickerDialog.setTitle(getString(R.string.pick_schedule_time));
        // The dialog itself is the click listener for both buttons. In a TimePickerDialog the
        // positive button reports the time to onTimeSet and the negative one only closes the
        // dialog.
        timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.time_ok), timePickerDialog);
        timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.time_cancel), timePickerDialog);
        timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        timePickerDialog.show(); //this line shows the time picker

    }

}
