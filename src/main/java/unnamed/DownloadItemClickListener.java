/*
 * Maps a tapped row's position into fragment.fileNames and hands that name to openFile.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped downloaded file.
 */
final class DownloadItemClickListener implements AdapterView.OnItemClickListener {
	private final DownloadedFilesFragment fragment;

	DownloadItemClickListener(DownloadedFilesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Skips taps while fileNames is null and any position past its end.
		if (this.fragment.fileNames != null && position < this.fragment.fileNames.length) {
			this.fragment.openFile(this.fragment.fileNames[position]);
		}
	}
}
