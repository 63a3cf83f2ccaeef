/*
 * Shows the results of one race as a single list: the runners in finishing order, then one section
 * of payouts for each pool that has any. onCreate looks up the race and its meeting in the
 * DataProvider from the race id argument. refreshData asks ServerQuery for race details
 * asynchronously, with this fragment as the listener, and onStop removes that listener.
 * refreshView reloads the flag, title and list from the DataProvider. RaceResultsAdapter joins the
 * RunnerAdapter and one PayoutAdapter per pool into one ListView, putting a header row before each
 * section.
 */
package com.ixberex.gtbetapp.gui.racedata;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixberex.gtbetapp.R;
import com.ixberex.gtbetapp.data.BetTypes;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.StaticData;
import com.ixberex.gtbetapp.data.entity.Country;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.Payout;
import com.ixberex.gtbetapp.data.entity.Pool;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.data.entity.Runner;
import com.ixberex.gtbetapp.gui.BaseQueryFragment;
import com.ixberex.gtbetapp.logic.ServerQuery;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Detail fragment keyed by race id; the inner adapters are non-static so they can read the
 * fragment's race, meeting and string resources.
 */
public class RaceResultsFragment extends BaseQueryFragment<BaseQueryFragment.BaseQueryFragmentCallback> {
    //~--- fields ---------------------------------------------------------------------------------

    public static final String    EXTRA_RACE_ID = "RaceDetailsFragment.EXTRA_RACE_ID";
    /**
     * Shows the meeting country's flag in the title bar; filled by refreshView.
     */
    private ImageView             flagImageView = null;
    /**
     * Read by PayoutAdapter to pick the currency symbol; set only in onCreate, while refreshView
     * looks up its own local meeting.
     */
    private Meeting               meeting       = null;
    /**
     * Created once in onCreate and refilled on every refreshView, so the ListView keeps the same
     * adapter object.
     */
    private RaceResultsAdapter    listAdapter   = null;
    /**
     * Stays null when the fragment has no arguments; refreshData, refreshView, onStop and
     * getFragmentId all check for that case.
     */
    private Race                  race          = null;
    

    /**
     * Receives the meeting's track name in refreshView.
     */
    private TextView titleTextView = null;

