/*
 * Shows one horse as a single list: row 0 is a separately inflated details view (trainer, owner,
 * age, pedigree, favorite button), and each later row is one past performance. onCreate resolves
 * the horse from DataProvider by the id argument. refreshData asks ServerQuery for an asynchronous
 * refresh with this fragment as listener, refreshView rebuilds the header and rows from
 * DataProvider, and onStop unregisters. The favorite button acts once per arming: a touch disarms
 * it and calls the host, and favoritesChanged re-reads the horse, re-arms the button and redraws.
 */
package com.ixberex.gtbetapp.gui.racedata;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixberex.gtbetapp.GTBetApp;
import com.ixberex.gtbetapp.R;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Horse;
import com.ixberex.gtbetapp.data.entity.HorsePerformance;
import com.ixberex.gtbetapp.gui.BaseQueryFragment;
import com.ixberex.gtbetapp.gui.account.IFavoritesChanged;
import com.ixberex.gtbetapp.logic.ServerQuery;
import com.ixberex.gtbetapp.logic.Utility;

import java.util.List;
import java.util.Locale;

public class HorseFragment extends BaseQueryFragment<HorseFragment.OnFavoriteChangedListener> implements IFavoritesChanged {

    public static final String EXTRA_HORSE_ID = "HorseFragment.EXTRA_HORSE_ID";

    public interface OnFavoriteChangedListener extends BaseQueryFragmentCallback {
        void onFavoriteAdded(Horse horse);
        void onFavoriteRemoved(Horse horse);
    }

