package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.R;

/**
 * A long press on a downloaded file asks to delete it; confirming deletes the file and lists the
 * folder again.
 */
final class DownloadItemLongClickListener implements AdapterView.OnItemLongClickListener,
		DialogInterface.OnClickListener {
	private final DownloadedFilesFragment fragment;
	/** The file the open dialog asks about. */
	private String fileName;

	DownloadItemLongClickListener(DownloadedFilesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.fragment.fileNames == null || position >= this.fragment.fileNames.length) {
			return false;
		}
		this.fileName = this.fragment.fileNames[position];
		DialogUtils.showConfirmDialog(this.fragment.getActivity(), this.fileName,
				this.fragment.getString(R.string.messageDeleteItemName),
				this.fragment.getString(R.string.dialog_ok), this,
				this.fragment.getString(R.string.dialog_cancel), null);
		return true;
	}

	/**
	 * The dialog's delete button.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (this.fragment.deleteFile(this.fileName)) {
			this.fragment.reloadFiles();
		} else {
			DialogUtils.showToast(this.fragment.getActivity(), this.fragment.getString(R.string.msg_error_generic));
		}
	}
}
