/*
 * Lets the user pick runners in each leg of the chosen pool for a race and hands the picks to the
 * callback. refreshView builds one row per leg name from BetTypes and inserts the rows before the
 * last child of the legs layout, which it keeps. Each row's grid gets a RunnerAdapter that shares
 * the leg's set of runner ids stored in selectedRunners, so taps write straight into that map;
 * onSaveInstanceState and onCreate carry the map through a Bundle. Pick pools take each leg's
 * runners from that leg's own race in pickRaceSet. Pools with a k-leg treat the last leg row as
 * the k-leg, and a runner chosen in the k-leg is blocked in the other legs, and the reverse.
 */
package com.ixberex.gtbetapp.gui.bet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberex.gtbetapp.R;
import com.ixberex.gtbetapp.data.BetTypes;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.data.entity.Runner;
import com.ixberex.gtbetapp.logic.ServerQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BetSelectionFragment extends BaseBetSelectionFragment {

	/**
	 * Races for the legs of a pick pool, indexed by leg; while this is null, refreshView shows no
	 * legs.
	 */
	private List<Race> pickRaceSet = null;

	/**
	 * Holds the leg rows followed by one fixed child; loops stop at getChildCount() - 1 to skip
	 * that child, and the k-leg is the child at getChildCount() - 2.
	 */
	private LinearLayout legsLinearLayout = null;

	private final String BUNDLE_KEY_SELECTED_RUNNERS = "BUNDLE_KEY_SELECTED_RUNNERS";

	/**
	 * Maps a leg name to the ids of the runners selected in that leg; each set is the same object
	 * its RunnerAdapter edits.
	 */
	private Map<String, Set<Integer>> selectedRunners = null;

	public BetSelectionFragment() {
		super();
		selectedRunners = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initialize bundle stuff
		selectedRunners = new HashMap<String, Set<Integer>>();
		// The saved form is a Bundle keyed by leg name, whose inner Bundle maps each runner id, as
		// a string, to true; for example the inner entry "12" -> true restores runner 12 into that
		// leg's set. Entries stored as false are dropped.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(BUNDLE_KEY_SELECTED_RUNNERS)) {
				Bundle selectedRunnersBundle = savedInstanceState.getBundle(BUNDLE_KEY_SELECTED_RUNNERS);

				for (String key : selectedRunnersBundle.keySet()) {
					Set<Integer> legRunners = new HashSet<Integer>();

					Bundle legBundle = selectedRunnersBundle.getBundle(key);
					for (String runnerId : legBundle.keySet()) {
						if (legBundle.getBoolean(runnerId)) {
							legRunners.add(Integer.valueOf(runnerId));
						}
					}

					selectedRunners.put(key, legRunners);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Written in the same nested form that onCreate reads back; only selected ids are stored,
		// each as true.
		Bundle selectedRunnersBundle = new Bundle();

		// put the map into bundle
		for (String key : selectedRunners.keySet()) {
			Set<Integer> legRunners = selectedRunners.get(key);

			Bundle legBundle = new Bundle();
			for (Integer runnerId : legRunners) {
				legBundle.putBoolean(runnerId.toString(), true);
			}

			selectedRunnersBundle.putBundle(key, legBundle);
		}

		outState.putBundle(BUNDLE_KEY_SELECTED_RUNNERS, selectedRunnersBundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentLayout = R.layout.fragment_bet_selection;
		View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

		legsLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.bet_selection_linearLayout);

		Button confirmButton = (Button) fragmentView.findViewById(R.id.bet_selection_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmSelection();
			}
		});

		Meeting meeting = DataProvider.getInstance().getMeetingById(race.getMeeting().getMeetingId());
		DataProvider.getInstance().getCountryById(meeting.getCountry().getId());

		return fragmentView;
	}

	/**
	 * Does nothing without a pool; otherwise it sends the race, the pool, one string per leg and
	 * false to the callback together with the progress bar, and shows that bar afterwards.
	 */
	protected void confirmSelection() {
		// check for a valid pool
		if (pool == null) {
			return;
		}

		// TODO: check for valid selections
		// (all legs selected, min amount of runners selected, k-leg check for doubles)

		List<String> legsAsStrings = getLegsAsStrings();

		// forward the selected runners to the callback
		callback.onBetSelected(race, pool, legsAsStrings, false, progressBar);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds one string per leg, in leg order, holding the start numbers of the selected, enabled
	 * runners joined by commas. For example, start numbers 3, 5 and 8 give "3,5,8", and a leg with
	 * nothing selected gives "". Every runner of the leg's adapter is inspected, shown or not.
	 */
	protected List<String> getLegsAsStrings() {
		List<String> legStrings = new ArrayList<String>();

		for (int i = 0; i < legsLinearLayout.getChildCount() - 1; i++) {
			Set<Runner> selectedRunners = new LinkedHashSet<Runner>();

			LinearLayout ll = (LinearLayout) legsLinearLayout.getChildAt(i);
			GridView gv = (GridView) ll.findViewById(R.id.bet_selection_item_gridview);
			RunnerAdapter ra = (RunnerAdapter) gv.getAdapter();

			for (int j = 0; j < ra.getCount(); j++) {
				Runner runner = ra.getItem(j);

				// Disabled runners, such as non-starters or runners blocked by the k-leg rule, are
				// left out even if their id is still in the leg's set.
				if (!ra.isDisabled(runner, ll)) {
					if (ra.getLegRunners().contains(runner.getRunnerId())) {
						selectedRunners.add(runner);
					}
				}
			}

			String legString = "";
			for (Runner runner : selectedRunners) {
				legString += runner.getStartnr() + ",";
			}
			if (legString.length() > 0) {
				legString = legString.substring(0, legString.length() - 1);	// remove trailing comma
			}
			legStrings.add(legString);
		}

		return legStrings;
	}

	@Override
	protected void onPoolChanged() {
		super.onPoolChanged();
		refreshView();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (race != null) {
			ServerQuery.getInstance().removeRaceForBetListener(race, this);
		}
	}

	@Override
	public void refreshData() {
		// Asks ServerQuery for the race's betting data with this fragment as listener; the
		// progress bar is shown while the call returns true.
		if (ServerQuery.getInstance().refreshRaceForBetAsync(race, this)) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void refreshView() {
		super.refreshView();

		// For a pick pool, a missing race set starts a refresh, and further down the method then
		// stops right after clearing the old legs.
		if (BetTypes.getInstance().poolIsPick(pool.getName())) {
			pickRaceSet = DataProvider.getInstance().getPickRaceSet(pool);
			if (pickRaceSet == null) {
				refreshData();
			}
		}

		List<String> legs = BetTypes.getInstance().getPoolLegs(pool.getName());

		// clear all legs without removing the last child
		// TODO: better do it with removeViews() ?
		while (legsLinearLayout.getChildCount() > 1) {
			legsLinearLayout.removeViewAt(0);
		}

		if (BetTypes.getInstance().poolIsPick(pool.getName()) && pickRaceSet == null) {
			return;
		}

		for (int i = 0; i < legs.size(); i++) {
			// Inserting at index i keeps the legs in order before the fixed child; with three legs
			// the children are leg 0, leg 1, leg 2 and the fixed child, so leg 2 is the k-leg.
			legsLinearLayout.addView(createLegLine(inflater, legsLinearLayout, i), i);
		}
	}

	private View createLegLine(LayoutInflater inflater, ViewGroup parent, int legIndex) {
		String legName = BetTypes.getInstance().getPoolLegs(pool.getName()).get(legIndex);
		List<Runner> runners = getStartersForLeg(legIndex);

		View itemView = inflater.inflate(R.layout.bet_selection_item, parent, false);

		TextView number = (TextView) itemView.findViewById(R.id.bet_selection_item_number);
		number.setText(legName);

		// The adapter gets the leg's set from selectedRunners, so selections under the same leg
		// name survive a rebuild or a restore.
		RunnerAdapter runnerAdapter = new RunnerAdapter(getActivity(), getLegRunners(legName));

		for (Runner runner : runners) {
			runnerAdapter.add(runner);
		}


		GridView grid = (GridView) itemView.findViewById(R.id.bet_selection_item_gridview);
		grid.setAdapter(runnerAdapter);

		Button allButton = (Button) itemView.findViewById(R.id.bet_selection_item_button);
		allButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The grid is found through the button's parent, so the button and the grid must
				// sit in the same LinearLayout.
				GridView grid = (GridView) ((LinearLayout) v.getParent()).findViewById(R.id.bet_selection_item_gridview);
				RunnerAdapter runnerAdapter = (RunnerAdapter) grid.getAdapter();
				// The all button toggles its own selected state and applies it to each button the
				// grid currently holds as a child; setButtonSelected skips disabled runners.
				v.setSelected(!v.isSelected());
				for (int i = 0; i < grid.getChildCount(); i++) {
					Button button = (Button) grid.getChildAt(i);
					runnerAdapter.setButtonSelected(button, v.isSelected());
				}
			}
		});

		return itemView;
	}

	/**
	 * Returns the stored set for the leg, creating and storing an empty one on first use so later
	 * calls get the same object.
	 */
	private Set<Integer> getLegRunners(String legName) {
		if (selectedRunners.containsKey(legName)) {
			return selectedRunners.get(legName);
		}

		Set<Integer> legRunners = new HashSet<Integer>();
		selectedRunners.put(legName, legRunners);
		return legRunners;
	}

	private List<Runner> getStartersForLeg(int legIndex) {
		if (BetTypes.getInstance().poolIsPick(pool.getName())) {
			// Pick pools take leg i from the i-th race of pickRaceSet; every other pool shows the
			// fragment's race in each leg.
			return DataProvider.getInstance().getStartersForRace(pickRaceSet.get(legIndex));
		} else {
			return DataProvider.getInstance().getStartersForRace(race);
		}
	}

	public class RunnerAdapter extends ArrayAdapter<Runner> {
		private Set<Integer> legRunners = null;

		public RunnerAdapter(Context context, Set<Integer> selectedRunners) {
			super(context, 0);
			legRunners = selectedRunners;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Runner runner = getItem(position);
			View rowView = convertView;

			Button button = null;
			// A new 40 dp square button is made when no reusable Button is offered; at a density
			// of 2, 40 dp becomes 80 px.
			if (rowView == null || !(rowView instanceof Button)) {
				button = new Button(getContext());
				int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(pixels, pixels);
				button.setLayoutParams(layoutParams);
				button.setPadding(0, 0, 0, 0);
				button.setGravity(Gravity.CENTER);
				button.setTextSize(14);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The runner is read from the tag at click time, so a recycled button acts
						// on the runner it now shows; the new state is the opposite of the
						// runner's set membership.
						Runner runner = (Runner) v.getTag();
						setButtonSelected((Button) v, !legRunners.contains(runner.getRunnerId()));
					}
				});
			} else {
				button = (Button) rowView;
			}

			button.setText(runner.getPrognr());
			button.setTag(runner);
			button.setSelected(legRunners.contains(runner.getRunnerId()));
			setButtonStatus(button, (LinearLayout) parent.getParent());

			return button;

		}

		private void setButtonStatus(Button button, LinearLayout legView) {
			if (isDisabled((Runner) button.getTag(), legView)) {
				button.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
				button.setBackgroundResource(R.drawable.background_button_darkgray);
			} else {
				if (button.isSelected()) {
					button.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
					button.setBackgroundResource(R.drawable.background_button_green);
				} else {
					button.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
					button.setBackgroundResource(R.drawable.background_button_gray);
				}
			}
		}

		public void setButtonSelected(Button button, boolean selected) {
			Runner runner = (Runner) button.getTag();
			LinearLayout legView = (LinearLayout) button.getParent().getParent();

			if (isDisabled(runner, legView)) {
				return;
			}

			Integer runnerId = runner.getRunnerId();
			if (selected) {
				button.setSelected(selected);
				legRunners.add(runnerId);
			} else {
				button.setSelected(selected);
				legRunners.remove(runnerId);
			}

			// After restyling, the button's adapter position goes to checkDisableKLeg so the
			// buttons at that position in all legs are restyled for the new selection.
			setButtonStatus(button, legView);
			button.invalidate();

			// TODO: better use the observer pattern for this
			checkDisableKLeg(((GridView) button.getParent()).getPositionForView(button));
		}

		// for pools with a k-leg, refresh the status of the button at this position in every leg
		// where it is shown; getView sets it for the others when they scroll into view
		private void checkDisableKLeg(int index) {
			if (BetTypes.getInstance().poolHasKLeg(pool.getName())) {
				for (int i = 0; i < legsLinearLayout.getChildCount() - 1; i++) {
					LinearLayout legView = (LinearLayout) legsLinearLayout.getChildAt(i);
					GridView gv = (GridView) legView.findViewById(R.id.bet_selection_item_gridview);

					// The adapter position is turned into a child index by subtracting the first
					// visible position; position 7 with 4 as the first visible gives child 3, and
					// positions outside the visible range give null and are skipped.
					Button button = (Button) gv.getChildAt(index - gv.getFirstVisiblePosition());
					if (button != null) {
						setButtonStatus(button, legView);
					}
				}
			}
		}

		private boolean isDisabled(Runner runner, LinearLayout legView) {
			// a non-starter is always disabled
			if (!runner.isStarter()) {
				return true;
			}

			// with a k-leg, a runner may not be selected both in the k-leg and in another leg
			if (BetTypes.getInstance().poolHasKLeg(pool.getName())) {

				boolean disabled = false;

				// The leg row at getChildCount() - 2 is the k-leg; the rows are compared by
				// identity, so legView must be the row object itself.
				if (legView == legsLinearLayout.getChildAt(legsLinearLayout.getChildCount() - 2)) {
					// this is the k-leg

					for (int i = 0; i < legsLinearLayout.getChildCount() - 2; i++) {
						// In the k-leg, a runner is disabled if any other leg's set holds its id;
						// for example, runner 12 chosen in leg 0 turns dark gray in the k-leg.
						LinearLayout ll = (LinearLayout) legsLinearLayout.getChildAt(i);
						GridView gv = (GridView) ll.findViewById(R.id.bet_selection_item_gridview);
						RunnerAdapter ra = (RunnerAdapter) gv.getAdapter();
						if (ra.getLegRunners().contains(runner.getRunnerId())) {
							disabled = true;
						}

					}
				} else {
					// this is not the k-leg
					LinearLayout ll = (LinearLayout) legsLinearLayout.getChildAt(legsLinearLayout.getChildCount() - 2);
					GridView gv = (GridView) ll.findViewById(R.id.bet_selection_item_gridview);
					RunnerAdapter ra = (RunnerAdapter) gv.getAdapter();
					// Outside the k-leg, a runner is disabled if the k-leg's set holds its id.
					if (ra.getLegRunners().contains(runner.getRunnerId())) {
						disabled = true;
					}
				}

				return disabled;
			}


			// otherwise he is not disabled
			return false;
		}

		public Set<Integer> getLegRunners() {
			return legRunners;
		}
	}

}
