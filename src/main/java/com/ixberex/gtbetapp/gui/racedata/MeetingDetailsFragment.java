/*
 * Shows one meeting: a header with the country flag, track, date and first-to-last post times,
 * then a list of its races where a tap reports the race to the host. onCreate takes the meeting
 * from DataProvider by the id argument. refreshData asks ServerQuery for an asynchronous races
 * refresh with this fragment as listener, refreshView redraws header and list from DataProvider,
 * and onStop unregisters. RaceAdapter binds each race's status, type, time, purse, runner count,
 * title, distance and race type into a recycled row.
 */
package com.ixberex.gtbetapp.gui.racedata;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.gui.BaseQueryFragment;
import com.ixberex.gtbetapp.gui.FontManager;
import com.ixberex.gtbetapp.logic.ServerQuery;
import com.ixberex.gtbetapp.logic.Utility;

import java.util.List;
import java.util.Locale;

public class MeetingDetailsFragment extends BaseQueryFragment<MeetingDetailsFragment.OnRaceSelectedListener> implements AdapterView.OnItemClickListener {

    public static final String EXTRA_MEETING_ID = "MeetingDetailsFragment.EXTRA_MEETING_ID";

    public interface OnRaceSelectedListener extends BaseQueryFragmentCallback {
        void onRaceSelected(Race race);
    }

