package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the files of the downloaded-files list: plain files whose name ends with the fragment's
 * extension (any case), every plain file when the extension is empty.
 */
final class DownloadFileFilter implements FilenameFilter {
	private final DownloadedFilesFragment fragment;

	DownloadFileFilter(DownloadedFilesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean accept(File dir, String name) {
		if (!new File(dir, name).isFile()) {
			return false;
		}
		String extension = this.fragment.extension;
		return StringUtils.isEmpty(extension) || name.toLowerCase().endsWith(extension.toLowerCase());
	}
}
