/*
 * Lets the user place between one and eight identical spot bets on the pool named in the
 * arguments, at the pool's minimum stake. A tap on the bet button first checks the bet with the
 * server, then asks for confirmation showing the checked amount multiplied by the chosen count,
 * and on "yes" sends one bet request per count. Each request reports back through finishedBet,
 * which counts outcomes and, once all have arrived, shows a summary and releases the screen. The
 * betInProgress flag links these steps: it blocks a second check and any count change until the
 * round ends or the user declines.
 */
package com.ixberex.gtbetapp.gui.bet;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ixberex.gtbetapp.R;
import com.ixberex.gtbetapp.data.BetResponse;
import com.ixberex.gtbetapp.data.BetTypes;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.StaticData;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.Pool;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.data.entity.Wager;
import com.ixberex.gtbetapp.gui.BaseQueryFragment;
import com.ixberex.gtbetapp.logic.ServerQuery;
import com.ixberex.gtbetapp.logic.ServerResponseHandler;
import com.ixberex.gtbetapp.logic.Utility;

import java.util.ArrayList;
import java.util.List;

public class SpotBetFragment extends BaseBetFragment<SpotBetFragment.OnBetFinishedListener> {
    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    protected final String LOG_TAG = getClass() .getSimpleName();
    private final String BUNDLE_KEY_COUNT = "BUNDLE_KEY_COUNT";
    /**
     * Argument key holding the pool name, which onCreate resolves against the race into the pool.
     */
    public static final String EXTRA_POOL_NAME = "SpotBetFragment.EXTRA_POOL_NAME";

    private Pool pool = null;
    /**
     * Number of identical bets to place, chosen from the grid buttons; starts at 1 and survives
     * recreation through BUNDLE_KEY_COUNT.
     */
    private int count = 1;

    protected TextView bettypeTextView = null;
    protected TextView stakeTextView = null;
    protected TextView amountTextView = null;
    protected TextView totalTextView = null;
    protected GridView gridView = null;

    /**
     * Set when a check starts; cleared on a check error, when the confirmation is declined, or
     * when every placed bet has reported back.
     */
    private boolean betInProgress = false;
    /**
     * Outcome tallies for the current round, reset in placeBets and compared against count in
     * finishedBet.
     */
    private int successCount = 0;
    private int failCount = 0;
    /**
     * Leg summary of the most recent successful wager, shown when exactly one bet succeeded.
     */
    private String legsummary="";


    /**
     * Host callback; finishBetting is called when the needed race or pool is missing, and when the
     * user acknowledges the success dialog.
     */
    public interface OnBetFinishedListener extends BaseQueryFragment.BaseQueryFragmentCallback {
        void finishBetting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if(getArguments() != null) {
            String poolname = getArguments().getString(EXTRA_POOL_NAME);
            pool = DataProvider.getInstance().getPoolByRaceAndName(race, poolname);
        }
        // Reset first so a fresh start always begins at one bet; a saved count then overrides it.
        count = 1;
        if(savedInstanceState != null)
            if(savedInstanceState.containsKey(BUNDLE_KEY_COUNT)){
                count = savedInstanceState.getInt(BUNDLE_KEY_COUNT);
            }

