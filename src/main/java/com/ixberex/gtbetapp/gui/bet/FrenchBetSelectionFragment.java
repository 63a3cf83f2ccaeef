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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberex.gtbetapp.R;
import com.ixberex.gtbetapp.data.BetTypes;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.Runner;
import com.ixberex.gtbetapp.logic.ServerQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a French bet line from runner buttons, X and SPOT markers, wheel runners after an X and
 * one replacement runner, and passes it on as a single leg.
 */
public class FrenchBetSelectionFragment extends BaseBetSelectionFragment
{
    // number of horses in the race or in the multi-bet leg
    private int numberOfHorses = 0;

    // active runners in the race
    private List<Runner> runners = null;

    // list of the runners which were already selected
    private List<Runner> selectedRunners = null;
    private List<Runner> wheelRunners = null;
    private Runner replacementRunner = null;
    private boolean optionBoxed = false;
    private boolean optionReplacement = false;

    // Dummy runners for the X and spot options
    private Runner runnerDummyX = new Runner(-1);
    /**
     * Ids -1 and -2 are the values getRunnerById maps back to these two instances. X and spot are
     * always recognized by identity (==), so they must stay single instances across a state
     * restore.
     */
    private Runner runnerDummySpot = new Runner(-2);

    // GUI elements
    private TextView textViewFrenchBet = null;
    private GridView gridViewRunners = null;
    private Button buttonSpotBet = null;
    private ImageButton buttonReset = null;
    private Button buttonAll = null;
    private Button buttonX = null;
    private Button buttonBoxed = null;
    private Button buttonReplacement = null;
    private Button buttonSpot = null;
    private TextView textViewOptionsLabel = null;
    private LinearLayout linearLayoutOptions = null;

    private final String BUNDLE_KEY_SELECTED_POOL = "BUNDLE_KEY_SELECTED_POOL";
    private final String BUNDLE_KEY_SELECTED_MULTINUMBER = "BUNDLE_KEY_SELECTED_MULTINUMBER";
    private final String BUNDLE_KEY_SELECTED_RUNNERS = "BUNDLE_KEY_SELECTED_RUNNERS";
    private final String BUNDLE_KEY_WHEEL_RUNNERS = "BUNDLE_KEY_WHEEL_RUNNERS";
    private final String BUNDLE_KEY_REPLACEMENT_RUNNER = "BUNDLE_KEY_REPLACEMENT_RUNNER";
    private final String BUNDLE_KEY_OPTION_BOXED = "BUNDLE_KEY_OPTION_BOXED";
    private final String BUNDLE_KEY_OPTION_REPLACEMENT = "BUNDLE_KEY_OPTION_REPLACEMENT";


    //=============================================================================


