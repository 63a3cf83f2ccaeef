/*
 * Shows the header data and text notes of one race: track and flag, type, start time, purse,
 * distance, runner count, a status-colored race number, title, prize split and announcements.
 * onCreate resolves the race from DataProvider by the id stored under
 * RaceDetailsFragment.EXTRA_RACE_ID. refreshData asks ServerQuery for that race's details with
 * this fragment as listener. refreshView copies the race, its meeting and its country into the
 * views bound in onCreateView, and onStop unregisters the listener for the same race.
 */
package com.ixberex.gtbetapp.gui.racedata;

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
 * Customized fragment that shows comments for the specified race.
 */
public class RaceCommentsFragment extends BaseQueryFragment<BaseQueryFragment.BaseQueryFragmentCallback> {

    /**
     * Null when there are no arguments or getRaceById returns null; refreshData, refreshView and
     * onStop then return without doing anything.
     */
    private Race race = null;
    private ImageView flagImageView = null;
    private TextView titleTextView = null;
    private ImageView typeImageView = null;
    private TextView timeTextView = null;
    private TextView purseTextView = null;
    private TextView distanceTextView = null;
    private TextView horsesTextView = null;
    private TextView numberTextView = null;
    private ImageView statusImageView = null;
    private TextView racetitleTextView = null;
    private TextView prizesplitTitleTextView = null;
    private TextView prizesplitTextView = null;
    private TextView announcementsTitleTextView = null;
    private TextView announcementsTextView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing id argument falls back to 0 before the lookup.
            race = DataProvider.getInstance().getRaceById(getArguments().getInt(RaceDetailsFragment.EXTRA_RACE_ID, 0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_race_comments, null);

        flagImageView = view.findViewById(R.id.race_comments_title_flag);
        titleTextView = view.findViewById(R.id.race_comments_title);
        progressBar = view.findViewById(R.id.race_comments_progressBar);
        typeImageView = view.findViewById(R.id.race_comments_type);
        timeTextView = view.findViewById(R.id.race_comments_time);
        purseTextView = view.findViewById(R.id.race_comments_purse);
        distanceTextView = view.findViewById(R.id.race_comments_distance);
        horsesTextView = view.findViewById(R.id.race_comments_horses);
        numberTextView = view.findViewById(R.id.race_comments_number);
        statusImageView = view.findViewById(R.id.race_comments_status);
        racetitleTextView = view.findViewById(R.id.race_comments_racetitle);
        // The clock, money and arrow views only show icon glyphs, so they stay local and get the
        // FontAwesome typeface once here.
        TextView clockTextView = view.findViewById(R.id.race_comments_clock);
        clockTextView.setTypeface(FontManager.getFontAwesome(getContext()));
        TextView moneyTextView = view.findViewById(R.id.race_comments_money);
        moneyTextView.setTypeface(FontManager.getFontAwesome(getContext()));
        TextView arrowTextView = view.findViewById(R.id.race_comments_arrow);
        arrowTextView.setTypeface(FontManager.getFontAwesome(getContext()));
        prizesplitTitleTextView = view.findViewById(R.id.race_comments_prizesplit_title);
        prizesplitTextView = view.findViewById(R.id.race_comments_prizesplit);
        announcementsTitleTextView = view.findViewById(R.id.race_comments_announcements_title);
        announcementsTextView = view.findViewById(R.id.race_comments_announcements);

        return view;
    }

    @Override
    public int getFragmentId() {
        if (race == null) {
            return -1;
        }
        // The race id serves as the fragment id; -1 stands for no race.
        return race.getRaceId();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (race != null) {
            // Skipped for a null race, matching refreshData, which never registers a listener for
            // one.
            ServerQuery.getInstance().removeRaceDetailsListener(race, this);
        }
    }

    @Override
    public void refreshData() {
        if (race == null) {
            return;
        }
        // A true result shows the progress bar; any other result hides it.
        boolean refreshing = ServerQuery.getInstance().refreshRaceDetailsAsync(race, this);
        if (refreshing) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refreshView() {
        if (race == null) {
            return;
        }

        // The meeting and country are looked up again by id in DataProvider, and their track and
        // codelong fill the title row.
        Meeting meeting = DataProvider.getInstance().getMeetingById(race.getMeeting().getMeetingId());
        Country country = DataProvider.getInstance().getCountryById(meeting.getCountry().getId());
        flagImageView.setImageResource(StaticData.getFlagResourceForCodelong(country.getCodelong()));
        titleTextView.setText(meeting.getTrack());
        typeImageView.setImageResource(StaticData.translateRaceTypeImage(race.getType()));
        timeTextView.setText(Utility.formatDateHM(race.getDate()));
        try {
            // A purse that parses as an int is printed with locale digit grouping, so 12500
            // becomes "12,500" plus the currency symbol in an English locale. Any other text, such
            // as a decimal value, is shown unchanged before the symbol.
            int purse = Integer.parseInt(race.getPurse());
            purseTextView.setText(String.format(Locale.getDefault(), "%,d %s", purse, StaticData.translateCurrencyToSymbol(race.getPursecurrency())));
        } catch (NumberFormatException e) {
            purseTextView.setText(String.format(Locale.getDefault(), "%s %s", race.getPurse(), StaticData.translateCurrencyToSymbol(race.getPursecurrency())));
        }
        // Distance is shown in metres with US-locale digits, so 1600 gives "1600 m".
        distanceTextView.setText(String.format(Locale.US, "%d m", race.getDistance()));
        horsesTextView.setText(String.valueOf(race.getRunnercount()));
        // The number's text color and background both follow the race status, and the status icon
        // shares that background.
        numberTextView.setTextColor(ContextCompat.getColor(getContext(), StaticData.translateRaceStatusColor(race.getStatus())));
        numberTextView.setBackgroundColor(ContextCompat.getColor(getContext(), StaticData.translateRaceStatusBackground(race.getStatus())));
        numberTextView.setText(String.valueOf(race.getNumber()));
        statusImageView.setImageResource(StaticData.translateRaceStatusIcon(race.getStatus()));
        statusImageView.setBackgroundColor(ContextCompat.getColor(getContext(), StaticData.translateRaceStatusBackground(race.getStatus())));
        racetitleTextView.setText(race.getTitle());

        // The prize split block is shown only when its text is not blank after trimming. Otherwise
        // both views are hidden and emptied, so a previous race's text cannot remain.
        if (race.getPrizesplit() != null && race.getPrizesplit().trim().length() > 0) {
            prizesplitTitleTextView.setVisibility(View.VISIBLE);
            prizesplitTextView.setVisibility(View.VISIBLE);
            prizesplitTitleTextView.setText(R.string.prizesplit);
            prizesplitTextView.setText(race.getPrizesplit().trim());
        } else {
            prizesplitTitleTextView.setVisibility(View.GONE);
            prizesplitTextView.setVisibility(View.GONE);
            prizesplitTitleTextView.setText("");
            prizesplitTextView.setText("");
        }

        // Both views are emptied first, so text from an earlier refresh does not stay when neither
        // source has content; their visibility is never changed.
        announcementsTitleTextView.setText("");
        announcementsTextView.setText("");

        // The allowance text wins over the comment; the comment is shown only when the allowance
        // is null or blank.
        if (race.getAllowance() != null && race.getAllowance().trim().length() > 0) {
            announcementsTitleTextView.setText(R.string.announcements);
            announcementsTextView.setText(race.getAllowance().trim());
        } else if (race.getComment() != null && race.getComment().trim().length() > 0) {
            announcementsTitleTextView.setText(R.string.announcements);
            announcementsTextView.setText(race.getComment().trim());
        }
    }
}
