/*
 * Shows upcoming races in one flat list and passes a tapped race to the host's
 * OnNextRaceSelectedListener. refreshData starts a ServerQuery fetch with this fragment as
 * listener and toggles the progress bar. refreshView refills NextRaceAdapter from DataProvider's
 * next-race list, and onStop removes the listener. Each row shows the race type, the number and
 * track, the country flag and the whole minutes left until the start.
 */
package com.ixberex.gtbetapp.gui.racedata;

import android.content.Context;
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
import com.ixberex.gtbetapp.data.entity.NextRace;
import com.ixberex.gtbetapp.gui.BaseQueryFragment;
import com.ixberex.gtbetapp.logic.ServerQuery;

import java.util.Date;
import java.util.Locale;

/**
 * Customized fragment that shows upcoming races.
 */
public class NextRacesFragment extends BaseQueryFragment<NextRacesFragment.OnNextRaceSelectedListener> implements AdapterView.OnItemClickListener {

    /**
     * Callback interface that all activities using this fragment must implement.
     */
    public interface OnNextRaceSelectedListener extends BaseQueryFragmentCallback {
        /**
         * Receives the race behind the tapped row from onItemClick.
         */
        void onNextRaceSelected(NextRace nextRace);
    }

    /**
     * Created in onCreate, so it exists before onCreateView binds it to the ListView; refreshView
     * only changes its contents.
     */
    private NextRaceAdapter listAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listAdapter = new NextRaceAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_next_races, null);

        ListView listView = view.findViewById(R.id.next_races_listView);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        progressBar = view.findViewById(R.id.next_races_progressBar);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();

        // No key or null check is needed here, so the listener is removed on every stop.
        ServerQuery.getInstance().removeNextRacesListener(this);
    }

    @Override
    public void refreshData() {
        // A true result shows the progress bar; anything else hides it.
        boolean refreshing = ServerQuery.getInstance().refreshNextRacesAsync(this);
        if (refreshing) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refreshView() {
        // Clearing before the loop drops races from an earlier refresh; rows are then added in
        // DataProvider's order.
        listAdapter.notifyDataSetInvalidated();
        listAdapter.clear();

        for (NextRace nextRace : DataProvider.getInstance().getNextRaces()) {
            listAdapter.add(nextRace);
        }

        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows map one to one to adapter items, since this list has no header rows.
        NextRace nextRace = listAdapter.getItem(position);
        callback.onNextRaceSelected(nextRace);
    }

    public static class NextRaceAdapter extends ArrayAdapter<NextRace> {

        private LayoutInflater inflater;

        public NextRaceAdapter(Context context) {
            super(context, 0);

            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NextRace nextRace = getItem(position);

            View rowView = convertView;
            ViewHolder viewHolder;
            if (rowView == null || !(rowView.getTag() instanceof ViewHolder)) {
                rowView = inflater.inflate(R.layout.next_races_item, null);

                viewHolder = new ViewHolder();
                viewHolder.type = rowView.findViewById(R.id.next_races_item_type);
                viewHolder.race = rowView.findViewById(R.id.next_races_item_race);
                viewHolder.time = rowView.findViewById(R.id.next_races_item_time);
                viewHolder.flag = rowView.findViewById(R.id.next_races_item_flag);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            // With a null item the recycled row keeps whatever content it showed before; only its
            // background is set below.
            if (nextRace != null) {
                long minutesToRace = 0;
                if (nextRace.getDate() != null) {
                    // Integer division by 60000 truncates toward zero: a start 150000 ms ahead
                    // gives 2 and one 90000 ms past gives -1, while a missing date leaves 0.
                    minutesToRace = (nextRace.getDate().getTime() - (new Date()).getTime()) / (1000 * 60);
                }

                viewHolder.type.setImageResource(StaticData.translateRaceTypeImage(nextRace.getType()));
                // Formats the number, a period and the track, so race 5 shows as "5. " followed by
                // the track name.
                viewHolder.race.setText(String.format(Locale.US, "%d. %s", nextRace.getNumber(), nextRace.getTrack()));
                viewHolder.time.setText(String.format(Locale.US, "%d m", minutesToRace));
                viewHolder.flag.setImageResource(StaticData.getFlagResourceForCodelong(nextRace.getCountry()));
            }

            // Even positions get darkgray and odd ones darkergray.
            if (position % 2 == 0) {
                rowView.setBackgroundResource(R.color.darkgray);
            } else {
                rowView.setBackgroundResource(R.color.darkergray);
            }

            return rowView;
        }

        static class ViewHolder {
            ImageView type;
            TextView race;
            TextView time;
            ImageView flag;
        }
    }
}