    private Runner getRunnerById(int runnerId)
    {
        if (runnerId == -1) return runnerDummyX;
        if (runnerId == -2) return runnerDummySpot;
        for (Runner runner : runners)
        {
            if (runner.getRunnerId() == runnerId)
                return runner;
        }
        // this should never happen
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Get all runners in the race
        runners = DataProvider.getInstance().getStartersForRace(race);

        selectedRunners = new ArrayList<Runner>();
        wheelRunners = new ArrayList<Runner>();

        if (savedInstanceState != null)
        {
            // Get the bundle data
            pool = DataProvider.getInstance().getPoolById(
                savedInstanceState.getInt(BUNDLE_KEY_SELECTED_POOL));
            multiNumber = savedInstanceState.getInt(BUNDLE_KEY_SELECTED_MULTINUMBER);

            // getRunnerById searches runners, which is why runners are loaded above before any
            // saved id is resolved.
            ArrayList<Integer> selectedRunnersList =
                savedInstanceState.getIntegerArrayList(BUNDLE_KEY_SELECTED_RUNNERS);
            for (Integer runnerId : selectedRunnersList)
                selectedRunners.add(getRunnerById(runnerId));

            ArrayList<Integer> wheelRunnersList =
                savedInstanceState.getIntegerArrayList(BUNDLE_KEY_WHEEL_RUNNERS);
            for (Integer runnerId : wheelRunnersList)
                wheelRunners.add(getRunnerById(runnerId));

            // The key is written only when a replacement runner existed, so its absence leaves
            // replacementRunner null.
            if (savedInstanceState.containsKey(BUNDLE_KEY_REPLACEMENT_RUNNER))
                replacementRunner =
                    getRunnerById(savedInstanceState.getInt(BUNDLE_KEY_REPLACEMENT_RUNNER));
            optionBoxed = savedInstanceState.getBoolean(BUNDLE_KEY_OPTION_BOXED);
            optionReplacement = savedInstanceState.getBoolean(BUNDLE_KEY_OPTION_REPLACEMENT);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Save the bundle data
        outState.putInt(BUNDLE_KEY_SELECTED_POOL, pool.getPoolId());
        outState.putInt(BUNDLE_KEY_SELECTED_MULTINUMBER, multiNumber);

        // Dummy runners are saved by their negative ids, which getRunnerById turns back into the
        // same dummy instances.
        ArrayList<Integer> selectedRunnersList = new ArrayList<Integer>();
        for (Runner runner : selectedRunners) selectedRunnersList.add(runner.getRunnerId());
        outState.putIntegerArrayList(BUNDLE_KEY_SELECTED_RUNNERS, selectedRunnersList);

        ArrayList<Integer> wheelRunnersList = new ArrayList<Integer>();
        for (Runner runner : wheelRunners) wheelRunnersList.add(runner.getRunnerId());
        outState.putIntegerArrayList(BUNDLE_KEY_WHEEL_RUNNERS, wheelRunnersList);

        if (replacementRunner != null)
            outState.putInt(BUNDLE_KEY_REPLACEMENT_RUNNER, replacementRunner.getRunnerId());
        outState.putBoolean(BUNDLE_KEY_OPTION_BOXED, optionBoxed);
        outState.putBoolean(BUNDLE_KEY_OPTION_REPLACEMENT, optionReplacement);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Select the layout of this fragment
        fragmentLayout = R.layout.fragment_french_bet_selection;

        // Inflate the layout via the parent fragment
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        // get references to the GUI elements
        textViewFrenchBet = (TextView) fragmentView.findViewById(R.id.bet_selection_french_bet);
        gridViewRunners = (GridView) fragmentView.findViewById(R.id.bet_selection_gridview);
        buttonSpotBet = (Button) fragmentView.findViewById(R.id.bet_selection_button_spot_bet);
        buttonReset = (ImageButton) fragmentView.findViewById(R.id.bet_selection_button_reset);
        buttonAll = (Button) fragmentView.findViewById(R.id.bet_selection_button_all);
        buttonX = (Button) fragmentView.findViewById(R.id.bet_selection_button_x);
        buttonBoxed = (Button) fragmentView.findViewById(R.id.bet_selection_button_boxed);
        buttonReplacement = (Button) fragmentView.findViewById(R.id.bet_selection_button_replacement);
        buttonSpot = (Button) fragmentView.findViewById(R.id.bet_selection_button_spot);
        textViewOptionsLabel = (TextView) fragmentView.findViewById(R.id.bet_selection_option_buttons_label);
        linearLayoutOptions = (LinearLayout) fragmentView.findViewById(R.id.bet_selection_option_buttons);

        // Get the country data
        Meeting meeting = DataProvider.getInstance().getMeetingById(race.getMeeting().getMeetingId());
        DataProvider.getInstance().getCountryById(meeting.getCountry().getId());

        // Setup the confirm button
        Button confirmButton = (Button) fragmentView.findViewById(R.id.bet_selection_button);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                confirmSelection();
            }
        });

        // Retrieve the number of horses in the pool/leg
        numberOfHorses = BetTypes.getInstance().getPoolNumberOfHorses(pool.getName(), multiNumber);

        // Set the states of GUI elements
        setBoxedOption(optionBoxed);
        // Restored options are applied only here, after the button references exist, since both
        // setters restyle their buttons.
        setReplacementOption(optionReplacement);

        // Attach the listeners
        buttonSpotBet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                buttonSpotBetClicked();
            }
        });
        buttonReset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                buttonResetClicked();
            }
        });
        buttonAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                buttonAllClicked();
            }
        });
        buttonX.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                buttonXClicked();
            }
        });
        buttonBoxed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                buttonBoxedClicked();
            }
        });
        buttonReplacement.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                buttonReplacementClicked();
            }
        });
        buttonSpot.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                buttonSpotClicked();
            }
        });

        return fragmentView;
    } // onCreateView


    /**
     * The whole French bet travels as a single string in a one-element list.
     */
    protected void confirmSelection()
    {
        if (pool == null) return; // this should never happen

        // Make the french bet line and list with its legs
        List<String> legsAsStrings = new ArrayList<String>();
        legsAsStrings.add(makeBetString());

        // Pass the selection to the callback method
        callback.onBetSelected(race, pool, legsAsStrings, optionBoxed, progressBar);
        // The progress bar is shown once the selection has been handed to the callback.
        progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * numberOfHorses is recomputed before the reset, because the reset refreshes the option
     * buttons, which read it.
     */
    @Override
    protected void onPoolChanged()
    {
        super.onPoolChanged();

        // update the number of horses
        numberOfHorses = BetTypes.getInstance().getPoolNumberOfHorses(pool.getName(), multiNumber);

        // reset the selected runners numbers
        buttonResetClicked();
    } // onPoolChanged


    @Override
    public void onStop()
    {
        super.onStop();

        // Remove this fragment from the list of the observers to the following entity
        if (race != null)
            ServerQuery.getInstance().removeRaceForBetListener(race, this);
    }


    /**
     * The progress bar stays visible only when the asynchronous refresh was actually started.
     */
    @Override
    public void refreshData()
    {
        // Request the server to refresh the race and runners data
        if (ServerQuery.getInstance().refreshRaceForBetAsync(race, this))
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.INVISIBLE);
    } // refreshData


    /**
     * A new adapter is built on every refresh, so all runner buttons are recreated from the
     * current runners list.
     */
    @Override
    public void refreshView()
    {
        super.refreshView();

        // Configure the runner adapter
        RunnerAdapter runnerAdapter = new RunnerAdapter(getActivity());
        for (Runner runner : runners) runnerAdapter.add(runner);
        gridViewRunners.setAdapter(runnerAdapter);

        // Refresh GUI elements
        refreshBetString();
        refreshOptionButtons();
    }


    /**
     * The checks are applied in order and later ones win: a runner that is both a banker and the
     * replacement is drawn orange. Non-starters are always dark gray, whatever their selection.
     */
    private void redrawButton(Button button)
    {
        int backgroundRessource = R.drawable.background_button_gray;
        int textColor = R.color.gray;

        if (! isButtonActive(button))
        {
            backgroundRessource = R.drawable.background_button_darkgray;
            textColor = R.color.white;
        }
        else // button is active
        {
            // Get the runner for this button
            Runner runner = (Runner) button.getTag();

            // Bankers and wheel runners share the same green style.
            if (selectedRunners.contains(runner))
            {
                backgroundRessource = R.drawable.background_button_green;
                textColor = R.color.white;
            }

            if (wheelRunners.contains(runner))
            {
                backgroundRessource = R.drawable.background_button_green;
                textColor = R.color.white;
            }

            if (replacementRunner == runner)
            {
                backgroundRessource = R.drawable.background_button_orange;
                textColor = R.color.white;
            }
        }

        // Set the button background and text color
        button.setBackgroundResource(backgroundRessource);
        button.setTextColor(ContextCompat.getColor(getContext(), textColor));
    } // redrawButton


    /**
     * A button is active only when its tagged runner is a starter; the tag must be a Runner.
     */
    private boolean isButtonActive(Button button)
    {
        // Get the runner for this button
        Runner runner = (Runner)button.getTag();
        return runner.isStarter();
    }


    private void refreshBetString()
    {
        String betString = makeBetString();
        textViewFrenchBet.setText(betString);
        // The reset button is shown only when there is something to clear.
        if (betString.length() == 0)
            buttonReset.setVisibility(View.INVISIBLE);
        else
            buttonReset.setVisibility(View.VISIBLE);
    }


    /**
     * Bankers and markers in selection order, then "R" and the wheel runners, then the replacement
     * in brackets. Example: bankers 3, X, 7, wheel 2 and 5, replacement 9 give "3 X 7 R 2 5 (9)".
     * Start numbers are used here, not the program numbers on the buttons.
     */
    private String makeBetString()
    {
        String betString = "";
        for (Runner runner : selectedRunners)
        {
            // take spot bet
            if (runner == runnerDummySpot)
            {
                betString += "S ";
                continue;
            }
            // take X into account
            if (runner == runnerDummyX)
            {
                betString += "X ";
                continue;
            }

            betString += Integer.toString(runner.getStartnr()) + " ";
        }

        // take wheel into account
        if (wheelRunners.size() > 0)
        {
            // The "R" marker is written only when at least one wheel runner exists.
            betString += "R " ;
            for (Runner runner : wheelRunners)
            {
                betString += Integer.toString(runner.getStartnr()) + " ";
            }
        }

        // take replacement into account
        if (replacementRunner != null)
        {
            betString += String.format("(%d) ", replacementRunner.getStartnr());
        }

        // remove the last space
        if (betString.length() > 0)
            betString = betString.substring(0, betString.length() - 1);

        return betString;
    }


    // is the pool a spot pool?
    private boolean isButtonSpotBetActive()
    {
        return BetTypes.getInstance().poolIsSpot(pool.getName());
    }


    // does the pool has an ALL option?
    private boolean isButtonAllActive()
    {
        return BetTypes.getInstance().poolIsAll(pool.getName());
    }


    // does the pool has an X option?
    private boolean isButtonXActive()
    {
        // X markers take banker slots, so the X is offered only while the selection is below
        // numberOfHorses, with no SPOT, and with fewer than numberOfHorses-1 X.
        if (! BetTypes.getInstance().poolIsWheel(pool.getName()))
            return false; // this is not a wheel pool

        // can still add runners?
        if (selectedRunners.size() >= numberOfHorses)
            return false; // already has the required number of runners selected

        // cannot have an X if has a SPOT
        for (Runner runner : selectedRunners)
        {
            // X and SPOT are mutually exclusive; isButtonSpotActive applies the same rule the
            // other way.
            if (runner == runnerDummySpot) return false;
        }

        // pool has an X option with each runner selected
        // as long as we don't have the N-1 X yet
        int numberOfX = 0;
        for (Runner runner : selectedRunners)
        {
            if (runner == runnerDummyX) ++numberOfX;
        }
        // Example: with numberOfHorses 4, at most 3 X can be added.
        return (numberOfX < numberOfHorses-1);
    }


    // does the pool has a BOXED option?
    private boolean isButtonBoxedActive()
    {
        return BetTypes.getInstance().poolIsBoxed(pool.getName());
    }


    // does the pool has a REPLACEMENT option?
    private boolean isButtonReplacementActive()
    {
        if (! BetTypes.getInstance().poolIsReplacement(pool.getName()))
            return false; // this is not a REPLACEMENT pool

        // when the pool is a wheel, the REPLACEMENT option is not enabled
        // while the full banker selections have not been made yet
        if (selectedRunners.size() < numberOfHorses)
            return false; // not enough banker selected

        // find out how many X are selected
        int numberOfX = 0;
        for (Runner runner : selectedRunners)
        {
            if (runner == runnerDummyX) ++numberOfX;
        }
        // with X present, REPLACEMENT is only offered once there are more wheel runners than X
        return (numberOfX <= 0 || wheelRunners.size() > numberOfX);
    }


    // does the pool has a SPOT option?
    private boolean isButtonSpotActive()
    {
        if (! BetTypes.getInstance().poolIsSpot(pool.getName()))
            return false; // no SPOT option in this pool

        // cannot have a SPOT if has an X
        for (Runner runner : selectedRunners)
        {
            if (runner == runnerDummyX) return false;
        }

        return true;
    }


    // Enable or disable the option buttons
    private void refreshOptionButtons()
    {
        // is the pool a spot pool?
        if (isButtonSpotBetActive())
            buttonSpotBet.setVisibility(View.VISIBLE);
        else
            buttonSpotBet.setVisibility(View.GONE);

        // does the pool has an ALL option?
        if (isButtonAllActive())
            buttonAll.setVisibility(View.VISIBLE);
        else
            buttonAll.setVisibility(View.GONE);

        // Only the X, BOXED, REPLACEMENT and SPOT buttons decide whether the options row is shown;
        // the spot-bet and ALL buttons do not.
        boolean noOption = true;

        // does the pool has an X option?
        if (isButtonXActive())
        {
            // Option buttons are hidden with INVISIBLE so they keep their place in the row, while
            // the spot-bet and ALL buttons use GONE.
            buttonX.setVisibility(View.VISIBLE);
            noOption = false;
        }
        else
            buttonX.setVisibility(View.INVISIBLE);

        // does the pool has a BOXED option?
        if (isButtonBoxedActive())
        {
            buttonBoxed.setVisibility(View.VISIBLE);
            noOption = false;
        }
        else
            buttonBoxed.setVisibility(View.INVISIBLE);

        // does the pool has a REPLACEMENT option?
        if (isButtonReplacementActive())
        {
            buttonReplacement.setVisibility(View.VISIBLE);
            noOption = false;
        }
        else
            buttonReplacement.setVisibility(View.INVISIBLE);

        // does the pool has a SPOT option?
        if (isButtonSpotActive())
        {
            buttonSpot.setVisibility(View.VISIBLE);
            noOption = false;
        }
        else
            buttonSpot.setVisibility(View.INVISIBLE);

        if (noOption)
        {
            textViewOptionsLabel.setVisibility(View.GONE);
            linearLayoutOptions.setVisibility(View.GONE);
        }
        else
        {
            textViewOptionsLabel.setVisibility(View.VISIBLE);
            linearLayoutOptions.setVisibility(View.VISIBLE);
        }

    } // refreshOptionButtons


    /**
     * Keeps the BOXED field and the button's selected state and style together; used for restore,
     * reset and toggling.
     */
    private void setBoxedOption(boolean boxed)
    {
        optionBoxed = boxed;
        buttonBoxed.setSelected(optionBoxed);
        if (optionBoxed)
        {
            buttonBoxed.setBackgroundResource(R.drawable.background_button_green);
            buttonBoxed.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        else
        {
            buttonBoxed.setBackgroundResource(R.drawable.background_button_gray);
            buttonBoxed.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
        }
    }


    /**
     * Same pairing for REPLACEMENT: orange when on, gray when off.
     */
    private void setReplacementOption(boolean replacement)
    {
        optionReplacement = replacement;
        buttonReplacement.setSelected(optionReplacement);
        if (optionReplacement)
        {
            buttonReplacement.setBackgroundResource(R.drawable.background_button_orange);
            buttonReplacement.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        else
        {
            buttonReplacement.setBackgroundResource(R.drawable.background_button_gray);
            buttonReplacement.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
        }
    }


    private void buttonSpotBetClicked()
    {
        // notify the spot-bet to the chassis
        callback.onSpotBetSelected(race, pool);
    }


    /**
     * Clears every selection and both options. Only attached grid children are redrawn here;
     * recycled buttons are redrawn again in getView.
     */
    private void buttonResetClicked()
    {
        selectedRunners.clear();
        wheelRunners.clear();
        replacementRunner = null;
        setBoxedOption(false);
        setReplacementOption(false);
        refreshBetString();
        refreshOptionButtons();

        for (int i = 0; i < gridViewRunners.getChildCount(); ++i)
        {
            Button numberButton = (Button) gridViewRunners.getChildAt(i);
            redrawButton(numberButton);
        }
    }


    /**
     * ALL switches REPLACEMENT off first; otherwise the first unselected runner passed to
     * numberButtonClicked would become the replacement runner instead of a banker.
     */
    private void buttonAllClicked()
    {
        // if the button is not active, just exit
        if (! isButtonAllActive()) return;

        // unselect replacement
        setReplacementOption(false);

        // Each runner goes through numberButtonClicked, so non-starters are skipped, multi pools
        // stop at numberOfHorses, and once an X has filled the banker slots the rest become wheel
        // runners. Only button views currently attached to the grid are visited.
        for (int i = 0; i < gridViewRunners.getChildCount(); ++i)
        {
            Button numberButton = (Button) gridViewRunners.getChildAt(i);
            Runner runnerForButton = (Runner) numberButton.getTag();

            // dont reverse the replacement
            if (replacementRunner == runnerForButton) continue;

            // dont change already selected runners
            if (selectedRunners.contains(runnerForButton)) continue;

            // dont change already selected wheel runners
            if (wheelRunners.contains(runnerForButton)) continue;

            // select each remaining runner by clicking on its button
            numberButtonClicked(numberButton);
        }
    }


    /**
     * The X marker is appended to selectedRunners and so counts toward numberOfHorses; no runner
     * button changes colour.
     */
    private void buttonXClicked()
    {
        // if the button is not active, just exit
        if (! isButtonXActive()) return;

        // add the dummy runner to the list of selected runners
        selectedRunners.add(runnerDummyX);

        refreshBetString();
        refreshOptionButtons();
    }


    private void buttonBoxedClicked()
    {
        // if the button is not active, just exit
        if (! isButtonBoxedActive()) return;

        // reverse the selection of the BOXED option
        setBoxedOption(! optionBoxed);
    }


    private void buttonReplacementClicked()
    {
        // if the button is not active, just exit
        if (! isButtonReplacementActive()) return;

        // reverse the selection of the REPLACEMENT option
        setReplacementOption(! optionReplacement);
    }


    private void buttonSpotClicked()
    {
        // if the button is not active, just exit
        if (! isButtonSpotActive()) return;

        // add the dummy spot runner to the list of selected runners
        selectedRunners.add(runnerDummySpot);

        refreshBetString();
        refreshOptionButtons();
    }


    /**
     * The branch order matters: the replacement runner is checked before the banker and wheel
     * lists, and each branch then depends on whether REPLACEMENT is on and whether wheel input has
     * begun.
     */
    private void numberButtonClicked(Button button)
    {
        if (! isButtonActive(button)) return;

        // Get the runner for this button
        Runner runner = (Runner)button.getTag();

        // When the option is off, clicking the current replacement runner changes nothing.
        if (replacementRunner == runner)
        {
            // if the replacement option is still activated, we just cancel
            // the selection of this replacement runner. otherwise, this is
            // a normal banker for the wheel
            if (optionReplacement)
            {
                replacementRunner = null;
                setReplacementOption(false);
            }
        }
        else if (selectedRunners.contains(runner))
        {
            // A banker can be removed only while REPLACEMENT is off and wheel input has not begun.
            if (optionReplacement)
            {
                // do nothing
            }
            else if (isInputtingWheel())
            {
                // do nothing
            }
            else
            {
                // remove the runner from the list of selected runners
                selectedRunners.remove(runner);
            }
        }
        else if (wheelRunners.contains(runner))
        {
            // A wheel runner can be removed only while wheel input is under way and REPLACEMENT is
            // off.
            if (optionReplacement)
            {
                // do nothing
            }
            else if (isInputtingWheel())
            {
                // remove the runner from the list of wheel runners
                wheelRunners.remove(runner);
            }
            else
            {
                // do nothing
            }
        }
        else // the runner isn't already selected
        {
            // Picking a replacement turns the option off, so each activation picks exactly one
            // runner; further clicks then select bankers or wheel runners again.
            if (optionReplacement)
            {
                // is there another runner selected as a runner in replacement?
                if (replacementRunner == null)
                {
                    // use the runner as the replacement runner
                    replacementRunner = runner;
                    setReplacementOption(false);      // unselect this option
                }
                else
                {
                    // do nothing
                }

            }
            else if (isInputtingWheel())
            {
                // add the runner to the list of selected wheel runners
                wheelRunners.add(runner);
            }
            // is this an exotic pool that allows many legs
            else if (! BetTypes.getInstance().poolIsMulti(pool.getName()) ||
                     selectedRunners.size() < numberOfHorses)
            {
                // add the runner to the list of selected runners
                selectedRunners.add(runner);
            }
            else // it is too late to add runners
            {
                // do nothing
            }
        }

        // Set the button background and text color
        redrawButton(button);

        // update the system buttons
        refreshBetString();
        refreshOptionButtons();
    } // numberButtonClicked


    /**
     * Wheel input begins once an X is present and the banker slots, X included, reach
     * numberOfHorses. Example: numberOfHorses 3 with [5, X, 8] gives true; [5, X] gives false.
     */
    private boolean isInputtingWheel()
    {
        // find out if there is a selected X dummy runner
        boolean xPresent = false;
        for (Runner runner : selectedRunners)
        {
            if (runner == runnerDummyX)
            {
                xPresent = true;
                break;
            }
        }

        // check if the number of selected bankers reached the number of bankers needed
        return (xPresent && selectedRunners.size() >= numberOfHorses);
    }


    // sub-class to handle the GridView rendering of runners
    public class RunnerAdapter extends ArrayAdapter<Runner>
    {
        public RunnerAdapter(Context context)
        {
            // Resource 0 is passed because getView builds its own buttons and never inflates a row
            // layout.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Get the runner for this position
            Runner runner = getItem(position);

            View rowView = convertView;
            // Create the button for this row
            if (rowView == null || ! (rowView instanceof Button))
            {
                Button button = new Button(getContext());
                // Runner buttons are 40dp squares; for example, at a display density of 2.0 this
                // is 80 pixels.
                int pixelDimensions = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        40, getResources().getDisplayMetrics());
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(pixelDimensions, pixelDimensions);
                button.setLayoutParams(params);
                button.setPadding(0, 0, 0, 0);
                button.setGravity(Gravity.CENTER);
                // The tag must be set before redrawButton, which reads the runner from it.
                button.setTag(runner);
                redrawButton(button);
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        numberButtonClicked((Button) view);
                    }
                });

                rowView = button;
            }

            Button button = (Button) rowView;
            button.setText(runner.getPrognr());
            // Re-tagging binds a recycled button to this position's runner; the click listener
            // reads the tag at click time.
            button.setTag(runner);
            // a recycled button may still show the state of its previous runner
            redrawButton(button);

            return button;
        } // getView

    } // RunnerAdapter
}