        // check if all needed data is available
        if(race == null || pool == null) {
            Log.e(LOG_TAG, "Not enough Data");
            callback.finishBetting();
            return;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the selected count across recreation so the highlighted button and the total stay
        // the same.
        outState.putInt(BUNDLE_KEY_COUNT, count);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Set before the base onCreateView runs, so that call can use this layout.
        fragmentLayout = R.layout.fragment_spotbet;

        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        bettypeTextView = (TextView)fragmentView.findViewById(R.id.spotbet_bettype);
        stakeTextView = (TextView)fragmentView.findViewById(R.id.spotbet_stake);
        amountTextView = (TextView)fragmentView.findViewById(R.id.spotbet_amount);
        totalTextView = (TextView)fragmentView.findViewById(R.id.spotbet_total);
        gridView = (GridView)fragmentView.findViewById(R.id.spotbet_grid);
        // Without its data the screen has asked to be closed in onCreate, and stays empty.
        if(race == null || pool == null)
            return fragmentView;

        // The meeting is looked up here; later code also takes its currency symbol from the
        // meeting.
        Meeting m = DataProvider.getInstance().getMeetingById(race.getMeeting().getMeetingId());
        DataProvider.getInstance().getCountryById(m.getCountry().getId());
        // The buttons' tags carry their count values, which the click handler and refreshView read
        // back.
        ButtonAdapter betButtonAdapter = new ButtonAdapter(getActivity());
        // one button per selectable bet count, 1 to 8
        for(int i = 1 ; i <= 8 ; i++ ){
            betButtonAdapter.add(i);
        }
        gridView.setAdapter(betButtonAdapter);
        Button bet = (Button)fragmentView.findViewById(R.id.spotbet_button);
        bet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBet();
            }
        });
        // Fills the labels and highlights the button matching the current or restored count.
        refreshView();

        return fragmentView;
    }

    /**
     * Builds a single leg of space-separated "S" marks, one per horse the pool's bet type needs;
     * for example 3 gives "S S S". A result of 0 or 1 still yields the single "S" written before
     * the loop.
     */
    private List<String> makeLegs() {
        String leg = "S";
        for(int i=1 ; i < BetTypes.getInstance().getPoolNumberOfHorses(pool.getName(), 0) ; i++)
            leg += " S";
        List<String> legs = new ArrayList<String>();
        legs.add(leg);
        return legs;
    }

    /**
     * Validates the bet with the server for one stake before any money is committed; the returned
     * amount and combination count feed confirmBet and placeBets.
     */
    protected void checkBet() {
        if(betInProgress)
            return;
        betInProgress = true;

        // The check always uses the pool's minimum stake; the chosen count is applied only later,
        // in the confirmation text and the number of bet requests.
        ServerQuery.getInstance().checkBetForRace(
                race, pool, pool.getMinstake(), makeLegs(), false,
                new ServerResponseHandler<BetResponse>() {
                    @Override
                    public void onSuccess(BetResponse response) {
                        if (progressBar.isShown())
                            progressBar.setVisibility(View.INVISIBLE);
                        if (response == null) {
                            Log.e(LOG_TAG, "confirmBet: BetResponse is null");
                            alert(getString(R.string.connection_error), getString(R.string.connection_error_failed), getString(android.R.string.ok));
                            betInProgress = false;
                            return;
                        }
                        // A non-zero status means the server rejected the check; its text comes
                        // from translateBetStatus and the flag is cleared so the user can try
                        // again.
                        if (response.getStatus() != 0) {
                            String message = String.format(getString(R.string.error_message), StaticData.translateBetStatus(response.getStatus()));
                            alert(getString(R.string.bet_invalid), message, getString(android.R.string.ok));
                            betInProgress = false;
                            return;
                        }
                        refreshView();
                        confirmBet(response);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (progressBar.isShown())
                            progressBar.setVisibility(View.INVISIBLE);
                        Log.e(LOG_TAG, "confirmBet: " + error.getClass().getSimpleName() + " - " + error.getMessage());
                        alert(getString(R.string.connection_error), getString(R.string.connection_error_failed), getString(android.R.string.ok));

                        betInProgress = false;
                    }
                }
        );
        // Shown once the request is issued; both handlers hide it again.
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the confirmation text from the checked amount times count. Amounts are in hundredths,
     * so an amount of 250 with count 3 shows 7.50; the euro figure is added only when the server
     * returned one above zero.
     */
    protected void confirmBet(final BetResponse response) {
        Meeting meeting = DataProvider.getInstance().getMeetingById(race.getMeeting().getMeetingId());

        // Create a dialog to request the confirmation
        String currency = StaticData.translateCurrencyToSymbol(meeting.getCurrency());
        String message = "";
        if(response.getAmount_eur() > 0) {
            message = String.format(getString(R.string.confirm_bet_text_2currencies), formatAmount(response.getAmount()*count) , currency, formatAmount(response.getAmount_eur()*count));
        } else {
            message = String.format(getString(R.string.confirm_bet_text), formatAmount(response.getAmount()*count), currency);
        }
        alert(getString(R.string.confirm_bet), message,
                getString(android.R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Placing the bets keeps betInProgress set; only finishedBet clears it
                        // after every request has reported back.
                        placeBets(response);
                        dialog.cancel();
                    }
                },
                getString(android.R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // set not in progress when we cancel...
                        betInProgress = false;
                        dialog.cancel();
                    }
                });
    }

    /**
     * Sends count separate requests with the same leg and a total of minimum stake times the
     * number of combinations from the check. For example, a stake of 100 and 6 combinations gives
     * 600.
     */
    public void placeBets(BetResponse response)
    {
        int totalamount = pool.getMinstake() * response.getCombinationsCount();
        List<String> legs = makeLegs();

        progressBar.setVisibility(View.VISIBLE);
        // Counters and summary are reset before any request goes out, so finishedBet sees only
        // this round's results.
        successCount = 0;
        failCount = 0;
        legsummary = "";
        for(int c = 0 ; c < count ; c++) {
            // A false return means no request was sent (logged as no user being logged in); it
            // counts as a failure at once, so the round can still finish.
            if(!ServerQuery.getInstance().betForRace(race, pool, pool.getMinstake(), totalamount, legs, false,
                    new ServerResponseHandler<Wager>() {
                        @Override
                        public void onSuccess(Wager wager) {
                            if (wager == null) {
                                Log.e(LOG_TAG, "onBetConfirm: Wager is null");
                                alert(getString(R.string.connection_error), getString(R.string.connection_error_failed), getString(android.R.string.ok));
                                finishedBet(false);
                                return;
                            }
                            // Only status 80 counts as placed; any other status is shown through
                            // translateBetStatus and counted as a failure.
                            if (wager.getStatus() != 80) {
                                String message = String.format(getString(R.string.error_message), StaticData.translateBetStatus(wager.getStatus()));
                                alert(getString(R.string.bet_invalid), message, getString(android.R.string.ok));
                                finishedBet(false);
                                return;
                            }
                            legsummary = wager.getLegsummary();
                            finishedBet(true);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            Log.e(LOG_TAG, "onBetConfirm: " + error.getClass().getSimpleName() + " - " + error.getMessage());
                            alert(getString(R.string.connection_error), getString(R.string.connection_error_failed), getString(android.R.string.ok));
                            finishedBet(false);
                            return;
                        }
                    }
            )) {
                Log.e(LOG_TAG, "onBetConfirm: No user logged in!");
                finishedBet(false);
            }
        }
    }

    /**
     * Called once per requested bet, from a handler or from the send check. When the tally reaches
     * count, for example 2 successes plus 1 failure with count 3, it ends the round. A success
     * dialog appears only if at least one bet succeeded, and its OK closes the screen through the
     * callback.
     */
    private void finishedBet(boolean success) {
        if(success) {
            successCount++;
        } else {
            failCount++;
        }
        // Compares with count, so count must not change mid-round; setCount refuses changes while
        // betInProgress is set.
        if(successCount + failCount >= count) {
            if(successCount>0) {
                // One success shows that wager's leg summary; several show only how many
                // succeeded.
                if (successCount == 1) {
                    alert(
                            getString(R.string.placing_bet_success),
                            String.format(getString(R.string.placing_bet_success_text), legsummary),
                            getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    callback.finishBetting();
                                }
                            });
                } else {
                    alert(
                            getString(R.string.placing_bet_success),
                            String.format(getString(R.string.placing_spotbet_success_text), successCount),
                            getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    callback.finishBetting();
                                }
                            });
                }
            }
            // Cleared even when every bet failed; the screen then stays open after the per-bet
            // error alerts so the user can retry.
            betInProgress = false;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ignored while a check or bets are running, because confirmBet and finishedBet both rely on
     * count.
     */
    private void setCount(int cnt) {
        if(betInProgress)
            return;
        count = cnt;
        refreshView();
    }


    @Override
    public void refreshView()
    {
        super.refreshView();
        if(race == null || pool == null)
            return;

        bettypeTextView.setText(BetTypes.getInstance().getPoolDisplayname(pool.getName(), 0));
        stakeTextView.setText(formatAmountCurrency(pool.getMinstake()));
        amountTextView.setText(String.valueOf(count));
        // Total is the minimum stake times count in hundredths, for example 200 times 4 gives 8.00
        // plus the meeting's currency symbol.
        totalTextView.setText(formatAmountCurrency(pool.getMinstake()*count));

        // set the correct button graphics
        for(int n= 0 ; n<gridView.getChildCount() ; n++) {
            Button b = (Button)gridView.getChildAt(n);
            int ticks = (Integer)b.getTag();
            if(ticks == count) {
                b.setBackgroundResource(R.color.green);
                b.setTextColor(ContextCompat.getColor(getContext(), R.color.white ));
            } else {
                b.setBackgroundResource(R.color.lightgray);
                b.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
            }
        }
    }

    /**
     * Converts an amount in hundredths to whole units before formatting, so 750 becomes 7.50.
     */
    private String formatAmount(int amount) {
        float amnt = ((float)amount)/100f;
        return Utility.formatCurrency(amnt);
    }

    /**
     * Same conversion as formatAmount, followed by the currency symbol of the race's meeting.
     */
    private  String formatAmountCurrency(int amount) {
        Meeting meeting = DataProvider.getInstance().getMeetingById(race.getMeeting().getMeetingId());
        float amnt = ((float)amount)/100f;
        return String.format("%s %s", Utility.formatCurrency(amnt), StaticData.translateCurrencyToSymbol(meeting.getCurrency()));
    }

    /**
     * Renders each count value as a square button that sets the fragment's count when tapped.
     */
    public class ButtonAdapter extends ArrayAdapter<Integer> {

        public ButtonAdapter(Context context) {
            super(context, 0);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Integer ticks = getItem(position);

            Button button;
            // Builds and styles a button only when there is no reusable view; a reused button
            // keeps its old colours until refreshView restyles it.
            if (convertView == null || !(convertView instanceof Button)) {
                button = new Button(getContext());

                // Converts 60 density-independent pixels to physical pixels so the buttons keep
                // the same on-screen size on any density.
                int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                AbsListView.LayoutParams buttonLayoutParam = new AbsListView.LayoutParams(px, px);
                button.setLayoutParams(buttonLayoutParam);
                button.setPadding(0,0,0,0);
                button.setGravity(Gravity.CENTER);
                button.setTextSize(18);
                if(ticks != null && ticks.intValue() == count) {
                    button.setBackgroundResource(R.color.green);
                    button.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                } else {
                    button.setBackgroundResource(R.color.lightgray);
                    button.setTextColor( ContextCompat.getColor(getContext(), R.color.gray));
                }

                button.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reads the tag at click time, so a reused button reports the
                                // count it currently shows.
                                setCount((Integer) view.getTag());
                            }
                        }
                );
            } else {
                button = (Button)convertView;
            }

            button.setText(ticks.toString());
            // Set on every call, new or reused, because the click handler and refreshView both
            // read the count from this tag.
            button.setTag(ticks);

            return button;
        }
    }
}
