/*
 * Shows the combinations of a pending bet, lets the user type a stake, and submits it in two
 * steps: a local stake check, then a server check, then a yes/no dialog that hands the bet to the
 * host callback. Pool, legs, boxed flag and the first BetResponse come from the arguments in
 * onCreate; the race comes from the base class. The stake lives in the EditText as formatted text
 * and is converted to an int of hundredths by parseAmount whenever it is needed, so 2.50 is 250.
 * The total label is recomputed on every edit. Every amount is shown through formatAmount or
 * formatAmountCurrency.
 */
package com.ixberex.gtbetapp.gui.bet;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixberex.gtbetapp.R;
import com.ixberex.gtbetapp.data.BetResponse;
import com.ixberex.gtbetapp.data.BetTypes;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.StaticData;
import com.ixberex.gtbetapp.data.entity.Country;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.Pool;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.gui.BaseQueryFragment;
import com.ixberex.gtbetapp.logic.ServerQuery;
import com.ixberex.gtbetapp.logic.ServerResponseHandler;
import com.ixberex.gtbetapp.logic.Utility;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

/**
 * Typed on its own listener interface, so the inherited callback field can receive onBetConfirm
 * and finishBetting.
 */
public class BetConfirmationFragment extends BaseBetFragment<BetConfirmationFragment.OnBetConfirmButtonClickedListener> {

	// Argument keys
	public static final String EXTRA_POOL_ID = "BetConfirmationFragment.EXTRA_POOL_ID";
	public static final String EXTRA_LEGS = "BetConfirmationFragment.EXTRA_LEGS";
	public static final String EXTRA_BOXED = "BetConfirmationFragment.EXTRA_BOXED";
	public static final String EXTRA_RESPONSE = "BetConfirmationFragment.EXTRA_RESPONSE";
	/**
	 * Key for the raw stake text, written in onSaveInstanceState and read back in onCreateView.
	 */
	private final String BUNDLE_KEY_AMOUNT = "BUNDLE_KEY_AMOUNT";

	private Meeting meeting = null;
	private Pool pool = null;
	private List<String> legs = null;
	private boolean boxed = false;
	private BetResponse betResponse = null;

	/**
	 * Pixel sizes for 24, 10, 5 and 2 dp, computed once in onCreate and used only to lay out
	 * combination rows.
	 */
	private int dip24;
	private int dip10;
	private int dip5;
	private int dip2;

	// Gui Elements
	protected View fragmentView = null;
	protected TextView betTypeTextView = null;
	protected TextView minTextView = null;
	protected EditText editText = null;
	protected ImageButton editButton = null;
	protected ImageButton resetButton = null;
	protected TextView combinationsTextView = null;
	protected TextView totalAmountTextView = null;

	public BetConfirmationFragment() {
		super();
	}

	/**
	 * onBetConfirm receives the stake in hundredths and the combination count from the latest
	 * server response.
	 */
	public interface OnBetConfirmButtonClickedListener extends BaseQueryFragment.BaseQueryFragmentCallback {
		void onBetConfirm(Race race, Pool pool, List<String> legs, boolean boxed, int amount, int combinations, ProgressBar progressBar);
		void finishBetting();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// applyDimension returns a float; the cast truncates, so on a 1.5 density screen 5 dp
		// becomes 7 px.
		this.dip24 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		this.dip10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		this.dip5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		this.dip2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		// Pool, legs, boxed flag and the server's BetResponse all come from the fragment
		// arguments. Without any of them, or without the race, the view code below stays empty.
		this.pool = DataProvider.getInstance().getPoolById(getArguments().getInt(EXTRA_POOL_ID, 0));
		this.legs = getArguments().getStringArrayList(EXTRA_LEGS);
		this.boxed = getArguments().getBoolean(EXTRA_BOXED, false);
		this.betResponse = getArguments().getParcelable(EXTRA_RESPONSE);
		// The meeting is looked up again by id rather than read from the race, and only when a
		// race is set.
		this.meeting = this.race == null ? null : DataProvider.getInstance().getMeetingById(this.race.getMeeting().getMeetingId());

