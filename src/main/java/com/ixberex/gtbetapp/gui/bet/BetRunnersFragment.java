/*
 * Shows one race's title, country flag and runner list. onCreate resolves the race from the
 * fragment arguments through DataProvider. onCreateView binds the list, progress bar, flag and
 * title views. refreshData asks ServerQuery to load the race details with this fragment as
 * listener, refreshView fills the widgets from DataProvider, and onStop removes the listener
 * again. With a null race, refreshData, refreshView and the listener removal in onStop are all
 * skipped.
 */
package com.ixberex.gtbetapp.gui.bet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixberex.gtbetapp.data.entity.Runner;
import com.ixberex.gtbetapp.gui.BaseQueryFragment;
import com.ixberex.gtbetapp.logic.ServerQuery;

public class BetRunnersFragment extends BaseQueryFragment<BaseQueryFragment.BaseQueryFragmentCallback> {

	/**
	 * Argument key under which the caller passes the race id as an int; it is read once in
	 * onCreate.
	 */
	public static final String EXTRA_RACE_ID = "BetRunnersFragment.EXTRA_RACE_ID";

	private Race race = null;
	private RunnerAdapter listAdapter = null;
	private TextView titleTextView = null;
	private TextView subtitleTextView = null;  // currently no subtitle is used here
	private ImageView flagImageView = null;
	private ListView listView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created before onCreateView attaches it to the list.
		listAdapter = new RunnerAdapter(getActivity());

		if (getArguments() != null) {
			// A missing id falls back to 0, and the race found for it stays the fragment's subject
			// from then on.
			int raceId = getArguments().getInt(EXTRA_RACE_ID, 0);
			race = DataProvider.getInstance().getRaceById(raceId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_race_details, null);

		listView = (ListView) fragmentView.findViewById(R.id.race_details_listView);
		listView.setAdapter(listAdapter);

		// progressBar is the inherited field that refreshData toggles, so refreshData relies on
		// this view having been created.
		progressBar = (ProgressBar) fragmentView.findViewById(R.id.race_details_progressBar);

		flagImageView = (ImageView) fragmentView.findViewById(R.id.race_details_title_flag);
		titleTextView = (TextView) fragmentView.findViewById(R.id.race_details_title);

		return fragmentView;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (race != null) {
			ServerQuery.getInstance().removeRaceDetailsListener(race, this);
		}
	}

	@Override
	public void refreshData() {
		if (race == null) {
			return;
		}

		// The progress bar is shown when refreshRaceDetailsAsync returns true and hidden when it
		// returns false.
		if (ServerQuery.getInstance().refreshRaceDetailsAsync(race, this)) {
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

		// Meeting and country are looked up again by id in DataProvider rather than read from the
		// race, and the flag is chosen by the country's long code.
		Meeting meeting = DataProvider.getInstance().getMeetingById(race.getMeeting().getMeetingId());
		Country country = DataProvider.getInstance().getCountryById(meeting.getCountry().getId());

		flagImageView.setImageResource(StaticData.getFlagResourceForCodelong(country.getCodelong()));
		titleTextView.setText(race.getTitle());

		// The list is rebuilt in full: invalidate, empty, add each runner of the race, then notify
		// the change once.
		listAdapter.notifyDataSetInvalidated();
		listAdapter.clear();
		for (Runner runner : DataProvider.getInstance().getRunnersForRace(race)) {
			listAdapter.add(runner);
		}
		listAdapter.notifyDataSetChanged();
	}

	public class RunnerAdapter extends ArrayAdapter<Runner> {
		private LayoutInflater inflater = null;

		public RunnerAdapter(Context context) {
			super(context, 0);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Runner item = getItem(position);
			View rowView = convertView;
			return rowView;
		}

		class ViewHolder {
			ImageView flag;
			TextView number;
			TextView jockey;
			TextView trainer;
			TextView ml;
			TextView horse;
			TextView subtitle;
			TextView winodd;
		}

	}


}
