/*
 * Shows one race: a header with the meeting's track, flag, time, purse, distance, status and
 * title, and below it a list of the race's runners with their odds. The race and its meeting are
 * loaded from DataProvider by an argument id in onCreate, and views are bound in onCreateView.
 * refreshData then asks ServerQuery for race details, and for the meeting's races if that meeting
 * was never refreshed. refreshView renders whatever DataProvider holds. The list uses
 * RaceDetailsAdapter, which puts up to two button rows (bet or results, then video) in front of
 * the runner rows from the wrapped RunnerAdapter, and onItemClick maps positions the same way to
 * the matching callback.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixberex.gtbetapp.R;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.StaticData;
import com.ixberex.gtbetapp.data.entity.Country;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.Pool;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.data.entity.Runner;
import com.ixberex.gtbetapp.gui.BaseQueryFragment;
import com.ixberex.gtbetapp.gui.FontManager;
import com.ixberex.gtbetapp.gui.account.IFavoritesChanged;
import com.ixberex.gtbetapp.logic.IServerListener;
import com.ixberex.gtbetapp.logic.MovieProvider;
import com.ixberex.gtbetapp.logic.ServerQuery;
import com.ixberex.gtbetapp.logic.Utility;

import java.util.List;
import java.util.Locale;

/**************************************************************************************
 * 
 * Displays details of a specific race and shows all runners of this race with details
 * and quota's.
 *
 */
