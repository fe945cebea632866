/*
 * Hosts a FilmListFragment for the command given in the "cmd" intent extra, and that command also
 * picks the layout and the action bar title. The command goes to the fragment in its arguments
 * under the same key.
 */
package vn.ralrivo.vinabox;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import unnamed.FilmListFragment;

public class FixedListActivity extends NattyActivity {
	private String command;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		command = getIntent().getStringExtra("cmd");

		Bundle args = new Bundle();
		args.putString("cmd", command);

		// Five commands set a layout and title; "lot" alone uses the favorite layout, and the
		// other four share download_manager.
		if (command.equals("lot")) {
			this.setContentView(R.layout.favorite);
			super.getSupportActionBar().setTitle(this.getString(R.string.lot));
		} else if (command.equals("fb")) {
			this.setContentView(R.layout.download_manager);
			super.getSupportActionBar().setTitle(this.getString(R.string.downloadedFileList));
		} else if (command.equals("rel.cat")) {
			this.setContentView(R.layout.download_manager);
			super.getSupportActionBar().setTitle(this.getString(R.string.relativeList));
		} else if (command.equals("268")) {
			this.setContentView(R.layout.download_manager);
			super.getSupportActionBar().setTitle(this.getString(R.string.myservices));
		} else if (command.equals("ho.cat")) {
			this.setContentView(R.layout.download_manager);
			super.getSupportActionBar().setTitle(this.getString(R.string.lder));
		}

		FragmentManager fm = getSupportFragmentManager();

		// After a configuration change the fragment manager restores the existing fragment, so
		// this check stops a second copy from being added.
		if (fm.findFragmentById(android.R.id.content) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			FilmListFragment list = new FilmListFragment();
			list.setArguments(args);

			// The fragment goes into the window's root content view, not into a view of the chosen
			// layout.
			ft.add(android.R.id.content, list);
			ft.commit();
		}
	}
}
