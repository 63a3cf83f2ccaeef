package com.ixberex.gtbetapp.gui.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixberex.gtbetapp.GTBetApp;
import com.ixberex.gtbetapp.R;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Horse;
import com.ixberex.gtbetapp.gui.BaseQueryFragment;
import com.ixberex.gtbetapp.logic.ServerQuery;

import java.util.Locale;

/**
 * Class for displaying favorites data in list view.
 *
 * <p>
 * Required parameters for fragment:
 * <ul><li>none</li></ul>
 * <p>
 *     The attached {@link OnFavoriteSelectedListener} callback is called when the user
 *     clicks a certain favorite.
 * </p>
 */
public class FavoritesFragment extends BaseQueryFragment<FavoritesFragment.OnFavoriteSelectedListener> implements AdapterView.OnItemClickListener, IFavoritesChanged {

    public static final String EXTRA_DATE = "MeetingListFragment.EXTRA_DATE";

    private HorseAdapter listAdapter = null;

    /* LIFECYCLE */

    /**
     * Creates the fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listAdapter = new HorseAdapter(getActivity());
    }

    /**
     * Creates the user interface for the fragment. 
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_favorites, null);

        ListView listView = (ListView) fragmentView.findViewById(R.id.favorites_listView);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        progressBar = (ProgressBar) fragmentView.findViewById(R.id.favorites_progressBar);

        return fragmentView;
    }

    /**
     * This fragment has no identifier.
     */
    @Override
    public int getFragmentId() {

        // -1 is returned because this fragment has no identifier.
        return -1; // No id;
    }

    /**
     * Tries to unregister data receiver on activity stop so long running
     * queries are not blocking.
     */
    @Override
    public void onStop() {
        super.onStop();

        // Unlike the account listener, this one is removed without a login key.
        ServerQuery.getInstance().removeFavoritesListener(this);
    }

    /* DATA HELPERS */

    /**
     * Requests the favorites from the server query and shows the
     * progress bar while the request is running.
     */
    @Override
    public void refreshData() {
        // Without a login nothing is requested and the progress bar keeps its current state.
        if (GTBetApp.getApplication().getCurrentLogin() == null)
            return;

        // The bar is visible only while refreshFavoritesAsync reports true. Otherwise it is
        // hidden.
        if (ServerQuery.getInstance().refreshFavoritesAsync(this))
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Updates the user defined favorites list.
     */
    @Override
    public void refreshView() {
        // Without a login the list is left as it was, not cleared.
        if (GTBetApp.getApplication().getCurrentLogin() == null)
            return;

        // The whole list is rebuilt from DataProvider's favorites on every refresh.
        listAdapter.notifyDataSetInvalidated();
        listAdapter.clear();

        for(Horse h: DataProvider.getInstance().getFavorites())
            listAdapter.add(h);

        listAdapter.notifyDataSetChanged();
    }

    /**
     * Called when the user selects a single favorite.
     * @param view        View item object
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Horse horse = listAdapter.getItem(position);
        callback.onFavoriteSelected(horse);
    }

    /**
     * Called when the favorites are changed; refreshes the list.
     */
    @Override
    public void favoritesChanged() {
        // This only redraws from DataProvider and sends no server request. It is skipped when no
        // login exists.
        refreshView();
    }

    /**
     * Interface definition for a callback to be invoked when the user
     * selects a horse in the list.
     */
    public interface OnFavoriteSelectedListener extends BaseQueryFragmentCallback {

        /**
         * Called when the user selects a certain horse.
         */
        void onFavoriteSelected(Horse horse);
    }

    /**
     * List adapter for single favorite items to display rows
     * in the listview.
     */
    public static class HorseAdapter extends ArrayAdapter<Horse> {

        private LayoutInflater inflater;

        public HorseAdapter(Activity context) {
            super(context, 0);
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Retrieves the view from list item using custom {@link FavoritesFragment.HorseAdapter.ViewHolder}
         * and displaying the horse data as text views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Horse horse = getItem(position);
            View view = convertView;
            ViewHolder holder;

            // Only rows tagged with this adapter's ViewHolder are reused.
            if(view == null || !(view.getTag() instanceof ViewHolder)) {
                view = inflater.inflate(R.layout.favorites_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.favorites_item_name);
                holder.details = (TextView) view.findViewById(R.id.favorites_item_details);
                holder.trainer = (TextView) view.findViewById(R.id.favorites_item_trainer);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.name.setText(horse.getName());
            // For example, age 5 renders as "5", the years_short string, then the gender in
            // parentheses.
            holder.details.setText(String.format(Locale.getDefault(), "%d%s (%s)",
                    horse.getAge(), getContext().getString(R.string.years_short), horse.getGender()));
            holder.trainer.setText(String.format(Locale.getDefault(), "%s: %s",
                    getContext().getString(R.string.trainer), horse.getTrainer()));

            return view;
        }

        /**
         * Holder pattern implementation using a static holder class that
         * stores every attribute of a single horse used in the
         * {@link FavoritesFragment.HorseAdapter#getView(int, View, ViewGroup)} method.
         * <p>
         *     Do not use final because it contains view elements that can change.
         * </p>
         */
        static class ViewHolder
        {
            TextView name;
            TextView details;
            TextView trainer;
        }
    }
}
