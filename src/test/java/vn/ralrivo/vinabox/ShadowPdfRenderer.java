/*
 * Replaces PdfRenderer under Robolectric. Its constructor reads the whole file and counts page
 * objects with a regular expression. It also takes the size from the first MediaBox it finds.
 * Every page then reads that one size back from its document's shadow, and rendering and closing
 * do nothing.
 */
package vn.ralrivo.vinabox;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the device's PDF engine (pdfium), which Robolectric does not have: the document's
 * pages are its "/Type /Page" objects, each of the size of its "/MediaBox"; a page renders blank.
 * Use with @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class}).
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
	/**
	 * The negative lookahead keeps "/Type /Pages" tree nodes from counting as pages, while
	 * "/Type/Page" without a space still matches.
	 */
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
	/**
	 * Captures the third and fourth numbers of the first MediaBox, the upper-right corner, as
	 * width and height. For "[0 0 595 842]" that gives 595 by 842. Those two groups accept no
	 * minus sign, so a box with a negative upper corner does not match and the defaults stay.
	 */
	private static final Pattern BOX = Pattern.compile("/MediaBox\\s*\\[\\s*[-\\d.]+\\s+[-\\d.]+\\s+([\\d.]+)\\s+([\\d.]+)");

	@RealObject private PdfRenderer real;
	private int pages;
	/**
	 * Sizes used when no MediaBox matches.
	 */
	private int width = 612, height = 792;

	@Implementation
	protected void __constructor__(ParcelFileDescriptor input) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(input.getFileDescriptor())) {
			in.transferTo(bytes);
		}
		// ISO_8859_1 maps every byte to exactly one char, so binary streams cannot fail to decode
		// and the patterns scan the raw bytes.
		String text = bytes.toString(StandardCharsets.ISO_8859_1);
		// Only the header is checked; any other content is accepted, even with zero pages.
		if (!text.startsWith("%PDF-")) {
			throw new IOException("not a PDF");
		}
		for (Matcher page = PAGE.matcher(text); page.find(); ) {
			pages++;
		}
		Matcher box = BOX.matcher(text);
		if (box.find()) {
			// The cast truncates, so a width of 595.9 becomes 595.
			width = (int) Float.parseFloat(box.group(1));
			height = (int) Float.parseFloat(box.group(2));
		}
	}

	@Implementation
	protected int getPageCount() {
		return pages;
	}

	@Implementation
	protected PdfRenderer.Page openPage(int index) {
		// With zero pages every index is refused.
		if (index < 0 || index >= pages) {
			throw new IllegalArgumentException("Invalid page index");
		}
		// Calls the real Page constructor by reflection; Robolectric routes it to ShadowPage's
		// __constructor__, which keeps the document.
		return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
				ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
	}

	@Implementation
	protected void close() {
	}

	/** A page of the document, of the size of its MediaBox. */
	@Implements(PdfRenderer.Page.class)
	public static class ShadowPage {
		private PdfRenderer document;

		@Implementation
		protected void __constructor__(PdfRenderer document, int index) {
			this.document = document;
		}

		@Implementation
		protected int getWidth() {
			// Every page reports the one size stored on the document's shadow, whatever its index.
			return ((ShadowPdfRenderer) org.robolectric.shadow.api.Shadow.extract(document)).width;
		}

		@Implementation
		protected int getHeight() {
			return ((ShadowPdfRenderer) org.robolectric.shadow.api.Shadow.extract(document)).height;
		}

		@Implementation
		protected void render(Bitmap destination, Rect clip, Matrix transform, int renderMode) {
		}

		@Implementation
		protected void close() {
		}
	}
}
