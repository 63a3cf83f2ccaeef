package com.ixberex.gtbetapp.gui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixberex.gtbetapp.GTBetApp;
import com.ixberex.gtbetapp.R;
import com.ixberex.gtbetapp.data.BetTypes;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.StaticData;
import com.ixberex.gtbetapp.data.entity.Login;
import com.ixberex.gtbetapp.data.entity.Wager;
import com.ixberex.gtbetapp.gui.BaseQueryFragment;
import com.ixberex.gtbetapp.gui.FontManager;
import com.ixberex.gtbetapp.logic.ServerQuery;
import com.ixberex.gtbetapp.logic.Utility;

import java.util.Locale;

/**
 * Class for showing account login state data like balance
 * and active wagers / bets.
 *
 * <p>
 * Required parameters for fragment:
 * <ul><li>none</li></ul>
 * <p>
 *     The attached {@link OnWagerSelectedListener} callback is called when the user
 *     selects a bet in the list and when the user wants to log out.
 * </p>
 */
public class AccountInfoFragment extends BaseQueryFragment<AccountInfoFragment.OnWagerSelectedListener> implements AdapterView.OnItemClickListener {

    private WagerAdapter listAdapter = null;
    private Login login;
    private TextView accountTextView = null;
    private TextView balanceTextView = null;

    /* LIFECYCLE */

    /**
     * Creates the fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listAdapter = new WagerAdapter(getActivity());
        // Read once here and never reread, so refreshData, refreshView and onStop all use the same
        // Login instance. The listener is removed with the same login it was registered with.
        login = GTBetApp.getApplication().getCurrentLogin();
    }

    /**
     * Creates the user interface for the fragment. 
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_account_info, null);

        ListView listView = (ListView) fragmentView.findViewById(R.id.account_info_listView);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        progressBar = (ProgressBar) fragmentView.findViewById(R.id.account_info_progressBar);

        accountTextView = (TextView) fragmentView.findViewById(R.id.account_info_account);
        balanceTextView = (TextView) fragmentView.findViewById(R.id.account_info_balance);

        Button logoutButton = (Button) fragmentView.findViewById(R.id.account_info_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert(getString(R.string.confirm_logout_title),
                        getString(R.string.confirm_logout_text),
                        getString(android.R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The logout callback runs before the dialog is dismissed. The
                                // dialog is closed either way.
                                callback.logout();
                                dialog.cancel();
                            }
                        },
                        getString(android.R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }
                );

            }
        });

        return fragmentView;
    }

    /**
     * Tries to unregister data receiver on activity stop so long running
     * queries are not blocking.
     */
    @Override
    public void onStop() {
        super.onStop();

        // The listener is removed with the login captured in onCreate, which is the key used when
        // refreshAccountInfoAsync registered it.
        ServerQuery.getInstance().removeAccountInfoListener(login, this);
    }

    /* DATA HELPERS */