		if (this.race == null || this.meeting == null || this.pool == null || this.legs == null || this.betResponse == null) {
			Log.e(LOG_TAG, "Not enough Data");
			// finishBetting does not stop this method; onCreateView and refreshView repeat the
			// same null check so nothing touches the missing data.
			this.callback.finishBetting();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the text as typed, not the parsed amount, so a half-typed value survives rotation
		// unchanged.
		outState.putString(this.BUNDLE_KEY_AMOUNT, this.editText.getText().toString());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before calling the base class, which inflates whatever layout this field names.
		this.fragmentLayout = R.layout.fragment_bet_confirmation;
		this.fragmentView = super.onCreateView(inflater, container, savedInstanceState);

		this.betTypeTextView = (TextView) fragmentView.findViewById(R.id.bet_confirmation_bettype);
		this.minTextView = (TextView) fragmentView.findViewById(R.id.bet_confirmation_min_amount);
		this.editText = (EditText) fragmentView.findViewById(R.id.bet_confirmation_edit_amount);
		this.editButton = (ImageButton) fragmentView.findViewById(R.id.bet_confirmation_button_edit);
		this.resetButton = (ImageButton) fragmentView.findViewById(R.id.bet_confirmation_button_reset);
		this.combinationsTextView = (TextView) fragmentView.findViewById(R.id.bet_confirmation_combinations);
		this.totalAmountTextView = (TextView) fragmentView.findViewById(R.id.bet_confirmation_totalamount);

		LinearLayout combinationsLayout = (LinearLayout) fragmentView.findViewById(R.id.bet_confirmation_combinations_layout);
		// Without its data the screen has asked to be closed in onCreate, and stays empty.
		if (this.race == null || this.meeting == null || this.pool == null || this.legs == null || this.betResponse == null) {
			return this.fragmentView;
		}

		// count is both the insert position and the row index, so rows keep server order and
		// alternate their background colours.
		int count = 0;
		for (String combination : this.betResponse.getCombinations()) {
			View v = createCombinationLine(inflater, combinationsLayout, combination, count);
			combinationsLayout.addView(v, count++);
		}

		Button button = (Button) fragmentView.findViewById(R.id.bet_confirmation_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBet();
			}
		});

