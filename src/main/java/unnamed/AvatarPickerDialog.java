/*
 * Builds an avatar picker as an AlertDialog around a GridView. The grid's adapter and its click
 * listener both read AppConstants.iconIds, so a grid position is also the index in that array. A
 * tap reports that index and its drawable to the listener, then closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import vn.ralrivo.vinabox.R;

/**
 * A dialog with the built-in avatars (AppConstants.iconIds) in a grid. Tapping one tells the
 * listener its index and drawable and closes the dialog. Show it with dialog.show().
 */
public final class AvatarPickerDialog {
	public final AlertDialog dialog;
	final AvatarPickListener listener;

	public AvatarPickerDialog(LayoutInflater inflater, AvatarPickListener listener) {
		this.listener = listener;
		Context context = inflater.getContext();
		// One size serves as both the column width and each icon's square cell, so columns and
		// icons line up.
		int iconSize = context.getResources().getDimensionPixelSize(R.dimen.avatar_picker_icon_size);
		GridView grid = new GridView(context);
		// AUTO_FIT fits as many iconSize-wide columns as the grid's width allows, and uniform
		// spacing spreads the leftover room between them.
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth(iconSize);
		grid.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
		grid.setAdapter(new IconAdapter(context, iconSize));
		grid.setOnItemClickListener(new IconClickListener(this));
		// A negative button with a null listener still closes the dialog, because AlertDialog
		// dismisses on any button tap.
		dialog = new AlertDialog.Builder(context).setTitle(R.string.avatar_picker_title).setView(grid)
				.setNegativeButton(android.R.string.cancel, null).create();
	}

	static final class IconAdapter extends BaseAdapter {
		private final Context context;
		private final int iconSize;

		IconAdapter(Context context, int iconSize) {
			this.context = context;
			this.iconSize = iconSize;
		}

		@Override
		public int getCount() {
			return AppConstants.iconIds.length;
		}

		@Override
		public Object getItem(int position) {
			return AppConstants.iconIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused only when it is an ImageView; otherwise a new one is made.
			ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
			icon.setLayoutParams(new GridView.LayoutParams(iconSize, iconSize));
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			icon.setImageResource(AppConstants.iconIds[position]);
			return icon;
		}
	}

	static final class IconClickListener implements AdapterView.OnItemClickListener {
		final AvatarPickerDialog owner;

		IconClickListener(AvatarPickerDialog owner) {
			this.owner = owner;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The listener runs before the dialog is dismissed.
			owner.listener.onAvatarSelected(position, AppConstants.iconIds[position]);
			owner.dialog.dismiss();
		}
	}
}
