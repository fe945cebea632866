package unnamed;

import java.text.Normalizer;

/**
 * Text that goes into file names and searches: the name a download is saved under (so the
 * downloaded file can be found again from the same title), and a typed search keyword.
 */
public final class FileNameUtil {

	private FileNameUtil() {
	}

	/**
	 * The file name (without extension) for a title: characters a file name cannot hold (path
	 * separators, wildcards, quotes, control characters) become '_', runs of blanks become one
	 * blank, and leading dots go so the name can neither hide the file nor climb out of its
	 * folder. "Tôi / bạn?" becomes "Tôi _ bạn_".
	 */
	public static String toFileName(String title) {
		if (title == null) {
			return "";
		}
		String name = Normalizer.normalize(title, Normalizer.Form.NFC)
				.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_")
				.replaceAll("\\s+", " ")
				.trim();
		while (name.startsWith(".")) {
			name = name.substring(1);
		}
		return name;
	}

	/**
	 * A keyword as typed, in one form: composed Unicode (so a letter typed with a separate accent
	 * matches the stored one), control characters dropped and runs of blanks made one blank.
	 */
	public static String normalize(String keyword) {
		if (keyword == null) {
			return "";
		}
		return Normalizer.normalize(keyword, Normalizer.Form.NFC)
				.replaceAll("\\p{Cntrl}", "")
				.replaceAll("\\s+", " ")
				.trim();
	}
}