		// Each edit recomputes the total label, so it tracks the stake keystroke by keystroke.
		this.editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				refreshTotalAmount();
			}
		});

		this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((EditText)v).setText("");
				}
			}
		});

		this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action is consumed; any other action returns false and keeps its
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					hideSoftKeyboard();
					return true;
				} else {
					return false;
				}
			}
		});

		// Leaving the field clamps the stake up to the pool minimum, except a flexi bet's half
		// minimum, and reformats it. Entering the field clears it so the user types a fresh amount.
		this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					int amount = parseAmount(editText.getText().toString());
					if (amount < pool.getMinstake() && !(isFlexi() && amount == pool.getMinstake() / 2)) {
						amount = pool.getMinstake();
					}
					editText.setText(formatAmount(amount));
				} else {
					editText.setText("");
					editText.setSelection(0);
				}
			}
		});

		this.editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taking focus fires the focus handler, which clears the field before the keyboard
				// opens.
				editText.requestFocus();
				showSoftKeyboard();
			}
		});

		this.resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting goes through setAmount, so the text watcher also refreshes the total.
				setAmount(pool.getMinstake());
				hideSoftKeyboard();
			}
		});

		if (savedInstanceState != null && savedInstanceState.containsKey(this.BUNDLE_KEY_AMOUNT)) {
			// Restored after the listeners are attached, so the text watcher recomputes the total
			// for the restored value.
			this.editText.setText(savedInstanceState.getString(this.BUNDLE_KEY_AMOUNT));
		}

		// Runs last so every view in the finished hierarchy gets the hide-keyboard touch listener.
		setupHideSoftKeyboard(this.fragmentView);

		return this.fragmentView;
	}

	/**
	 * True only for a French meeting whose pool BetTypes marks as flexi and whose response has
	 * more than one combination; only a flexi bet may stake exactly half the minimum.
	 */
	private boolean isFlexi() {
		Country country = DataProvider.getInstance().getCountryById(this.meeting.getCountry().getId());
		// getCodelong is compared with equals on the country, so a null code would throw here.
		return country.getCodelong().equals("FRA") && BetTypes.getInstance().poolIsFlexi(this.pool.getName()) && this.betResponse.getCombinationsCount() > 1;
	}

	protected void checkBet() {
		// Validate the bet with the server before asking for confirmation
		final int amount = parseAmount(this.editText.getText().toString());
		if (!checkAmount(amount))
			return;

		// The handler hides the progress bar in both outcomes; the bar is shown only after the
		// request has been issued.
		ServerQuery.getInstance().checkBetForRace(this.race, this.pool, amount, this.legs, this.boxed, new ServerResponseHandler<BetResponse>() {
			@Override
			public void onSuccess(BetResponse status) {
				if (progressBar.isShown()) progressBar.setVisibility(View.INVISIBLE);
				if (status != null) {
					String message;
					// Status 0 is the only accepted result; the new response replaces the stored
					// one before refreshView, so the combination count and the confirmation
					// amounts come from this check.
					if (status.getStatus() == 0) {
						betResponse = status;
						refreshView();
						confirmBet(amount);
					} else {
						// Any other status is turned into text by StaticData and shown in an error
						// dialog, and the bet stays unsent.
						message = String.format(getString(R.string.error_message), StaticData.translateBetStatus(status.getStatus()));
						alert(getString(R.string.bet_invalid), message, getString(android.R.string.ok));
					}
				} else {
					Log.e(LOG_TAG, "confirmBet: BetResponse is null");
					alert(getString(R.string.connection_error), getString(R.string.connection_error_failed), getString(android.R.string.ok));
				}
			}

			@Override
			public void onFailure(Throwable throwable) {
				if (progressBar.isShown()) progressBar.setVisibility(View.INVISIBLE);
				Log.e(LOG_TAG, "confirmBet: " + throwable.getClass().getSimpleName() + " - " + throwable.getMessage());
				alert(getString(R.string.connection_error), getString(R.string.connection_error_failed), getString(android.R.string.ok));
			}
		});
		this.progressBar.setVisibility(View.VISIBLE);
	}


	protected void confirmBet(final int amount) {
		String curr = StaticData.translateCurrencyToSymbol(this.meeting.getCurrency());
		String message;
		// A positive euro amount picks the two-currency message; both figures come from the server
		// response, not from the typed stake.
		if(betResponse.getAmount_eur()>0){
			message = String.format(getString(R.string.confirm_bet_text_2currencies), formatAmount(betResponse.getAmount()), curr, formatAmount(betResponse.getAmount_eur()));
		}else {
			message = String.format(getString(R.string.confirm_bet_text), formatAmount(betResponse.getAmount()), curr);
		}
		alert(getString(R.string.confirm_bet), message,
				getString(android.R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The stake passed on is the locally parsed amount captured in checkBet,
						// and the combination count is read when the user taps yes.
						callback.onBetConfirm(race, pool, legs, boxed, amount, betResponse.getCombinationsCount(), progressBar);
						dialog.cancel();
						// The bar is shown after the callback returns, so it stays visible while
						// the host places the bet.
						progressBar.setVisibility(View.VISIBLE);
					}
				},
				getString(android.R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
	}

	/**
	 * Checks run in order and the first match wins: flexi half minimum, below minimum, above
	 * maximum, then rounding. Each failing branch shows a dialog whose buttons write a corrected
	 * stake into the field and returns false.
	 */
	protected boolean checkAmount(final int amount) {
		Country country = DataProvider.getInstance().getCountryById(this.meeting.getCountry().getId());

		// Example: with a minimum of 200 a flexi bet accepts 100, which the next branch would
		// otherwise reject.
		if (isFlexi() && amount == this.pool.getMinstake() / 2) {
			return true;	// it is valid amount for Flexi bet
		} else if (amount < this.pool.getMinstake()) {
			String message = String.format(getString(R.string.invalid_amount_min), formatAmountCurrency(this.pool.getMinstake()));
			alert(getString(R.string.invalid_amount), message,
					String.format(getString(R.string.button_fill_amount), formatAmountCurrency(this.pool.getMinstake())),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							setAmount(pool.getMinstake());
							dialog.cancel();
						}
					},
					null, null);
			return false;
		} else if (amount > this.pool.getMaxstake()) {
			String message = String.format(getString(R.string.invalid_amount_max), formatAmountCurrency(this.pool.getMaxstake()));
			alert(getString(R.string.invalid_amount), message,
					String.format(getString(R.string.button_fill_amount), formatAmountCurrency(this.pool.getMaxstake())),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							setAmount(pool.getMaxstake());
							dialog.cancel();
						}
					},
					null, null);
			return false;
		} else if (amount != this.pool.getMinstake() && !country.getCodelong().equals("FRA") && amount % 50 != 0) {
			int down = amount - (amount % 50);
			// Both suggestions are clamped into the minimum to maximum range, so the user cannot
			// be offered an amount the earlier branches would refuse.
			down = down < this.pool.getMinstake() ? this.pool.getMinstake() : down;
			int up = amount + 50 - (amount % 50);
			up = up > this.pool.getMaxstake() ? this.pool.getMaxstake() : up;
			final int roof = up;
			final int floor = down;
			alert(getString(R.string.invalid_amount), getString(R.string.invalid_amount_round),
					String.format(getString(R.string.button_fill_amount), formatAmountCurrency(roof)),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							setAmount(roof);
							dialog.cancel();
						}
					},
					String.format(getString(R.string.button_fill_amount), formatAmountCurrency(floor)),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							setAmount(floor);
							dialog.cancel();
						}
					});
			return false;
		} else if (amount != this.pool.getMinstake() && country.getCodelong().equals("FRA") && amount % 100 != 0) {
			int down = amount - (amount % 100);
			down = down < this.pool.getMinstake() ? this.pool.getMinstake() : down;
			int up = amount + 100 - (amount % 100);
			up = up > this.pool.getMaxstake() ? this.pool.getMaxstake() : up;
			final int roof = up;
			final int floor = down;
			alert(getString(R.string.invalid_amount), getString(R.string.invalid_amount_roundfull),
					String.format(getString(R.string.button_fill_amount), formatAmountCurrency(roof)),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							setAmount(roof);
							dialog.cancel();
						}
					},
					String.format(getString(R.string.button_fill_amount), formatAmountCurrency(floor)),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							setAmount(floor);
							dialog.cancel();
						}
					});
			return false;
		}

		// Reaching here means the stake lies within the pool limits and matches the country's
		// step, or equals the minimum.
		return true;
	}

	@Override
	public void refreshView() {
		super.refreshView();
		// Same guard as onCreateView, since the views were never filled when data is missing.
		if (this.race == null || this.meeting == null || this.pool == null || this.legs == null || this.betResponse == null) {
			return;
		}
		this.betTypeTextView.setText(BetTypes.getInstance().getPoolDisplayname(this.pool.getName(), 0));
		this.minTextView.setText(formatAmountCurrency(this.pool.getMinstake()));
		this.combinationsTextView.setText(String.format(Locale.getDefault(), "%d", this.betResponse.getCombinationsCount()));
		refreshTotalAmount();
		// An empty field, as on first display, is seeded with the minimum stake; a restored or
		// typed value is kept.
		if(this.editText.getText().length()==0) {
			this.editText.setText(formatAmount(this.pool.getMinstake()));
		}
		// Puts the cursor after the text so typing appends to the shown amount.
		this.editText.setSelection(this.editText.getText().length());
	}

	private View createCombinationLine(LayoutInflater inflater, ViewGroup parent, String combination, int num) {
		LinearLayout row = new LinearLayout(this.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(this.dip10, 0, this.dip10, 0);
		row.setLayoutParams(params);
		row.setPadding(this.dip5, 0, this.dip5, 0);

		// Dashes and slashes become spaces and runs of whitespace are split, so "3-5/7" yields
		// three 24 dp cells showing 3, 5 and 7.
		combination = combination.replace('-', ' ');
		combination = combination.replace('/', ' ');
		String[] split = combination.split("\\s+");
		for (String s : split) {
			TextView field = (TextView) inflater.inflate(R.layout.race_results_payout_digit, null);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(this.dip24, this.dip24);
			lparams.setMargins(this.dip2, this.dip5, 0, this.dip5);
			field.setLayoutParams(lparams);
			field.setText(s);
			row.addView(field);
		}

		// Even-indexed rows get one grey and odd ones the other, giving striped rows.
		if (num % 2 == 0) {
			row.setBackgroundResource(R.color.darkgray);
		} else {
			row.setBackgroundResource(R.color.darkergray);
		}

		return row;
	}

	private void setAmount(int amount) {
		// The text watcher fires on setText, so the total label follows every programmatic change.
		this.editText.setText(formatAmount(amount));
		this.editText.setSelection(this.editText.getText().length());
	}

	private void refreshTotalAmount() {
		int amount = parseAmount(this.editText.getText().toString());
		// Same clamp as the leave-focus handler, so a short or empty entry is totalled as the
		// minimum stake.
		if (amount < this.pool.getMinstake() && !(isFlexi() && amount == this.pool.getMinstake() / 2)) {
			amount = this.pool.getMinstake();
		}
		// Total equals combinations times stake, with the stake raised to the minimum unless it is
		// a flexi bet's half minimum. Example: 3 combinations at 200 gives 600 (6.00).
		this.totalAmountTextView.setText(formatAmountCurrency(this.betResponse.getCombinationsCount() * amount));
	}

	private int parseAmount(String str) {
		// Commas become dots first, so "2,50" and "2.50" both parse under the English locale as
		// 250.
		str = str.replaceAll(",", ".");
		NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
		((DecimalFormat) formatter).applyPattern("0.00");
		Number parsed = null;
		int result = 0;
		try {
			parsed = formatter.parse(str);
			// Counted in decimal, so 1.15 gives 115. Anything finer than a hundredth is dropped.
			// Unparseable text returns 0, which the minimum check then rejects.
			result = new BigDecimal(parsed.toString()).movePointRight(2).intValue();
		} catch (ParseException e) {
			// result remains 0
		}
		return result;
	}

	private String formatAmount(int amount) {
		// Hundredths back to units: 250 becomes 2.5 before Utility formats it.
		double inAmount = (float) amount / 100;
		return Utility.formatCurrency(inAmount);
	}

	private String formatAmountCurrency(int amount) {
		double inAmount = (float) amount / 100;
		// Appends the meeting's currency symbol after a space to the formatted number.
		return String.format("%s %s", Utility.formatCurrency(inAmount), StaticData.translateCurrencyToSymbol(this.meeting.getCurrency()));
	}

	private void hideSoftKeyboard() {
		// Uses whichever view holds focus in the activity, and does nothing to the keyboard when
		// none does.
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// Moves focus to the root view when it can take it; the amount field then loses focus and
		// its handler clamps and reformats the stake.
		this.fragmentView.requestFocus();
	}

	private void showSoftKeyboard() {
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, 0);
		}
	}

	/**
	 * Walks the whole hierarchy recursively; EditText views are skipped so touching the amount
	 * field keeps the keyboard open.
	 */
	public void setupHideSoftKeyboard(View view) {
		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard();
					// Returning false leaves the touch unconsumed, so buttons and other views
					// still get their normal clicks.
					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupHideSoftKeyboard(innerView);
			}
		}
	}
}
