/*
 * Shows a two-dimensional int board as a flat, row-major list for an AdapterView, turning each
 * cell code from Constants into an image. The constructor stores the caller's array reference, so
 * later writes to that array appear whenever the views are rebuilt.
 */
package com.meldetia.bubbo140;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class GameBoardAdapter extends BaseAdapter {

	/**
	 * Shared across getView calls and only meaningful within the current call.
	 */
	private ViewHolder holder;
	private int[][] dataset;
	private Context context;

	public GameBoardAdapter(Context context, int[][] myDataset) {
		dataset = myDataset;
		this.context = context;
	}

	@Override
	public int getCount() {

		// Rows times columns, taking the width from the first row, so an array with no rows
		// throws. For a 14-by-10 array this returns 140.
		return dataset.length * dataset[0].length;
	}

	@Override
	public Object getItem(int position) {

		// Row-major split of the flat position: with 10 columns, position 23 gives row 2 and
		// column 3.
		int index_i = position / dataset[0].length;
		int index_j = position % dataset[0].length;
		return dataset[index_i][index_j];
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// The stored Context is cast to Activity, so the adapter must be built with an
			// Activity or this throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.grid_item, parent, false);
			holder = new ViewHolder();
			holder.iv_grid_item_box = (ImageView) convertView
					.findViewById(R.id.iv_grid_item_box);

			// Storing the holder in the tag lets a recycled view skip findViewById on later calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int index_i = position / dataset[0].length;
		int index_j = position % dataset[0].length;
		switch (dataset[index_i][index_j]) {
		case Constants.RED:
			holder.iv_grid_item_box.setImageResource(R.drawable.red);
			break;
		case Constants.BLUE:
			holder.iv_grid_item_box.setImageResource(R.drawable.blue);
			break;
		case Constants.GREEN:
			holder.iv_grid_item_box.setImageResource(R.drawable.green);
			break;
		case Constants.PURPLE:
			holder.iv_grid_item_box.setImageResource(R.drawable.purple);
			break;
		case Constants.YELLOW:
			holder.iv_grid_item_box.setImageResource(R.drawable.yellow);
			break;
		case Constants.TIME_ITEM_YELLOW:
			holder.iv_grid_item_box.setImageResource(R.drawable.yellow_time);
			break;
		case Constants.TIME_ITEM_PURPLE:
			holder.iv_grid_item_box.setImageResource(R.drawable.purple_time);
			break;
		case Constants.TIME_ITEM_GREEN:
			holder.iv_grid_item_box.setImageResource(R.drawable.greem_time);
			break;
		case Constants.TIME_ITEM_BLUE:
			holder.iv_grid_item_box.setImageResource(R.drawable.blue_time);
			break;
		case Constants.TIME_ITEM_RED:
			holder.iv_grid_item_box.setImageResource(R.drawable.red_time);
			break;
		case Constants.BONUS_ITEM_YELLOW:
			holder.iv_grid_item_box.setImageResource(R.drawable.yellow_bonus);
			break;
		case Constants.BONUS_ITEM_PURPLE:
			holder.iv_grid_item_box.setImageResource(R.drawable.purple_bonus);
			break;
		case Constants.BONUS_ITEM_GREEN:
			holder.iv_grid_item_box.setImageResource(R.drawable.green_bonus);
			break;
		case Constants.BONUS_ITEM_BLUE:
			holder.iv_grid_item_box.setImageResource(R.drawable.blue_bonus);
			break;
		case Constants.BONUS_ITEM_RED:
			holder.iv_grid_item_box.setImageResource(R.drawable.red_bonus);
			break;
		// Unknown codes set no image, so a recycled view keeps whatever image it showed last.
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	public static class ViewHolder {
		ImageView iv_grid_item_box;
	}

}
