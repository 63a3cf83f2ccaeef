/*
 * Lists the meetings of one day, grouped under a header row per country, and hands a tapped
 * meeting to the host's OnMeetingSelectedListener. The day comes from the EXTRA_DATE argument in
 * onCreate. refreshData asks ServerQuery to fetch that day's meetings, with this fragment as
 * listener, and toggles the progress bar. refreshView rebuilds the sectioned list from the
 * countries and meetings held by DataProvider. onStop unregisters the listener under the same
 * date, which is set only in onCreate; CountryAdapter draws the header rows and MeetingAdapter the
 * rows beneath each header.
 */
package com.ixberex.gtbetapp.gui.racedata;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixberex.gtbetapp.R;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.StaticData;
import com.ixberex.gtbetapp.data.entity.Country;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.gui.BaseQueryFragment;
import com.ixberex.gtbetapp.gui.FontManager;
import com.ixberex.gtbetapp.gui.SeparatedListAdapter;
import com.ixberex.gtbetapp.logic.ServerQuery;
import com.ixberex.gtbetapp.logic.Utility;

import java.util.Date;
import java.util.List;

/**
 * Customized fragment that shows meetings of the specified date.
 */
public class MeetingListFragment extends BaseQueryFragment<MeetingListFragment.OnMeetingSelectedListener> implements AdapterView.OnItemClickListener {

    /**
     * Argument key for the date (milliseconds) whose meetings are shown.
     */
    public static final String EXTRA_DATE = "MeetingListFragment.EXTRA_DATE";

    /**
     * Callback interface that all activities using this fragment must implement.
     */
    public interface OnMeetingSelectedListener extends BaseQueryFragmentCallback {
        /**
         * Called from onItemClick with the meeting behind the tapped row.
         */
        void onMeetingSelected(Meeting meeting);
    }

    /**
     * Day whose meetings are shown. It is null only when the fragment has no arguments; arguments
     * without EXTRA_DATE give the 0 ms epoch date instead.
     */
    private Date date = null;
    /**
     * Holds one section per country, with the country as header and a MeetingAdapter for its rows;
     * created once in onCreate and refilled by refreshView.
     */
    private SeparatedListAdapter<Country> listAdapter = null;
    private TextView dateTextView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before onCreateView, so the ListView can be bound to it at once and later
        // refreshes only swap its sections.
        listAdapter = new SeparatedListAdapter<>(new CountryAdapter(getActivity()));

        if (getArguments() != null) {
            date = new Date(getArguments().getLong(EXTRA_DATE, 0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_list, null);

        ListView listView = view.findViewById(R.id.meeting_list_listView);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        progressBar = view.findViewById(R.id.meeting_list_progressBar);
        dateTextView = view.findViewById(R.id.meeting_list_date);

        return view;
    }

    @Override
    public int getFragmentId() {
        if (date == null) {
            return -1;
        }
        // Narrowing the millisecond timestamp to int keeps only its low 32 bits; without a date
        // the id is -1.
        return (int) date.getTime();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (date != null) {
            // Skipped when date is null, matching refreshData, which never registers a listener in
            // that case.
            ServerQuery.getInstance().removeMeetingsListener(date, this);
        }
    }

    @Override
    public void refreshData() {
        if (date == null) {
            return;
        }
        // A true result shows the progress bar; any other result hides it.
        boolean refreshing = ServerQuery.getInstance().refreshMeetingsAsync(date, this);
        if (refreshing) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refreshView() {
        if (date == null) {
            return;
        }
        dateTextView.setText(Utility.formatDateDMY(date));
        // Old sections are invalidated and cleared before the rebuild, so countries from a
        // previous refresh do not linger.
        listAdapter.notifyDataSetInvalidated();
        listAdapter.clearSections();

        // Sections follow the order of DataProvider's country list, and each country gets its
        // meetings for the same date; for example, two countries with three and one meeting give
        // two headers and four meeting rows.
        List<Country> countries = DataProvider.getInstance().getCountriesForDate(date);
        for (Country country : countries) {
            List<Meeting> meetings = DataProvider.getInstance().getMeetings(date, country);
            listAdapter.addSection(country, new MeetingAdapter(getActivity(), meetings));
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts header rows as well; the item the separated adapter returns for it
        // is cast to Meeting and passed to the host callback.
        Meeting meeting = (Meeting) listAdapter.getItem(position);
        callback.onMeetingSelected(meeting);
    }

    /**
     * Supplies the country header rows for the separated list; it is constructed with no items.
     */
    public static class CountryAdapter extends ArrayAdapter<Country> {

        private LayoutInflater inflater;

        public CountryAdapter(Activity context) {
            super(context, 0);

            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Country country = getItem(position);

            View rowView = convertView;
            ViewHolder viewHolder;
            // A recycled row is reused only if its tag is this class's ViewHolder. A row tagged
            // with MeetingAdapter's own ViewHolder class fails the check, so a header layout is
            // inflated instead.
            if (rowView == null || !(rowView.getTag() instanceof ViewHolder)) {
                rowView = inflater.inflate(R.layout.meeting_list_header, null);

                viewHolder = new ViewHolder();
                viewHolder.flag = rowView.findViewById(R.id.meeting_list_header_flag);
                viewHolder.country = rowView.findViewById(R.id.meeting_list_header_country);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            // The flag image is picked from the country's codelong value through StaticData.
            viewHolder.flag.setImageResource(StaticData.getFlagResourceForCodelong(country.getCodelong()));
            viewHolder.country.setText(country.getName());

            return rowView;
        }

        static class ViewHolder {
            ImageView flag;
            TextView country;
        }
    }

    public static class MeetingAdapter extends ArrayAdapter<Meeting> {

        private LayoutInflater inflater;

        public MeetingAdapter(Activity context, List<Meeting> objects) {
            super(context, 0, objects);

            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Meeting meeting = getItem(position);

            View rowView = convertView;
            ViewHolder viewHolder;
            // Same recycling rule as the header rows: only rows tagged with this class's
            // ViewHolder are reused.
            if (rowView == null || !(rowView.getTag() instanceof ViewHolder)) {
                rowView = inflater.inflate(R.layout.meeting_list_item, null);

                viewHolder = new ViewHolder();
                viewHolder.type = rowView.findViewById(R.id.meeting_list_item_type);
                viewHolder.track = rowView.findViewById(R.id.meeting_list_item_track);
                viewHolder.clock = rowView.findViewById(R.id.meeting_list_item_clock);
                viewHolder.time = rowView.findViewById(R.id.meeting_list_item_time);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            viewHolder.type.setImageResource(StaticData.translateRaceTypeImage(meeting.getType()));
            viewHolder.track.setText(meeting.getTrack());
            // The clock glyph needs the FontAwesome typeface, which is set on every bind, recycled
            // rows included.
            viewHolder.clock.setTypeface(FontManager.getFontAwesome(getContext()));
            // Shows the first and last post times joined by a hyphen.
            viewHolder.time.setText(Utility.formatDateHM(meeting.getFirstpost()) + "-" + Utility.formatDateHM(meeting.getLastpost()));

            // The position is this adapter's own index, the same one getItem uses. Even positions
            // get darkgray and odd ones darkergray, so positions 0, 1 and 2 give darkgray,
            // darkergray, darkgray.
            if (position % 2 == 0) {
                rowView.setBackgroundResource(R.color.darkgray);
            } else {
                rowView.setBackgroundResource(R.color.darkergray);
            }

            return rowView;
        }

        static class ViewHolder {
            ImageView type;
            TextView track;
            TextView clock;
            TextView time;
        }
    }
}