    private Meeting meeting = null;
    private RaceAdapter listAdapter = null;
    private ImageView flagImageView = null;
    private TextView titleTextView = null;
    private TextView dateTextView = null;
    private TextView timeTextView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view so onCreateView can attach it, and it lives as long as the
        // fragment.
        listAdapter = new RaceAdapter(getActivity());
        if (getArguments() != null) {
            // A missing id argument falls back to 0. A null meeting makes refreshData and
            // refreshView do nothing and getFragmentId return -1.
            meeting = DataProvider.getInstance().getMeetingById(getArguments().getInt(MeetingDetailsFragment.EXTRA_MEETING_ID, 0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_meeting_details, null);
        ListView listView = (ListView) fragmentView.findViewById(R.id.meeting_details_listView);
        listView.setAdapter(listAdapter);
        // Taps are handled by onItemClick below.
        listView.setOnItemClickListener(this);
        progressBar = (ProgressBar) fragmentView.findViewById(R.id.meeting_details_progressBar);
        flagImageView = (ImageView) fragmentView.findViewById(R.id.meeting_details_title_flag);
        titleTextView = (TextView) fragmentView.findViewById(R.id.meeting_details_title);
        dateTextView = (TextView) fragmentView.findViewById(R.id.meeting_details_date);
        timeTextView = (TextView) fragmentView.findViewById(R.id.meeting_details_time);
        TextView clockTextView = (TextView) fragmentView.findViewById(R.id.meeting_details_clock);

        // The clock label is an icon glyph, so it needs the FontAwesome typeface from FontManager
        // to render.
        clockTextView.setTypeface(FontManager.getFontAwesome(getContext()));

        return fragmentView;
    }

    @Override
    public int getFragmentId() {
        return meeting == null ? -1 : meeting.getMeetingId();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (meeting != null) {
            // Undoes the registration made by refreshRacesAsync in refreshData, so ServerQuery no
            // longer calls a stopped fragment.
            ServerQuery.getInstance().removeRacesListener(meeting, this);
        }
    }

    @Override
    public void refreshData() {
        if (meeting == null) {
            return;
        }
        // True from ServerQuery keeps the progress bar visible while this fragment is registered
        // as listener, and false hides it at once.
        if (ServerQuery.getInstance().refreshRacesAsync(meeting, this)) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refreshView() {
        if (meeting == null) {
            return;
        }
        // The meeting's country is looked up again by id in DataProvider to get the long code that
        // selects the flag drawable.
        Country country = DataProvider.getInstance().getCountryById(meeting.getCountry().getId());
        flagImageView.setImageResource(StaticData.getFlagResourceForCodelong(country.getCodelong()));
        titleTextView.setText(meeting.getTrack());
        dateTextView.setText(Utility.formatDateDMY(meeting.getDate()));
        // Joins the first and last post times with a hyphen, each formatted by
        // Utility.formatDateHM.
        timeTextView.setText(Utility.formatDateHM(meeting.getFirstpost()) + "-" + Utility.formatDateHM(meeting.getLastpost()));
        // Invalidates before clearing so the list drops the old rows. RaceAdapter is the adapter
        // the list observes, so the final notifyDataSetChanged redraws it with the new races.
        listAdapter.notifyDataSetInvalidated();
        listAdapter.clear();
        List<Race> races = DataProvider.getInstance().getRacesForMeeting(meeting);
        for (Race race : races) {
            listAdapter.add(race);
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added to this list, so position indexes the adapter directly.
        Race race = listAdapter.getItem(position);
        callback.onRaceSelected(race);
    }

    /**
     * Static, so it holds no reference to the fragment and needs only the context given to its
     * constructor.
     */
    public static class RaceAdapter extends ArrayAdapter<Race> {
        private LayoutInflater inflater;

        public RaceAdapter(Context context) {
            // Resource 0 is unused because getView inflates meeting_details_item itself.
            super(context, 0);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            Race race = getItem(position);
            // Reuses a recycled row only when it carries this holder. Otherwise it inflates a new
            // row and looks up its views once.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.meeting_details_item, null);
                holder = new ViewHolder();
                holder.number = (TextView) convertView.findViewById(R.id.meeting_details_item_number);
                holder.status = (ImageView) convertView.findViewById(R.id.meeting_details_item_status);
                holder.type = (ImageView) convertView.findViewById(R.id.meeting_details_item_type);
                holder.clock = (TextView) convertView.findViewById(R.id.meeting_details_item_clock);
                holder.time = (TextView) convertView.findViewById(R.id.meeting_details_item_time);
                holder.money = (TextView) convertView.findViewById(R.id.meeting_details_item_money);
                holder.purse = (TextView) convertView.findViewById(R.id.meeting_details_item_purse);
                holder.horses = (TextView) convertView.findViewById(R.id.meeting_details_item_horses);
                holder.title = (TextView) convertView.findViewById(R.id.meeting_details_item_title);
                holder.arrow = (TextView) convertView.findViewById(R.id.meeting_details_item_arrow);
                holder.distance = (TextView) convertView.findViewById(R.id.meeting_details_item_distance);
                holder.racetype = (TextView) convertView.findViewById(R.id.meeting_details_item_racetype);
                convertView.setTag(holder);
            }

            // The race status sets the number's colors and the status icon, and both cells share
            // the same status background color.
            holder.number.setTextColor(ContextCompat.getColor(getContext(), StaticData.translateRaceStatusColor(race.getStatus())));
            holder.number.setBackgroundColor(ContextCompat.getColor(getContext(), StaticData.translateRaceStatusBackground(race.getStatus())));
            holder.number.setText(String.valueOf(race.getNumber()));
            holder.status.setImageResource(StaticData.translateRaceStatusIcon(race.getStatus()));
            holder.status.setBackgroundColor(ContextCompat.getColor(getContext(), StaticData.translateRaceStatusBackground(race.getStatus())));
            holder.type.setImageResource(StaticData.translateRaceTypeImage(race.getType()));
            // Icon labels need the FontAwesome typeface, and setting it on every bind also covers
            // reused rows.
            holder.clock.setTypeface(FontManager.getFontAwesome(getContext()));
            holder.time.setText(Utility.formatDateHM(race.getDate()));
            holder.money.setTypeface(FontManager.getFontAwesome(getContext()));
            // The purse is text. A whole number within int range gets grouped digits, so 25000 in
            // a US locale shows as 25,000 plus the currency symbol. Anything that fails parsing is
            // shown as given.
            try {
                int purse = Integer.parseInt(race.getPurse());
                holder.purse.setText(String.format(Locale.getDefault(), "%,d %s", purse, StaticData.translateCurrencyToSymbol(race.getPursecurrency())));
            } catch (NumberFormatException e) {
                holder.purse.setText(String.format(Locale.getDefault(), "%s %s", race.getPurse(), StaticData.translateCurrencyToSymbol(race.getPursecurrency())));
            }
            holder.horses.setText(String.valueOf(race.getRunnercount()));
            holder.title.setText(race.getTitle());
            holder.arrow.setTypeface(FontManager.getFontAwesome(getContext()));
            // Locale.US keeps the digits Western, so 2100 shows as 2100 m.
            holder.distance.setText(String.format(Locale.US, "%d m", race.getDistance()));
            // A missing race type shows as empty text.
            holder.racetype.setText(race.getRacetype() == null ? "" : race.getRacetype());

            return convertView;
        }

        static class ViewHolder {
            TextView number;
            ImageView status;
            ImageView type;
            TextView clock;
            TextView time;
            TextView money;
            TextView purse;
            TextView horses;
            TextView title;
            TextView arrow;
            TextView distance;
            TextView racetype;
        }
    }
}