    /**
     * Requests the account data from the server query and shows the
     * progress bar while the request is running.
     */
    @Override
    public void refreshData() {
        // The progress bar is shown only when refreshAccountInfoAsync returns true. A false return
        // hides it, so a stale spinner from an earlier call is cleared too.
        if (ServerQuery.getInstance().refreshAccountInfoAsync(login, this))
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Updates the account and balance data. Clears and refills
     * the wager adapter.
     */
    @Override
    public void refreshView() {
        accountTextView.setText(login.getLoginname());
        balanceTextView.setText(String.format("%s €", Utility.formatCurrency(login.getBalance())));

        // The list is rebuilt from DataProvider on every refresh rather than merged. An empty
        // result leaves an empty list.
        listAdapter.notifyDataSetInvalidated();
        listAdapter.clear();

        for(Wager w : DataProvider.getInstance().getWagersForLogin(login))
            listAdapter.add(w);

        listAdapter.notifyDataSetChanged();
    }

    /**
     * Called when the user clicks a certain wager in the list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions map one to one to adapter items because the list has no header rows.
        Wager wager = listAdapter.getItem(position);
        callback.onWagerSelected(wager);
    }

    /**
     * Interface definition for a callback to be invoked when the user
     * selects a certain wager or clicks logout.
     */
    public interface OnWagerSelectedListener extends BaseQueryFragmentCallback {

        /**
         * Called when the user clicks logout.
         */
        void logout();

        /**
         * Called when the user selects a certain wager.
         * @param wager Selected wager from the list
         */
        void onWagerSelected(Wager wager);
    }

    /**
     * List adapter for single {@link Wager} items.
     */
    public static class WagerAdapter extends ArrayAdapter<Wager> {

        private LayoutInflater inflater;

        public WagerAdapter(Context context) {
            // Resource id 0 is passed because getView is overridden and inflates its own layout,
            // so ArrayAdapter's default text view is never used.
            super(context, 0);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Wager wager = getItem(position);
            View view = convertView;
            ViewHolder holder;

            // Only a recycled view that carries our ViewHolder tag is reused. Any other view is
            // inflated fresh.
            if(view == null || !(view.getTag() instanceof ViewHolder)) {
                view = inflater.inflate(R.layout.account_info_item, null);
                holder = new ViewHolder();
                holder.flag = (ImageView) view.findViewById(R.id.account_info_item_flag);
                holder.race = (TextView) view.findViewById(R.id.account_info_item_race);
                holder.type = (TextView) view.findViewById(R.id.account_info_item_type);
                holder.id = (TextView) view.findViewById(R.id.account_info_item_id);
                holder.status = (TextView) view.findViewById(R.id.account_info_item_status);
                holder.legs = (TextView) view.findViewById(R.id.account_info_item_legs);
                holder.amount = (TextView) view.findViewById(R.id.account_info_item_amount);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // A resource id above 0 means a flag exists for the country code.
            if (StaticData.getFlagResourceForCodeshort(wager.getMeetingCountry()) > 0) {
                holder.flag.setVisibility(View.VISIBLE);
                holder.flag.setImageResource(StaticData.getFlagResourceForCodeshort(wager.getMeetingCountry()));
            } else {
                // GONE must be set explicitly because a recycled row may still show the flag of an
                // earlier wager.
                holder.flag.setVisibility(View.GONE);
            }

            holder.race.setText(String.format(Locale.getDefault(), "%s | %d. %s",
                    wager.getMeetingTrack().toUpperCase(), wager.getRaceNumber(), getContext().getString(R.string.race)));

            holder.type.setText(String.format(Locale.getDefault(), "%s   %s   %s",
                    BetTypes.getInstance().getPoolDisplayname(wager.getBetType(), 0),
                    Utility.formatDateDMY(wager.getDate()), Utility.formatDateHMS(wager.getDate())));

            holder.id.setText(String.format(Locale.getDefault(), "ID: %d", wager.getTicket()));
            holder.status.setText(StaticData.translateBetStatus(wager.getStatus()));
            // translateBetStatusToColor yields a color resource id, which is resolved through
            // ContextCompat.
            holder.status.setTextColor(ContextCompat.getColor(getContext(),
                    StaticData.translateBetStatusToColor(wager.getStatus())));
            holder.legs.setText(wager.getLegsummary());

            // Net result in cents, computed as winamount minus stake. A stake of 500 with a win of
            // 1200 gives 700, shown as formatCurrency(7.0). A lost stake of 500 with no win gives
            // -500, shown as -5.0.
            double winCent = -1 * wager.getAmount_eur() + wager.getWinamount();

            // The comparison is strict, so a break-even wager (0) is shown on dark red, the same
            // as a loss.
            if(winCent > 0)
                holder.amount.setBackgroundResource(R.color.green);
            else
                holder.amount.setBackgroundResource(R.color.darkred);

            holder.amount.setTypeface(FontManager.getMerriweatherBold(getContext()));
            holder.amount.setText(String.format(Locale.getDefault(), "%s €", Utility.formatCurrency(winCent / 100)));

            return view;
        }

        /**
         * Holder pattern implementation using a static holder class that
         * stores every attribute of a single wager used in the
         * {@link AccountInfoFragment.WagerAdapter#getView(int, View, ViewGroup)} method.
         * <p>
         *     Do not use final because it contains view elements that can change.
         * </p>
         */
        static class ViewHolder
        {
            ImageView flag;
            TextView race;
            TextView type;
            TextView id;
            TextView status;
            TextView legs;
            TextView amount;
        }
    }
}
