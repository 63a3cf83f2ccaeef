/*
 * Shows the header details of one race (flag, track, title, type, date, time, distance, runner
 * count, number and status) for bet fragments, with the layout chosen by subclasses through
 * fragmentLayout. The race is looked up by id from the fragment arguments in onCreate, the views
 * are bound in onCreateView, and onStart fills them through refreshView. refreshData asks
 * ServerQuery for fresh race details with this fragment as listener and shows the progress bar
 * when that call returns true; onStop removes the listener again. fragmentLayout must be set
 * before onCreateView runs, because it is passed straight to the inflater.
 */
package com.ixberex.gtbetapp.gui.bet;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixberex.gtbetapp.R;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.StaticData;
import com.ixberex.gtbetapp.data.entity.Country;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.gui.BaseQueryFragment;
import com.ixberex.gtbetapp.gui.FontManager;
import com.ixberex.gtbetapp.logic.ServerQuery;
import com.ixberex.gtbetapp.logic.Utility;

import java.util.Locale;

/**
 * Base class for bet fragments.
 * Handles race details updating
 */
public class BaseBetFragment<T extends BaseQueryFragment.BaseQueryFragmentCallback> extends BaseQueryFragment<T> {
    /**
     * Stays null when the fragment has no arguments; each method here that reads it returns early
     * or falls back when it is null.
     */
    protected Race race = null;
    public static final String EXTRA_RACE_ID = "BaseBetFragment.EXTRA_RACE_ID";
    /**
     * Layout resource inflated in onCreateView; nothing in this class assigns it, so a subclass
     * must set it first.
     */
    protected int fragmentLayout;

    private ImageView flagImageView = null;
    private TextView trackTextView = null;
    private TextView titleTextView = null;
    private ImageView typeImageView = null;
    private TextView dateTextView = null;
    private TextView timeTextView = null;
    private TextView distanceTextView = null;
    private TextView horsesTextView = null;
    private TextView numberTextView = null;
    private ImageView statusImageView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the selected race if set in the arguments
        if (getArguments() != null) {
            // A missing id falls back to 0 before the lookup, so the race then depends on what
            // DataProvider returns for id 0.
            race = DataProvider.getInstance().getRaceById(getArguments().getInt(EXTRA_RACE_ID, 0));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the layout view
        View fragmentView = inflater.inflate(fragmentLayout, null);

        // Get all views
        flagImageView = (ImageView) fragmentView.findViewById(R.id.race_flag);
        trackTextView = (TextView) fragmentView.findViewById(R.id.race_track);
        titleTextView = (TextView) fragmentView.findViewById(R.id.race_title);
        // progressBar is inherited from BaseQueryFragment; refreshData changes its visibility, so
        // every layout used here needs a view with R.id.progressBar.
        progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar);
        typeImageView = (ImageView) fragmentView.findViewById(R.id.race_type);
        dateTextView = (TextView) fragmentView.findViewById(R.id.race_date);
        timeTextView = (TextView) fragmentView.findViewById(R.id.race_time);
        distanceTextView = (TextView) fragmentView.findViewById(R.id.race_distance);
        horsesTextView = (TextView) fragmentView.findViewById(R.id.race_horses);
        numberTextView = (TextView) fragmentView.findViewById(R.id.race_number);
        statusImageView = (ImageView) fragmentView.findViewById(R.id.race_status);


        // Set fonts
        TextView cal = (TextView) fragmentView.findViewById(R.id.fa_calendar);
        // The calendar, clock and arrow icon views must exist in every layout used as
        // fragmentLayout, or these setTypeface calls fail on a null view.
        cal.setTypeface(FontManager.getFontAwesome(getContext()));
        TextView clock = (TextView) fragmentView.findViewById(R.id.fa_clock);
        clock.setTypeface(FontManager.getFontAwesome(getContext()));
        TextView arrow = (TextView) fragmentView.findViewById(R.id.fa_arrow);
        arrow.setTypeface(FontManager.getFontAwesome(getContext()));

        return fragmentView;
    }


    @Override
    public int getFragmentId() {
        // -1 marks the no-race case; otherwise the race id serves as this fragment's id.
        if (race == null) return -1;
        else return race.getRaceId();
    }

    @Override
    public void onStart() {
        super.onStart();

        // View race information
        refreshView();
    }


    @Override
    public void onStop() {
        super.onStop();

        // Unregister from the race
        if (race != null) {
            // Pairs with the listener registered in refreshData, so no race-details callbacks
            // reach this fragment after it stops.
            ServerQuery.getInstance().removeRaceDetailsListener(race, this);
        }
    }


    @Override
    public void refreshData() {
        // Check if a race is set
        if (race == null) return;

        // Request the race details
        if (ServerQuery.getInstance().refreshRaceDetailsAsync(race, this)) {
            // Visible only when refreshRaceDetailsAsync returns true; any other result hides the
            // bar.
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }
        else {
            progressBar.setVisibility(ProgressBar.INVISIBLE);
        }
    }


    @Override
    public void refreshView() {
        super.refreshView();

        // Check if a race is set
        if (race == null) return;

        // Get the meeting and country
        Meeting meeting = DataProvider.getInstance().getMeetingById(race.getMeeting().getMeetingId());
        // Both the meeting and its country are fetched again from DataProvider by id, not taken
        // directly from the race or meeting objects.
        Country country = DataProvider.getInstance().getCountryById(meeting.getCountry().getId());

        // Set images and text
        flagImageView.setImageResource(StaticData.getFlagResourceForCodelong(country.getCodelong()));
        trackTextView.setText(meeting.getTrack());
        titleTextView.setText(race.getTitle());
        typeImageView.setImageResource(StaticData.translateRaceTypeImage(race.getType()));
        dateTextView.setText(Utility.formatDateDMY(race.getDate()));
        timeTextView.setText(Utility.formatDateHM(race.getDate()));
        // Locale.US fixes the digit format, so a distance of 1600 always shows as "1600 m".
        distanceTextView.setText(String.format(Locale.US, "%d m", race.getDistance()));

        horsesTextView.setText(String.valueOf(race.getRunnercount()));
        // The race status selects the text colour, the background colour and the icon; the number
        // and status views get the same background colour.
        numberTextView.setTextColor(ContextCompat.getColor(getContext(), StaticData.translateRaceStatusColor(race.getStatus())));
        numberTextView.setBackgroundColor(ContextCompat.getColor(getContext(), StaticData.translateRaceStatusBackground(race.getStatus())));
        numberTextView.setText(String.valueOf(race.getNumber()));
        statusImageView.setImageResource(StaticData.translateRaceStatusIcon(race.getStatus()));
        statusImageView.setBackgroundColor(ContextCompat.getColor(getContext(), StaticData.translateRaceStatusBackground(race.getStatus())));
    }
}