    //--~--- methods
    // ------------------------------------------------------------------------

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the view exists so onCreateView can attach it; the activity context given
        // here also supplies the RaceResultsAdapter's inflater.
        this.listAdapter = new RaceResultsAdapter(new RunnerAdapter(this.getActivity()));
        if (this.getArguments() != null) {
            // A missing id argument falls back to 0; the meeting is then resolved through the
            // race's meeting id.
            this.race = DataProvider.getInstance()
                                    .getRaceById(this.getArguments().getInt(EXTRA_RACE_ID, 0));
            this.meeting = DataProvider.getInstance().getMeetingById(this.race.getMeeting().getMeetingId());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_race_results, null);
        ListView listView = (ListView) v.findViewById(R.id.race_results_listView);
        listView.setAdapter(this.listAdapter);
        // progressBar is a field inherited from BaseQueryFragment; refreshData toggles it.
        this.progressBar = (ProgressBar) v.findViewById(R.id.race_results_progressBar);
        this.flagImageView = (ImageView) v.findViewById(R.id.race_results_title_flag);
        this.titleTextView = (TextView) v.findViewById(R.id.race_results_title);
        return v;
    }

    @Override
    public int getFragmentId() {
        // -1 stands for "no race", so the returned id is only meaningful once onCreate has found a
        // race.
        if (this.race == null) {
            return -1;
        }
        return this.race.getRaceId();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the listener registration that refreshRaceDetailsAsync receives in refreshData,
        // so ServerQuery stops holding this fragment after it stops.
        if (this.race != null) {
            ServerQuery.getInstance().removeRaceDetailsListener(this.race, this);
        }
    }

    @Override
    public void refreshData() {
        if (this.race == null) {
            return;
        }
        // The progress bar is visible only when the async request call returns true; any other
        // result hides it.
        if (ServerQuery.getInstance().refreshRaceDetailsAsync(this.race, this)) {
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            this.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refreshView() {
        if (this.race == null) {
            return;
        }
        // The meeting and country are fetched fresh here rather than taken from the meeting field,
        // so the title reflects the DataProvider's current data.
        Meeting meeting = DataProvider.getInstance().getMeetingById(this.race.getMeeting().getMeetingId());
        Country country = DataProvider.getInstance().getCountryById(meeting.getCountry().getId());

        this.flagImageView.setImageResource(StaticData.getFlagResourceForCodelong(country.getCodelong()));
        this.titleTextView.setText(meeting.getTrack());
        // The list is first told its old rows are invalid, then the sub-adapters are emptied and
        // refilled, and a single notifyDataSetChanged at the end publishes the new rows.
        this.listAdapter.notifyDataSetInvalidated();
        listAdapter.clear();
        // The provider returns runners already ordered by finish, and that order becomes the row
        // order.
        final List<Runner> runners = DataProvider.getInstance().getRunnersByFinishorderForRace(this.race);
        for (final Runner runner : runners) {
            this.listAdapter.getRunnerAdapter().add(runner);
        }
        // A fresh PayoutAdapter is built for each pool that has at least one payout, so pools
        // without payouts get neither a header nor rows. The LinkedHashMap keeps sections in the
        // order the pools are returned.
        for (Pool pool : DataProvider.getInstance().getPoolsForRace(this.race)) {
            List<Payout> payouts = DataProvider.getInstance().getPayoutsForPool(pool);
            if ((payouts != null) && (payouts.size() > 0)) {
                PayoutAdapter payoutAdapter = new PayoutAdapter(this.getActivity());
                for (final Payout payout : payouts) {
                    payoutAdapter.add(payout);
                }
                this.listAdapter.getPayoutAdapters().put(pool, payoutAdapter);
            }
        }
        this.listAdapter.notifyDataSetChanged();
    }

    //~--- inner classes
    // --------------------------------------------------------------------------

    public class PayoutAdapter extends ArrayAdapter<Payout> {

        //~--- fields -----------------------------------------------------------------------------

        private LayoutInflater inflater;
        /**
         * Pixel sizes for 2, 5 and 24 dp, computed once from the display metrics and used for the
         * margins and box sizes of the combination digits.
         */
        private int            dip2;
        private int            dip24;
        private int            dip5;

        //~--- constructors -----------------------------------------------------------------------

        public PayoutAdapter(final Context context) {
            super(context, 0);
            this.inflater = LayoutInflater.from(context);
            // getResources here resolves to the enclosing fragment's method, because ArrayAdapter
            // has no such method.
            this.dip24 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                    getResources().getDisplayMetrics());
            this.dip5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                    getResources().getDisplayMetrics());
            this.dip2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    getResources().getDisplayMetrics());
        }

        //~--- methods ----------------------------------------------------------------------------

        @Override
        public View getView(final int position, final View v, final ViewGroup parent) {
            final Payout item = this.getItem(position);
            View rowView =v;
            ViewHolder holder;
            // A recycled row is reused only if it carries this adapter's holder. The parent list
            // hands the same convertView to whichever section is drawing, so a header or runner
            // row is replaced by a new inflation.
            if ((rowView != null) && (rowView.getTag() instanceof ViewHolder)) {
                holder = (ViewHolder) rowView.getTag();
            } else {
                rowView = this.inflater.inflate(R.layout.race_results_payout, null);
                holder = new ViewHolder();
                holder.combination = (LinearLayout) rowView.findViewById(R.id.race_results_combination);
                holder.yield = (TextView) rowView.findViewById(R.id.race_results_yield);
                rowView.setTag(holder);
            }
            // Odds are held as hundredths: 1250 becomes 12.50 and is shown with the meeting
            // currency's symbol.
            double quota=item.getOdd();
            quota/=100.0;

            holder.yield.setText(String.format(Locale.getDefault(), "%.2f %s",
                    quota, StaticData.translateCurrencyToSymbol(meeting.getCurrency())));
            // A recycled row still holds the previous payout's digit views, so they must be
            // removed before new ones are added.
            holder.combination.removeAllViews();
            // Dashes and slashes become spaces, then runs of whitespace split the string: "3-7/12"
            // gives ["3", "7", "12"]. An empty combination gives one empty part.
            String combiString = item.getCombination().replace('-', ' ')
                                     .replace('/', ' ');
            String[] combination = combiString.split("\\s+");
            // More than seven parts, or a first part longer than two characters, switches to one
            // wide text view instead of one box per part. For example, "123 4" takes this path,
            // while "3-7" draws two boxes.
            if ((combination.length > 7) || ((combination.length > 0) && (combination[0].length() > 2))) {
                TextView digitView = (TextView) this.inflater.inflate(R.layout.race_results_payout_digit,
                                         null);

                digitView.setBackground(null);
                digitView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                digitView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

                // Width 0 with weight 1 makes the single text view fill the row's remaining width.
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0, this.dip24, 1);

                lparams.setMargins(this.dip2, this.dip5, 0, this.dip5);
                digitView.setLayoutParams(lparams);
                // A long first part is labelled with the bonus-number string, and the raw
                // combination replaces the payout text set above.
                if ((combination.length > 0) && (combination[0].length() > 2)) {
                    digitView.setText(RaceResultsFragment.this.getString(R.string.bonus_number));
                    holder.yield.setText(combiString);
                } else {
                    digitView.setText(combiString);
                }
                holder.combination.addView(digitView);
            } else {
                // Each part gets its own 24 dp square view, with the same margins as the wide
                // case.
                for (final String digit : combination) {
                    TextView digitView = (TextView) this.inflater.inflate(R.layout.race_results_payout_digit,
                                             null);
                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(this.dip24, this.dip24);

                    lparams.setMargins(this.dip2, this.dip5, 0, this.dip5);
                    digitView.setLayoutParams(lparams);
                    digitView.setText(digit);
                    holder.combination.addView(digitView);
                }
            }
            // Stripes follow the position within this pool's section, so the pattern starts again
            // in each section.
            if ((position % 2) == 0) {
                rowView.setBackgroundResource(R.color.darkgray);
            } else {
                rowView.setBackgroundResource(R.color.darkergray);
            }
            return rowView;
        }

        //~--- inner classes ----------------------------------------------------------------------

        class ViewHolder {

            LinearLayout combination;
            TextView     yield;
        }
    }


    //~--- inner classes
    // --------------------------------------------------------------------------

    public class RaceResultsAdapter extends BaseAdapter {

        //~--- fields -----------------------------------------------------------------------------

        public static final int  TYPE_HEADER    = 0;
        /**
         * Both collections are owned by this adapter but filled from outside through the getters,
         * by refreshView.
         */
        private final RunnerAdapter      runnerAdapter;
        private final Map<Pool, PayoutAdapter> payoutAdapters;
        private LayoutInflater inflater;

        public RunnerAdapter getRunnerAdapter() {
            return this.runnerAdapter;
        }

        public Map<Pool, PayoutAdapter> getPayoutAdapters() {
            return this.payoutAdapters;
        }

        /**
         * Called by refreshView before refilling; the payout adapters are dropped, not emptied,
         * because a new set is built each time.
         */
        public void clear(){
            this.runnerAdapter.clear();
            this.payoutAdapters.clear();
        }

        //~--- constructors -----------------------------------------------------------------------

        public RaceResultsAdapter(final RunnerAdapter runnerAdapter) {
            super();
            this.runnerAdapter = runnerAdapter;
            this.payoutAdapters = new LinkedHashMap<>();
            this.inflater = LayoutInflater.from(runnerAdapter.getContext());
        }

        //~--- get methods ------------------------------------------------------------------------

        @Override
        public int getCount() {
            // One header plus the rows for the runner section if it has runners, plus one header
            // plus the rows for every mapped pool. For example, 8 runners and pools with 3 and 1
            // payouts give 1+8 + 1+3 + 1+1 = 15.
            int count = 0;
            if (runnerAdapter.getCount() > 0) {
                ++count;
                count += runnerAdapter.getCount();
            }
            for (final PayoutAdapter adapter : this.payoutAdapters.values()) {
                ++count;
                count += adapter.getCount();
            }
            return count;
        }

        @Override
        public int getViewTypeCount() {
            // This must stay above the highest value getItemViewType returns, for the rows of any
            // later refresh too, since the list reads it only when the adapter is attached.
            // Headers are type 0. Runner rows are type 1. Payout rows are type 2 when runners
            // exist and type 1 when they do not.
            return 3;
        }

        @Override
        public int getItemViewType(final int position) {
            // Walks the sections in the same order as getCount and getView, subtracting each
            // section's size from p. Runner rows are type 1; payout rows are type 2 once a runner
            // section exists. With 8 runners, position 0 is a header, 1 to 8 are runners, 9 is the
            // first pool header and 10 is type 2.
            int typecounter = 1;

            int p = position;

            if (this.runnerAdapter.getCount() > 0) {
                if (p == 0) {
                    return TYPE_HEADER;
                }
                p--;
                if (p < this.runnerAdapter.getCount()) {
                    return typecounter;
                } else {
                    p -= this.runnerAdapter.getCount();
                    typecounter++;
                }
            }
            for (final Pool pool : this.payoutAdapters.keySet()) {
                final Adapter adapter = this.payoutAdapters.get(pool);

                if (p == 0) {
                    return TYPE_HEADER;
                }
                p--;
                if (p < adapter.getCount()) {
                    return typecounter;
                } else {
                    p -= adapter.getCount();
                }
            }
            // Positions past the last section fall through to the header type.
            return 0;
        }

        //~--- methods ----------------------------------------------------------------------------

        private View makeHeader(final String title1, final String title2, final View v) {

            // This ViewHolder is the adapter's own class, distinct from the row holders in the
            // other adapters, so the instanceof test only reuses earlier header views.
            ViewHolder holder;

            View headerView = v;
            if ((headerView != null) && (headerView.getTag() instanceof ViewHolder)) {
                holder = (ViewHolder) headerView.getTag();
            } else {
                headerView = this.inflater.inflate(R.layout.race_results_header, null);
                holder = new ViewHolder();
                holder.header1 = (TextView) headerView.findViewById(R.id.race_results_header1);
                holder.header2 = (TextView) headerView.findViewById(R.id.race_results_header2);
                headerView.setTag(holder);
            }
            holder.header1.setText(title1);
            holder.header2.setText(title2);

            return headerView;
        }

        @Override
        public View getView(final int position, final View v, final ViewGroup parent) {
            // Same walk as getItemViewType; each sub-adapter receives p, the row index local to
            // its own section.
            int p = position;
            if (this.runnerAdapter.getCount() > 0) {
                if (p == 0) {
                    // The runner section header has an empty first title.
                    return this.makeHeader("", getString(R.string.running_in), v);
                } else {
                    p--;
                    if (p < this.runnerAdapter.getCount()) {
                        return this.runnerAdapter.getView(p, v, parent);
                    } else {
                        p -= this.runnerAdapter.getCount();
                    }
                }
            }
            for (final Pool pool : this.payoutAdapters.keySet()) {
                final Adapter adapter = this.payoutAdapters.get(pool);

                if (p == 0) {
                    // The pool header takes its name from BetTypes and a per-one-euro label as the
                    // second title.
                    return this.makeHeader(BetTypes.getInstance().getPoolDisplayname(pool.getName(), 0),
                            getString(R.string.for_1_euro), v);
                } else {
                    p--;
                    if (p < adapter.getCount()) {
                        return adapter.getView(p, v, parent);
                    } else {
                        p -= adapter.getCount();
                    }
                }
            }
            // Reached only for positions beyond getCount.
            return null;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Neither headers nor rows can be clicked or selected.
            return false;
        }

        @Override
        public boolean isEnabled(final int position) {
            return false;
        }

        @Override
        public Object getItem(final int position) {
            // A runner-section header yields null, a pool header yields its Pool, and any other
            // row yields the Runner or Payout from its section.
            int p = position;
            if (this.runnerAdapter.getCount() > 0) {
                if (p == 0) {
                    return null;
                } else {
                    p--;
                    if (p < this.runnerAdapter.getCount()) {
                        return this.runnerAdapter.getItem(p);
                    } else {
                        p -= this.runnerAdapter.getCount();
                    }
                }
            }
            for (final Pool pool : this.payoutAdapters.keySet()) {
                final Adapter adapter = this.payoutAdapters.get(pool);

                if (p == 0) {
                    return pool;
                } else {
                    p--;
                    if (p < adapter.getCount()) {
                        return adapter.getItem(p);
                    } else {
                        p -= adapter.getCount();
                    }
                }
            }
            return null;
        }

        @Override
        public long getItemId(final int position) {
            // Ids are plain positions, so they do not follow rows across a refresh.
            return position;
        }

        //~--- inner classes ------------------------------------------------------------------------

        class ViewHolder {

            TextView header1;
            TextView header2;
        }
    }


    //~--- inner classes
    // --------------------------------------------------------------------------

    public class RunnerAdapter extends ArrayAdapter<Runner> {

        //~--- fields -----------------------------------------------------------------------------

        private LayoutInflater inflater;

        //~--- constructors -----------------------------------------------------------------------

        public RunnerAdapter(final Context context) {
            super(context, 0);
            this.inflater = LayoutInflater.from(context);
        }

        //~--- methods ----------------------------------------------------------------------------

        @Override
        public View getView(final int position, final View v, final ViewGroup parent) {

            final Runner item = getItem(position);
            View rowView = v;
            ViewHolder holder;
            if ((rowView != null) && (rowView.getTag() instanceof ViewHolder)) {
                holder = (ViewHolder) rowView.getTag();
            } else {
                rowView = this.inflater.inflate(R.layout.race_results_item, null);
                holder = new ViewHolder();
                holder.finishorder = (TextView) rowView.findViewById(R.id.race_results_item_finishorder);
                holder.number = (TextView) rowView.findViewById(R.id.race_results_item_number);
                holder.flag = (ImageView) rowView.findViewById(R.id.race_results_item_flag);
                holder.name = (TextView) rowView.findViewById(R.id.race_results_item_name);
                holder.favorite = (ImageView) rowView.findViewById(R.id.race_results_item_favorite);
                holder.data = (TextView) rowView.findViewById(R.id.race_results_item_data);
                holder.jockey = (TextView) rowView.findViewById(R.id.race_results_item_jockey);
                holder.quota = (TextView) rowView.findViewById(R.id.race_results_item_odd);
                rowView.setTag(holder);
            }
            // Finish order is shown with a trailing period, for example "1.".
            holder.finishorder.setText(item.getFinishorder() + ".");
            holder.number.setText(item.getPrognr());
            // Start numbers of 100 or more are shown as a racing team with a combined-quota note
            // and an empty jockey line. Lower numbers show the horse, the rider with the trainer,
            // and a data line.
            if (item.getStartnr() < 100) {
                holder.name.setText(item.getHorse().getName());
                holder.jockey.setText(String.format(Locale.US, "%s - %s", item.getRider_name(), item.getHorse()
                        .getTrainer()));
                // For race type "T" the data line shows the weight in kilos; for every other type
                // it shows the distance in meters.
                if (race.getType().equals("T")) {
                    holder.data.setText(
                            String.format(Locale.getDefault(), "%d%s (%s)   %.1f %s", item.getHorse().getAge(),
                                    getString(R.string.years_short), item.getHorse().getGender(),
                                    item.getWeight(), getString(R.string.kilo)));
                } else {
                    holder.data.setText(
                            String.format(Locale.getDefault(), "%d%s (%s)   %s %s", item.getHorse().getAge(),
                                    getString(R.string.years_short), item.getHorse().getGender(),
                                    item.getDistance(), getString(R.string.meters)));
                }
            } else {
                holder.name.setText(String.format(Locale.US, "%s: %s", getString(R.string.racing_team),
                        item.getPrognr()));
                holder.data.setText(getString(R.string.combined_quota));
                holder.jockey.setText("");
            }
            // A win odd of 0, or of 9990 and above, shows "---". Otherwise it is read as
            // hundredths with one decimal, so 420 shows "4.2" in the default locale's format.
            if ((item.getWinodd() == 0) || (item.getWinodd() >= 9990)) {
                holder.quota.setText("---");
            } else {
                double quota=item.getWinodd();
                quota/=100.0;
                holder.quota.setText(String.format(Locale.getDefault(), "%.1f", quota));
            }
            // Both branches set the visibility because a recycled row may still show the previous
            // runner's flag or favourite marker.
            if (item.isDeu()) {
                holder.flag.setVisibility(View.VISIBLE);
            } else {
                holder.flag.setVisibility(View.GONE);
            }
            if ((item.getHorse() != null) && (item.getHorse().isFavorite())) {
                holder.favorite.setVisibility(View.VISIBLE);
            } else {
                holder.favorite.setVisibility(View.GONE);
            }
            return rowView;
        }

        //~--- inner classes ----------------------------------------------------------------------

        class ViewHolder {

            TextView  data;
            ImageView favorite;
            TextView  finishorder;
            ImageView flag;
            TextView  jockey;
            TextView  name;
            TextView  number;
            TextView  quota;
        }
    }
}