public class RaceDetailsFragment extends BaseQueryFragment<RaceDetailsFragment.OnRaceDetailsSelectedListener>
 implements AdapterView.OnItemClickListener, IFavoritesChanged {

	/**
	 * Argument key holding the race id; onCreate reads it with a default of 0.
	 */
	public static final String EXTRA_RACE_ID = "RaceDetailsFragment.EXTRA_RACE_ID";
	
	private Race race = null;
	private Meeting meeting = null;
	/**
	 * Set on each refreshView; RunnerAdapter paints this runner's odds cell orange instead of
	 * blue.
	 */
	private Runner runnerWithBestOdd = null;
	private RaceDetailsAdapter listAdapter = null;
	/**
	 * These three button rows are inflated once in onCreateView and returned by
	 * RaceDetailsAdapter.getView as whole list rows, so they are never recycled runner rows.
	 */
	private View resultsCell = null;
	private View betCell = null;
	private View videoCell = null;
	
	// UI-Elements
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
	/**
	 * Non-null only while a request for the meeting's races is outstanding; refreshData checks it
	 * so it never starts a second request.
	 */
	private IServerListener meetingRefreshServerListener = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created here rather than in onCreateView, so it exists before any
		// refreshView call and outlives view recreation.
		listAdapter = new RaceDetailsAdapter(new RunnerAdapter(getActivity()));
		// Without arguments race stays null, and getFragmentId, refreshData and refreshView then
		// do nothing.
		if (getArguments() != null) {
			this.race = DataProvider.getInstance().getRaceById( getArguments().getInt(EXTRA_RACE_ID, 0) );
			// The race's own meeting is used only for its id; the Meeting instance kept here is
			// the one DataProvider holds.
			this.meeting = DataProvider.getInstance().getMeetingById( this.race.getMeeting().getMeetingId() );
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View fragView = inflater.inflate(R.layout.fragment_race_details, null);
		
		LinearLayout commentsLayout = (LinearLayout)fragView.findViewById(R.id.race_details_comments);
		commentsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The race field is read when the click happens, not when the listener is made.
				callback.onRaceCommentsSelected(race);
				
			}
		});
		
		resultsCell = inflater.inflate(R.layout.race_details_button, null);
		Button button = (Button)resultsCell.findViewById(R.id.race_details_button);
		button.setText(R.string.show_results);
		button.setBackgroundResource(R.drawable.background_button_green);
		
		betCell = inflater.inflate(R.layout.race_details_button, null);
		button = (Button)betCell.findViewById(R.id.race_details_button);
		button.setText(R.string.goto_betting_slip);
		button.setBackgroundResource(R.drawable.background_button_orange);
		
		videoCell = inflater.inflate(R.layout.race_details_button, null);
		button = (Button)videoCell.findViewById(R.id.race_details_button);
		// Unlike the other two, the video button keeps the background from its layout.
		button.setText(R.string.show_live_video);
		
		ListView listView = (ListView)fragView.findViewById(R.id.race_details_listView);
        // The ListView sees only the outer adapter, so list updates depend on notifying
        // listAdapter, not the inner RunnerAdapter.
        listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		
		this.flagImageView = (ImageView) fragView.findViewById(R.id.race_details_title_flag);
		this.titleTextView = (TextView) fragView.findViewById(R.id.race_details_title);
		this.progressBar = (ProgressBar)fragView.findViewById(R.id.race_details_progressBar);
		this.typeImageView = (ImageView) fragView.findViewById(R.id.race_details_type);
		this.timeTextView = (TextView) fragView.findViewById(R.id.race_details_time);
		this.purseTextView = (TextView) fragView.findViewById(R.id.race_details_purse);
		this.distanceTextView = (TextView) fragView.findViewById(R.id.race_details_distance);
		this.horsesTextView = (TextView) fragView.findViewById(R.id.race_details_horses);
		this.numberTextView = (TextView) fragView.findViewById(R.id.race_details_number);
		this.statusImageView = (ImageView) fragView.findViewById(R.id.race_details_status);
		this.racetitleTextView = (TextView) fragView.findViewById(R.id.race_details_racetitle);
		
		TextView clockTextView = (TextView)fragView.findViewById(R.id.race_details_clock);
		// These three labels use the FontAwesome typeface, so their text is drawn as icons.
		clockTextView.setTypeface(FontManager.getFontAwesome(getContext()));
		
		TextView moneyTextView = (TextView)fragView.findViewById(R.id.race_details_money);
		moneyTextView.setTypeface(FontManager.getFontAwesome(getContext()));
		
		TextView arrowTextView = (TextView)fragView.findViewById(R.id.race_details_arrow);
		arrowTextView.setTypeface(FontManager.getFontAwesome(getContext()));
		
		return fragView;
	}
	
	/**************************************************************************************
     * Returns the DataProvider id of the data that is rendered by this fragment,
     * or -1 if no race is set.
     */
	public int getFragmentId()
    {
		return (this.race == null) ? (-1) : this.race.getRaceId();
    }

	@Override
	public void onStop()
	{
		super.onStop();
		// The same fragment instance passed to refreshRaceDetailsAsync is removed here.
		if (this.race != null)
			ServerQuery.getInstance().removeRaceDetailsListener(this.race, this);
		if (this.meetingRefreshServerListener != null)
		{
			ServerQuery.getInstance().removeRacesListener(this.meeting, this.meetingRefreshServerListener);
			// A later refreshData may then ask for the meeting's races again.
			this.meetingRefreshServerListener = null;
		}
	}
	
	/**************************************************************************************
     * Queries the data necessary for rendering this fragment from the server.
     */
	public void refreshData()
	{
		if (this.race == null)
			return;
		
		// The progress bar is shown only when refreshRaceDetailsAsync returns true and hidden
		// otherwise.
		if ( ServerQuery.getInstance().refreshRaceDetailsAsync(race, this) )
		  { this.progressBar.setVisibility(View.VISIBLE); }
		else
		  { this.progressBar.setVisibility(View.INVISIBLE); }

		// The meeting's races are requested only when the meeting has no refresh time yet and no
		// request from this fragment is pending.
		if (this.meeting.getRefreshed() == null && this.meetingRefreshServerListener == null)
		{
			meetingRefreshServerListener = new IServerListener() {
				@Override
				public void serverCallSucceeded() {
					// Cleared on success and on failure, so a later refreshData can try again.
					meetingRefreshServerListener = null;
					refreshView();
				}

				@Override
				public void serverCallFailed() {
					meetingRefreshServerListener = null;
				}
			};
			ServerQuery.getInstance().refreshRacesAsync(meeting, meetingRefreshServerListener);
		}
	}
	
	/**************************************************************************************
     * Renders the fragment GUI with the data available in the DataProvider.
     */
	public void refreshView()
	{
		if (this.race == null)
			return;
		
		// Computed before the list is rebuilt, because each runner row compares its runner id with
		// this one.
		this.runnerWithBestOdd = DataProvider.getInstance().getRunnerWithBestOdd(this.race);
		
		
		// Load country with flag
		Country country = DataProvider.getInstance().getCountryById( this.meeting.getCountry().getId() );

		this.flagImageView.setImageResource( StaticData.getFlagResourceForCodelong( country.getCodelong() ) );
		this.titleTextView.setText( this.meeting.getTrack() );
		
		this.typeImageView.setImageResource( StaticData.translateRaceTypeImage( this.race.getType()) );
		this.timeTextView.setText( Utility.formatDateHM( this.race.getDate() ) );

		// Purse may contain free text instead of a number
		try {
			// A numeric purse gets locale digit grouping, e.g. "12000" becomes "12,000" in an
			// English locale, followed by the currency symbol; any other text is shown unchanged
			// with the symbol.
			int value = Integer.parseInt( this.race.getPurse() );
			this.purseTextView.setText( String.format(Locale.getDefault(), "%,d %s", value, StaticData.translateCurrencyToSymbol(this.race.getPursecurrency())) );
		} catch (NumberFormatException e) {
			this.purseTextView.setText( String.format(Locale.getDefault(), "%s %s", this.race.getPurse(), StaticData.translateCurrencyToSymbol(this.race.getPursecurrency())) );
		}
		
		// Locale.US keeps ASCII digits, e.g. 1600 shows as "1600 m".
		this.distanceTextView.setText( String.format(Locale.US, "%d m", this.race.getDistance()) );
		this.horsesTextView.setText( String.valueOf(this.race.getRunnercount()) );
		// The race number label and the status icon both take their colours from the race status.
		this.numberTextView.setTextColor(ContextCompat.getColor(getContext(), StaticData.translateRaceStatusColor(this.race.getStatus())));
		this.numberTextView.setBackgroundColor(ContextCompat.getColor(getContext(), StaticData.translateRaceStatusBackground(this.race.getStatus())));
		this.numberTextView.setText( String.valueOf( this.race.getNumber()) );
		this.statusImageView.setImageResource( StaticData.translateRaceStatusIcon( this.race.getStatus()) );
		this.statusImageView.setBackgroundColor(ContextCompat.getColor(getContext(), StaticData.translateRaceStatusBackground(this.race.getStatus())));
		this.racetitleTextView.setText( this.race.getTitle() );
		
		// The runner list is rebuilt from scratch on every render.
		this.listAdapter.notifyDataSetInvalidated();
		this.listAdapter.clear();
		List<Runner> runners = DataProvider.getInstance().getRunnersForRace(race);
		for (Runner r : runners)
			this.listAdapter.add(r);
		// The special-cell count is taken only after the runners are added and just before
		// notifyDataSetChanged, so getCount changes only when the ListView is told about it.
		this.listAdapter.countSpecialCells();
		this.listAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * A bet row is offered only for a race with status "OPEN" that has at least one pool in
	 * DataProvider.
	 */
	private boolean hasBetCell()
	{
		List<Pool> pools = DataProvider.getInstance().getPoolsForRace(race);
		return (this.race.getStatus() != null && this.race.getStatus().equals("OPEN")
				&& (pools != null && pools.size() > 0)) ? true : false;
	}
	
	/**
	 * Results are offered for status "FINISHED" or "OFFICIAL"; a null status gives neither row.
	 */
	private boolean hasResultsCell()
	{
		return (this.race.getStatus() != null
					&& (this.race.getStatus().equals("FINISHED") || this.race.getStatus().equals("OFFICIAL"))) ? true : false;
	}
	
	private boolean hasVideoButton()
	{
		return MovieProvider.isMovieReadyforRace(race);
	}

	
	/**************************************************************************************
	 * Callback interface for selections made in this fragment
	 *
	 */
	public interface OnRaceDetailsSelectedListener extends BaseQueryFragment.BaseQueryFragmentCallback
    {
		/**
		 * Called only for real runners, never for racing-team rows; see runnerSelected.
		 */
		public void onRunnerSelected(Runner runner);

		public void onRaceVideoSelected(Race race);
		
		/**
		 * The runner may be null; otherwise it is preselected for betting.
		 * @param race
		 * @param runner
		 */
		public void onRaceBetSelected(Race race, Runner runner);
		public void onRaceResultsSelected(Race race);
		
		public void onRaceCommentsSelected(Race race);
    }

	
	/**
	 * Rows with start number 100 or more are racing-team entries, and the null position below the
	 * button rows is also ignored here.
	 */
	private void runnerSelected(Runner runner)
	{
		if (runner != null
			&& runner.getHorse() != null
			&& runner.getStartnr() < 100)
		{
			callback.onRunnerSelected(runner);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The branches follow RaceDetailsAdapter.getView. For example, with bet and video rows,
		// position 0 opens the bet slip with no runner, position 1 opens the video, and position 2
		// is the first runner.
		switch (position)
		{
		case 0:
			if (hasBetCell())
			{
				callback.onRaceBetSelected(this.race, null);
			}
			else if (hasResultsCell())
			{
				callback.onRaceResultsSelected(this.race);
			}
			else if (hasVideoButton())
			{
				callback.onRaceVideoSelected(this.race);
			}
			else
				runnerSelected((Runner)this.listAdapter.getItem(position));
			break;
		case 1:
			// Position 1 is a button only when both slots are filled; otherwise it is a runner
			// row.
			if ( (hasBetCell() || hasResultsCell()) && hasVideoButton() )
				callback.onRaceVideoSelected(this.race);
			else
				runnerSelected((Runner)this.listAdapter.getItem(position));
			break;
		default:
			runnerSelected( (Runner)this.listAdapter.getItem(position) );
			break;
		}
	}

	/**
	 * Renders one runner per row: a start box, name, age and gender with weight or distance, rider
	 * and trainer, and a win-odds cell that can preselect the runner for betting.
	 */
	public class RunnerAdapter extends ArrayAdapter<Runner>
	{
		private LayoutInflater inflater;

	    public RunnerAdapter(Context context) {
	        super(context, 0);
	        this.inflater = LayoutInflater.from(context);
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        final Runner item = getItem(position);

	        ViewHolder holder;
	        View view;

	        // A recycled view is reused only if it carries a ViewHolder tag; the shared button
	        // rows set none here, so they are never reused as runner rows.
	        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
	        	view = inflater.inflate(R.layout.race_details_item, null);

	            // Creates a ViewHolder and store references to the all children
	            holder = new ViewHolder();
	            holder.number = (TextView) view.findViewById(R.id.race_details_item_number);
	            holder.box = (TextView) view.findViewById(R.id.race_details_item_box);
	            holder.startbox = (TextView) view.findViewById(R.id.race_details_item_startbox);
	            holder.flag = (ImageView)view.findViewById(R.id.race_details_item_flag);
	            holder.name = (TextView)view.findViewById(R.id.race_details_item_name);
	            holder.favorite = (ImageView)view.findViewById(R.id.race_details_item_favorite);
	            holder.data = (TextView)view.findViewById(R.id.race_details_item_data);
	            holder.ml = (TextView)view.findViewById(R.id.race_details_item_ml);
	            holder.jockey = (TextView)view.findViewById(R.id.race_details_item_jockey);
	            holder.quota = (TextView)view.findViewById(R.id.race_details_item_quota);
	            view.setTag(holder);
	        } else {
	            view = convertView;

	            // Gets the ViewHolder back to get fast access to the TextViews
	            holder = (ViewHolder) view.getTag();
	        }

	        holder.number.setText(item.getPrognr());

	        // The box label and number appear only for real runners with a positive start box;
	        // otherwise both are cleared, since a recycled row may still show old values.
	        if (item.getStartnr() < 100 && item.getStartbox() > 0)
	        {
	        	holder.box.setText(R.string.box);
	        	holder.startbox.setText( String.valueOf(item.getStartbox()) );
	        }
	        else
	        {
	        	holder.box.setText("");
	        	holder.startbox.setText("");	        	
	        }

            if (item.getStartnr() < 100)
            {
	            holder.name.setText( item.getHorse().getName() );
	            holder.jockey.setText( String.format(Locale.US, "%s - %s", item.getRider_name(), item.getHorse().getTrainer() ));

	            // For race type "T" the row shows weight with one decimal, e.g. "4" plus the years
	            // abbreviation, the gender, then "57.5" and the kilo unit; other types show the
	            // runner's distance in meters instead.
	            if (race.getType().equals("T"))
        		{
	        		holder.data.setText( String.format(Locale.getDefault(), "%d%s (%s)   %.1f %s", item.getHorse().getAge(), RaceDetailsFragment.this.getString(R.string.years_short), item.getHorse().getGender(), item.getWeight(), RaceDetailsFragment.this.getString(R.string.kilo) ));
        		}
        		else
        		{
	            	holder.data.setText( String.format(Locale.getDefault(), "%d%s (%s)   %s %s", item.getHorse().getAge(), RaceDetailsFragment.this.getString(R.string.years_short), item.getHorse().getGender(), item.getDistance(), RaceDetailsFragment.this.getString(R.string.meters) ));
        		}
            }
            else
            {
            	// Racing-team rows show the team label with the program number, the combined-odds
            	// label, and no rider.
            	holder.name.setText( String.format(Locale.US, "%s: %s", RaceDetailsFragment.this.getString(R.string.racing_team), item.getPrognr()));
            	holder.data.setText(RaceDetailsFragment.this.getString(R.string.combined_quota));
            	holder.jockey.setText("");
            }
            
            // A real runner that is not a starter gets a grey FontAwesome icon in place of odds,
            // and its odds cell is made unclickable.
            if ( !item.isStarter() && item.getStartnr() < 100)
            {
            	holder.quota.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
            	holder.quota.setTypeface(FontManager.getFontAwesome(getContext()));
            	holder.quota.setBackgroundResource(R.color.lightgray);
            	holder.quota.setText(getText(R.string.faban));            	
            	holder.quota.setOnClickListener(null);
            }
            else
            {
            	holder.quota.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            	holder.quota.setTypeface(FontManager.getMerriweatherBold(getContext()));
            	if (RaceDetailsFragment.this.runnerWithBestOdd != null && RaceDetailsFragment.this.runnerWithBestOdd.getRunnerId() == item.getRunnerId())
	                holder.quota.setBackgroundResource(R.color.orange);
	            else
	                holder.quota.setBackgroundResource(R.color.blue);
            	// Odds are stored in hundredths, so 350 shows as "3.5"; 0 and values of 9990 or
            	// more show as "---".
            	if (item.getWinodd() == 0 || item.getWinodd() >= 9990)
            		holder.quota.setText("---");
            	else
            	{
            		double quota = item.getWinodd();
            		quota /= 100;
	                holder.quota.setText( String.format(Locale.getDefault(), "%.1f", quota) );
            	}
	            // Tapping the odds opens the bet slip with this runner preselected, but only while
	            // the race offers a bet row. The listener is cleared otherwise, because the row
	            // may be reused.
	            if (hasBetCell())
	            {
	            	holder.quota.setOnClickListener(new View.OnClickListener() {
						private Runner runner;
					
						// Stores the row's runner in the listener and returns the listener itself,
						// so the chained call can be passed to setOnClickListener.
						private View.OnClickListener init(Runner runner)
						{
							this.runner = runner;
							return this;
						}
						
						@Override
						public void onClick(View v) {
							callback.onRaceBetSelected(RaceDetailsFragment.this.race, this.runner);
						}
					}.init(item));
	            }
	            else
	            {
	            	holder.quota.setOnClickListener(null);
	            }
            }
            
            // The flag is shown only when the runner's isDeu flag is set.
            if (item.isDeu())
            	holder.flag.setVisibility(View.VISIBLE);
            else
            	holder.flag.setVisibility(View.GONE);

            // A runner without a horse never shows the favorite icon.
            if (item.getHorse() != null && item.getHorse().isFavorite())
            {
            	holder.favorite.setVisibility(View.VISIBLE);
            }
            else
            {
            	holder.favorite.setVisibility(View.GONE);
            }

	        return view;
	    }


		/**
		 * Holds the child views of a runner row, so a recycled row skips the findViewById lookups.
		 */
		class ViewHolder {
	    	TextView number;
	    	TextView box;
	    	TextView startbox;
	    	ImageView flag;
	    	TextView name;
	    	ImageView favorite;
	    	TextView data;
	    	TextView ml;
	    	TextView jockey;
	    	TextView quota;
		}
	}
	
	
	/**
	 * Puts the button rows in front of the runner rows. The number of leading rows comes from
	 * specialCellCount, while the button each row shows is decided afresh from the has* checks.
	 */
	public class RaceDetailsAdapter extends BaseAdapter
	{
		/**
		 * Values returned by getItemViewType, one view type for runner rows and one for button
		 * rows.
		 */
		public static final int TYPE_RUNNER = 0;
		public static final int TYPE_BUTTON = 1;
		
		public final RunnerAdapter runnerAdapter;

		public RaceDetailsAdapter(RunnerAdapter runnerAdapter)
		{
			this.runnerAdapter = runnerAdapter;
		}

		@Override
		public int getCount() {
			// With 8 runners and both a results row and a video row this gives 10.
			return this.runnerAdapter.getCount() + getSpecialCellCount();
		}
		
		/**
		 * Bet and results share one slot, so this yields 0, 1 or 2. It is counted in refreshView,
		 * so the list's count changes only together with notifyDataSetChanged.
		 */
		private int specialCellCount = 0;

		public int getSpecialCellCount()
		{
			return specialCellCount;
		}

		/**
		 * Must run after the runners change and before notifyDataSetChanged; refreshView does
		 * this.
		 */
		public void countSpecialCells()
		{
			specialCellCount = 0;
			if (hasBetCell() || hasResultsCell())
				specialCellCount++;
			if (hasVideoButton())
				specialCellCount++;
		}


		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types whenever any button row applies, one otherwise.
			int typecount = 1;
			if (hasBetCell() || hasResultsCell() || hasVideoButton())
				typecount += 1;

			return typecount;
		}

		@Override
		public int getItemViewType(int position) {
			// This uses the same position rules as getView and onItemClick.
			switch (position)
			{
			case 0:
				if (hasBetCell() || hasResultsCell() || hasVideoButton())
					return TYPE_BUTTON;
				else
					return TYPE_RUNNER;
			case 1:
				if ((hasBetCell() || hasResultsCell()) && hasVideoButton())
					return TYPE_BUTTON;
				else
					return TYPE_RUNNER;
			default:
				return TYPE_RUNNER;
			}
		}

		@Override
		public Object getItem(int position) {
			// Positions below the offset are button rows and return null; with two buttons,
			// position 2 maps to runner 0.
			int positionoffset = getSpecialCellCount();
			if (position - positionoffset >= 0)
				return this.runnerAdapter.getItem(position - positionoffset);
			else
				return null;
		}

		@Override
		public long getItemId(int position) {
			// The id is just the list position, so ids are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Button rows are returned as the single shared views, ignoring convertView; runner
			// positions are shifted down by the special count.
			switch (position)
			{
			case 0:
				if (hasBetCell())
					return betCell;
				else if (hasResultsCell())
					return resultsCell;
				else if (hasVideoButton())
					return videoCell;
				else
					return this.runnerAdapter.getView(position, convertView, parent);
			case 1:
				if ((hasBetCell() || hasResultsCell()) && hasVideoButton())
					return videoCell;
				else
					return this.runnerAdapter.getView(position - getSpecialCellCount(), convertView, parent);
			default:
				return this.runnerAdapter.getView(position - getSpecialCellCount(), convertView, parent);
			}
		}

		/**
		 * These calls change only the inner adapter, so the caller must notify this adapter
		 * afterwards, as refreshView does.
		 */
		public void clear() {
			this.runnerAdapter.clear();
		}

		public void add(Runner r) {
			this.runnerAdapter.add(r);
		}

	}

	@Override
	public void favoritesChanged() {
		refreshView();
	}
}
