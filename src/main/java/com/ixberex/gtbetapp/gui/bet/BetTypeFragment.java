/*
 * Lists a race's pools as bet type rows and reports the tapped row to the callback. refreshView
 * fills the adapter from DataProvider and skips pools that BetTypes does not know. It adds a multi
 * pool once for each multi number from its start to its end, so one Pool can fill several rows.
 * onItemClick turns the row back into a pool and a multi number through getMultiNumber.
 */
package com.ixberex.gtbetapp.gui.bet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberex.gtbetapp.R;
import com.ixberex.gtbetapp.data.BetTypes;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Pool;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.gui.BaseQueryFragment;

public class BetTypeFragment extends BaseBetFragment<BetTypeFragment.OnBetTypeSelectedListener> implements AdapterView.OnItemClickListener {

	private BetTypeAdapter listAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listAdapter = new BetTypeAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentLayout = R.layout.fragment_bettype;
		View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

		ListView listView = (ListView) fragmentView.findViewById(R.id.listView);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);

		return fragmentView;
	}

	@Override
	public void refreshView() {
		super.refreshView();

		// Without a race the list keeps its old rows.
		if (race == null) {
			return;
		}

		listAdapter.notifyDataSetInvalidated();
		listAdapter.clear();
		// i counts the rows added so far, which is the index of the next row.
		int i = 0;
		for (Pool pool : DataProvider.getInstance().getPoolsForRace(race)) {

			// skip all pools which are not known
			if (!BetTypes.getInstance().poolIsKnown(pool.getName())) {
				continue;
			}

			if (BetTypes.getInstance().poolIsMulti(pool.getName())) {
				// Only one start row is stored; each later multi pool overwrites it. getMultiNumber
				// counts from each pool's own first row instead.
				listAdapter.setMultiPosition(i);
				// A multi pool with start 2 and end 4 adds the same Pool three times, for rows
				// whose multi numbers are 2, 3 and 4.
				for (int j = BetTypes.getInstance().getPoolMultiStart(pool.getName()); j <= BetTypes.getInstance().getPoolMultiEnd(pool.getName()); j++) {
					listAdapter.add(pool);
					i++;
				}
			} else {
				listAdapter.add(pool);
				i++;
			}

		}
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Pool pool = listAdapter.getItem(position);
		// The row's multi number goes along with the pool; for a non-multi pool it is that pool's
		// multi start from BetTypes.
		callback.onBetTypeSelected(race, pool, listAdapter.getMultiNumber(position));
	}

	public interface OnBetTypeSelectedListener extends BaseQueryFragment.BaseQueryFragmentCallback {
		public void onBetTypeSelected(Race race, Pool pool, int multiNumber);
	}

	public static class BetTypeAdapter extends ArrayAdapter<Pool> {
		private LayoutInflater inflater = null;
		protected int multiPosition = 0;

		public BetTypeAdapter(Context context) {
			super(context, 0);
			inflater = LayoutInflater.from(context);
		}

		public void setMultiPosition(int multiPosition) {
			this.multiPosition = multiPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Pool pool = getItem(position);
			View rowView = convertView;
			ViewHolder viewHolder = null;

			// A recycled row is reused only when its tag is a ViewHolder; otherwise a fresh row is
			// inflated and tagged.
			if (rowView != null && rowView.getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder) rowView.getTag();
			} else {
				rowView = inflater.inflate(R.layout.bettype_item, null);
				viewHolder = new ViewHolder();
				viewHolder.type = (TextView) rowView.findViewById(R.id.bettype_item_type);
				rowView.setTag(viewHolder);
			}

			// The display name depends on the row's multi number as well as on the pool name.
			if (pool != null) {
				// set poolname
				viewHolder.type.setText(BetTypes.getInstance().getPoolDisplayname(pool.getName(), getMultiNumber(position)));
			}

			return rowView;
		}

		/**
		 * Converts a row index into a multi number, counted from the first row of the row's pool.
		 * For example, with that first row at 5 and a multi start of 2, position 5 gives 2 and
		 * position 7 gives 4.
		 */
		public int getMultiNumber(int position) {
			// getPosition returns the first row holding an equal Pool, because ArrayAdapter
			// searches its items with indexOf.
			return position - getPosition(getItem(position)) + BetTypes.getInstance().getPoolMultiStart(getItem(position).getName());
		}

		static class ViewHolder {
			TextView type;
		}
	}

}
