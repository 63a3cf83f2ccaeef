/*
 * Adds a betting pool to the race header: onCreate requires a race, then reads the pool name and
 * multi number from the arguments and looks up that race's pool, and onCreateView titles the view
 * with the pool's display name. The inflater is kept for subclasses, and the listener interface
 * carries bet and spot-bet choices to the host. onPoolChanged is an empty hook for subclasses.
 */
package com.ixberex.gtbetapp.gui.bet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixberex.gtbetapp.R;
import com.ixberex.gtbetapp.data.BetTypes;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Pool;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.gui.BaseQueryFragment;

import java.util.List;

public class BaseBetSelectionFragment extends BaseBetFragment<BaseBetSelectionFragment.OnBetSelectionButtonClickedListener> {
    // Fragment arguments
    public static final String POOL_NAME = "BaseBetSelectionFragment.POOL_NAME";
    public static final String MULTI_NUMBER = "BaseBetSelectionFragment.MULTI_NUMBER";
    protected Pool pool = null;
    protected int multiNumber = 0;

    protected LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain arguments
        if (race == null) throw new IllegalArgumentException("No Race selected");
        // getArguments is non-null here, since a null bundle leaves race null and the check above
        // throws first.
        String poolname = getArguments().getString(POOL_NAME);
        pool = DataProvider.getInstance().getPoolByRaceAndName(race, poolname);
        // Defaults to 0 when absent; it is combined with the pool name to build the displayed
        // title.
        multiNumber = getArguments().getInt(MULTI_NUMBER, 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // Kept so code running after onCreateView can inflate further views.
        this.inflater = inflater;

        // Set the bet title
        TextView title = (TextView) fragmentView.findViewById(R.id.title);
        // pool must have been found in onCreate, otherwise pool.getName() fails here.
        title.setText(BetTypes.getInstance().getPoolDisplayname(pool.getName(), multiNumber));

        return fragmentView;
    }


    @Override
    public void serverCallSucceeded() {
        super.serverCallSucceeded();
    }


    public interface OnBetSelectionButtonClickedListener extends BaseQueryFragment.BaseQueryFragmentCallback {
        void onBetSelected(Race race, Pool pool, List<String> selection, boolean quick, ProgressBar progressBar);
        void onSpotBetSelected(Race race, Pool pool);
    }


    /**
     * Empty by default; subclasses can override it to react when the pool changes.
     */
    protected void onPoolChanged() {

    }
}
