/*
 * Presents a date picker limited to about the past year and the coming week, plus four buttons
 * that pass navigation to the host through the listener: today's meetings, meetings for the picked
 * date, next races, and quinte. The fragment holds no data of its own. The picker, progress bar
 * and quinte button are kept in fields so the click handlers built in onCreateView can reach them
 * later.
 */
package com.ixberex.gtbetapp.gui.racedata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;

import com.ixberex.gtbetapp.R;
import com.ixberex.gtbetapp.gui.BaseFragment;

import java.util.Calendar;
import java.util.Date;

public class CalendarFragment extends BaseFragment<CalendarFragment.OnCalendarButtonClickedListener> {

    /**
     * The host implements this, and each method is called from one button's click handler.
     * openQuinte receives the fragment's own button and progress bar.
     */
    public interface OnCalendarButtonClickedListener extends BaseFragmentCallback {
        void openMeetingList(Date date);
        void openNextRaces();
        void openQuinte(Button buttonToUpdate, ProgressBar progressBar);
    }

    private ProgressBar progressBar;
    private Button quinteButton;
    private DatePicker datePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_calendar, null);

        progressBar = (ProgressBar) fragmentView.findViewById(R.id.calendar_progressBar);

        datePicker = (DatePicker) fragmentView.findViewById(R.id.calendar_datePicker);
        Calendar calendar = Calendar.getInstance();
        // Calendar and DatePicker both count months from zero, so the month passes straight
        // through. With the null listener, moving the picker triggers nothing until a button is
        // pressed.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        // One year back is 24*60*60*1000*365 = 31,536,000,000 ms, which is beyond int range, so
        // the long literal makes the whole product long arithmetic.
        datePicker.setMinDate(calendar.getTimeInMillis() - 24L*60*60*1000*365);
        // One week ahead is 604,800,000 ms, which fits in an int, so this product is computed as
        // an int before it is added to the long time.
        datePicker.setMaxDate(calendar.getTimeInMillis() + 24*60*60*1000*7);

        Button todayButton = (Button) fragmentView.findViewById(R.id.calendar_today_button);
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the picker to today so it matches what is opened, then passes the current
                // instant with the time of day included.
                Calendar calendar = Calendar.getInstance();
                datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
                callback.openMeetingList(calendar.getTime());
            }
        });

        Button raceDataButton = (Button) fragmentView.findViewById(R.id.calendar_race_data_button);
        raceDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // Only the date fields are replaced, so the current time of day is kept: picking 3
                // March at 14:05 yields 3 March 14:05.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                callback.openMeetingList(calendar.getTime());
            }
        });

        Button nextRacesButton = (Button) fragmentView.findViewById(R.id.calendar_next_races_button);
        nextRacesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.openNextRaces();
            }
        });

        quinteButton = (Button) fragmentView.findViewById(R.id.calendar_quinte_button);
        quinteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives this fragment's button and progress bar so it can change
                // them itself.
                callback.openQuinte(quinteButton, progressBar);
            }
        });

        return fragmentView;
    }
}