    private Horse horse = null;
    private HorseAdapter listAdapter = null;
    private View horseMetaCell = null;
    private TextView titleTextView = null;
    private ListView listView = null;
    private Button favoriteButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The outer adapter is created once and wraps the ArrayAdapter that holds the
        // performances, and the ListView sees only the outer one.
        listAdapter = new HorseAdapter(new HorsePerformanceAdapter(getActivity()));
        if (getArguments() != null) {
            // A missing id argument falls back to 0. If no horse is resolved, the null checks
            // below make the fragment show nothing and report id -1.
            horse = DataProvider.getInstance().getHorseById(getArguments().getInt(HorseFragment.EXTRA_HORSE_ID, 0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_horse, null);
        // Inflated once and returned as row 0 by HorseAdapter every time, so its text views and
        // favorite button keep their state across list redraws.
        horseMetaCell = inflater.inflate(R.layout.horse_meta, null);
        listView = (ListView) fragmentView.findViewById(R.id.horse_listView);
        listView.setAdapter(listAdapter);
        progressBar = (ProgressBar) fragmentView.findViewById(R.id.horse_progressBar);
        titleTextView = (TextView) fragmentView.findViewById(R.id.horse_title);
        favoriteButton = (Button) horseMetaCell.findViewById(R.id.horse_meta_favorite);
        setupFavoriteOnTouch();
        return fragmentView;
    }

    private void setupFavoriteOnTouch() {
        favoriteButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Disarms at once because a touch delivers several events (down, move, up), and
                // without this each one would call the host. favoritesChanged re-arms it.
                view.setOnTouchListener(null);
                // Stays visible until favoritesChanged hides it.
                progressBar.setVisibility(View.VISIBLE);
                // Removal needs both a login and the favorite flag, so with no login the add path
                // is taken even for a flagged horse. Returning true consumes the touch so no click
                // follows.
                if (GTBetApp.getApplication().getCurrentLogin() != null && horse.isFavorite()) {
                    callback.onFavoriteRemoved(horse);
                } else {
                    callback.onFavoriteAdded(horse);
                }
                return true;
            }
        });
    }

    @Override
    public int getFragmentId() {
        return horse == null ? -1 : horse.getHorseId();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (horse != null) {
            // Undoes the listener registration made through refreshHorseAsync in refreshData, so
            // ServerQuery no longer calls back into a stopped fragment.
            ServerQuery.getInstance().removeHorseListener(horse, this);
        }
    }

    @Override
    public void refreshData() {
        if (horse == null) {
            return;
        }
        // The boolean from ServerQuery decides the spinner: true keeps it visible while this
        // fragment is registered as listener, and false hides it at once.
        if (ServerQuery.getInstance().refreshHorseAsync(horse, this)) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refreshView() {
        if (horse == null) {
            return;
        }
        titleTextView.setText(horse.getName());

        TextView trainer = (TextView) horseMetaCell.findViewById(R.id.horse_meta_trainer);
        TextView owner = (TextView) horseMetaCell.findViewById(R.id.horse_meta_owner);
        TextView age = (TextView) horseMetaCell.findViewById(R.id.horse_meta_age);
        TextView sire = (TextView) horseMetaCell.findViewById(R.id.horse_meta_sire);
        TextView dam = (TextView) horseMetaCell.findViewById(R.id.horse_meta_dam);
        TextView performances = (TextView) horseMetaCell.findViewById(R.id.horse_meta_performances);

        trainer.setText(horse.getTrainer());
        owner.setText(horse.getOwner());
        // Locale.US keeps the age digits Western. An age of 5 with gender M renders as 5, then the
        // years_short string, then (M).
        age.setText(String.format(Locale.US, "%d%s (%s)", horse.getAge(), getString(R.string.years_short), horse.getGender()));
        sire.setText(horse.getSire());
        dam.setText(horse.getDam());

        // Uses the same test as the touch handler, so the label always names the action a touch
        // will take.
        if (GTBetApp.getApplication().getCurrentLogin() != null && horse.isFavorite()) {
            favoriteButton.setText(R.string.remove_from_favorites);
            favoriteButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
            favoriteButton.setBackgroundResource(R.drawable.background_button_gray);
        } else {
            favoriteButton.setText(R.string.add_to_favorites);
            favoriteButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            favoriteButton.setBackgroundResource(R.drawable.background_button_orange);
        }

        // The ListView observes HorseAdapter, not the inner ArrayAdapter that clear and add
        // change, so these outer notifications are what make it redraw. Invalidating first drops
        // the old rows before they are removed.
        listAdapter.notifyDataSetInvalidated();
        listAdapter.clear();
        List<HorsePerformance> horsePerformances = DataProvider.getInstance().getHorsePerformanceForHorse(horse);
        for (HorsePerformance horsePerformance : horsePerformances) {
            listAdapter.add(horsePerformance);
        }
        listAdapter.notifyDataSetChanged();

        // Hides the performances heading in the header when there are no rows below it.
        if (horsePerformances == null || horsePerformances.isEmpty()) {
            performances.setVisibility(View.GONE);
        } else {
            performances.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void favoritesChanged() {
        // Re-reads the horse by id so the favorite state shown and acted on comes from
        // DataProvider, not from the instance held since onCreate. It then undoes the spinner and
        // disarming done in onTouch.
        horse = DataProvider.getInstance().getHorseById(horse.getHorseId());
        progressBar.setVisibility(View.INVISIBLE);
        setupFavoriteOnTouch();
        refreshView();
    }

    /**
     * Merges the header view and the performance rows into one list: position 0 is the header and
     * position n is performance n-1. For example, with 3 performances getCount is 4 and position 2
     * shows performance 1.
     */
    public class HorseAdapter extends BaseAdapter {

        public static final int TYPE_HORSE_META = 0;
        public static final int TYPE_HORSE_PERFORMANCE = 1;

        private final HorsePerformanceAdapter horsePerformanceAdapter;

        public HorseAdapter(HorsePerformanceAdapter horsePerformanceAdapter) {
            this.horsePerformanceAdapter = horsePerformanceAdapter;
        }

        @Override
        public int getCount() {
            if (horse == null) return 0;
            return horsePerformanceAdapter.getCount() + 1;
        }

        @Override
        public int getViewTypeCount() {
            if (horse == null) return 1;
            // The second view type is declared even before performance rows exist, since the list
            // reads this only when the adapter is attached and rows may arrive with a refresh.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HORSE_META : TYPE_HORSE_PERFORMANCE;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Every row is display-only, so no row is clickable or selectable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public Object getItem(int position) {
            // The header has no data item, so it yields null.
            return position == 0 ? null : horsePerformanceAdapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The header ignores convertView and always returns the same instance. Because it has
            // its own view type, the ListView hands performance rows only recycled performance
            // views.
            return position == 0 ? horseMetaCell : horsePerformanceAdapter.getView(position - 1, convertView, parent);
        }

        /**
         * clear and add change only the inner adapter, so callers must notify this adapter
         * themselves, as refreshView does.
         */
        public void clear() {
            horsePerformanceAdapter.clear();
        }

        public void add(HorsePerformance horsePerformance) {
            horsePerformanceAdapter.add(horsePerformance);
        }
    }

    public class HorsePerformanceAdapter extends ArrayAdapter<HorsePerformance> {
        private LayoutInflater inflater;

        public HorsePerformanceAdapter(Context context) {
            // Resource id 0 is never used because getView below inflates horse_item itself.
            super(context, 0);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            HorsePerformance horsePerformance = getItem(position);
            // A recycled row is reused only if it carries this holder. Otherwise a new row is
            // inflated and its views are looked up once.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.horse_item, null);
                holder = new ViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.horse_item_date);
                holder.place = (TextView) convertView.findViewById(R.id.horse_item_place);
                holder.odd = (TextView) convertView.findViewById(R.id.horse_item_odd);
                holder.track = (TextView) convertView.findViewById(R.id.horse_item_track);
                holder.jockey = (TextView) convertView.findViewById(R.id.horse_item_jockey);
                holder.winners = (TextView) convertView.findViewById(R.id.horse_item_winners);
                convertView.setTag(holder);
            }

            holder.date.setText(Utility.formatDateDM(horsePerformance.getDate()));
            holder.place.setText(String.format("%s.", horsePerformance.getPlace()));
            // Odds are stored in hundredths: 250 shows as 2.5 with the default locale's decimal
            // mark, and 0 or below shows as ---.
            if (horsePerformance.getOdd() > 0) {
                holder.odd.setText(String.format(Locale.getDefault(), "%.1f", ((double)horsePerformance.getOdd() / 100D)));
            } else {
                holder.odd.setText("---");
            }
            // A distance of 2400 renders as the track name followed by (2400m).
            holder.track.setText(String.format(Locale.getDefault(), "%s (%dm)", horsePerformance.getTrack(), horsePerformance.getDistance()));
            holder.jockey.setText(horsePerformance.getJockey());
            holder.winners.setText(horsePerformance.getWinners());

            return convertView;
        }

        class ViewHolder {
            TextView date;
            TextView place;
            TextView odd;
            TextView track;
            TextView jockey;
            TextView winners;
        }
    }
}
