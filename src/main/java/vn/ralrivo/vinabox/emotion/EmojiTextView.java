/*
 * Turns plain chat text into styled text in which emoticon codes show as images. setEmojiText
 * HTML-escapes the input, rewrites each code in its escaped form into an img tag naming a
 * drawable, then parses the result with Html.fromHtml, which asks the EmojiImageGetter built
 * around this view for each tag's picture.
 */
package vn.ralrivo.vinabox.emotion;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.EmojiImageGetter;

public class EmojiTextView extends TextView {
	/**
	 * Set by whichever constructor ran and handed out by contextOf.
	 */
	private Context context;
	/**
	 * Html.fromHtml calls this once per img tag with the src value, such as emo_happy.
	 */
	private Html.ImageGetter imageGetter = new EmojiImageGetter(this);
	
	public static Context contextOf(EmojiTextView emtv) {
		return emtv.context;
	}
	
	public EmojiTextView(Context context) {
		super(context);
		this.context = context;
	}
	
	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Replacement order matters: a longer code must be rewritten before any shorter code it
	 * contains, so ":((" becomes crying before ":(" could turn it into sad plus a stray "(", and
	 * ":)" comes last because ":))" and ">:)" contain it. Escaping first keeps typed "<" or "&" as
	 * plain text, so codes such as ">:D<" are matched in escaped form. The lookbehinds stop ";)"
	 * from matching the ";" that ends an entity, so "&gt;)" still shows as ">)".
	 */
	public void setEmojiText(String str) {
		setText(
		Html.fromHtml(
			TextUtils.htmlEncode(str)
					.replaceAll("&gt;\\:D&lt;",  "<img src=\"emo_bighug\"/>")
					
					.replaceAll("\\:D",  "<img src=\"emo_biggrin\"/>")
					.replaceAll("(?<!&(?:lt|gt|amp|quot|#39))\\;\\;\\)",  "<img src=\"emo_battingeyelashes\"/>")
					.replaceAll("\\:x",  "<img src=\"emo_lovestruck\"/>")
					
					.replaceAll("\\:&quot;&gt;",  "<img src=\"emo_blushing\"/>")
					.replaceAll("\\:-\\*",  "<img src=\"emo_kiss\"/>")
					.replaceAll("=\\(\\(",  "<img src=\"emo_brokenheart\"/>")
					.replaceAll("\\:\\-O",  "<img src=\"emo_surprise\"/>")
					
					.replaceAll("B\\-\\)",  "<img src=\"emo_cool\"/>")
					.replaceAll("&gt;\\:\\)",  "<img src=\"emo_devil\"/>")
					.replaceAll("\\:\\(\\(",  "<img src=\"emo_crying\"/>")
					.replaceAll("\\:\\(",  "<img src=\"emo_sad\"/>")
					
					.replaceAll("\\:\\)\\)",  "<img src=\"emo_laughing\"/>")
					.replaceAll("\\=\\)\\)",  "<img src=\"emo_rollingonthefloor\"/>")
					.replaceAll("\\=\\;",  "<img src=\"emo_talktothehand\"/>")
					.replaceAll("\\~X\\(",  "<img src=\"emo_atwitsend\"/>")
					
					.replaceAll("X\\(",  "<img src=\"emo_angry\"/>")
					.replaceAll("\\:\\-h",  "<img src=\"emo_wave\"/>")
					.replaceAll("I\\-\\)",  "<img src=\"emo_sleepy\"/>")
					.replaceAll("\\:\\-&amp;",  "<img src=\"emo_sick\"/>")
					
					.replaceAll("\\[\\-\\(",  "<img src=\"emo_notalking\"/>")
					.replaceAll("8\\-\\}",  "<img src=\"emo_silly\"/>")
					.replaceAll("\\:\\-SS",  "<img src=\"emo_nailbiting\"/>")
					.replaceAll("\\:\\-S",  "<img src=\"emo_worried\"/>")
					
					.replaceAll("\\:\\-w",  "<img src=\"emo_waiting\"/>")
					.replaceAll("\\:\\-&lt;",  "<img src=\"emo_sigh\"/>")
					.replaceAll("&gt;\\:P",  "<img src=\"emo_phbbbbt\"/>")
					.replaceAll("\\:\\-\\?\\?",  "<img src=\"emo_idontknow\"/>")
					
					.replaceAll("\\:\\-\\?",  "<img src=\"emo_thinking\"/>")
					.replaceAll("\\:P",  "<img src=\"emo_tongue\"/>")
					.replaceAll("\\:\\-L",  "<img src=\"emo_frustrated\"/>")
					.replaceAll("b\\-\\(",  "<img src=\"emo_feelingbeatup\"/>")
					
					.replaceAll("(?<!&(?:lt|gt|amp|quot|#39))\\;\\)\\)",  "<img src=\"emo_heehee\"/>")
					.replaceAll("(?<!&(?:lt|gt|amp|quot|#39))\\;\\)",  "<img src=\"emo_winking\"/>")
					.replaceAll("\\:\\|",  "<img src=\"emo_straightface\"/>")
					.replaceAll("\\:\\)",  "<img src=\"emo_happy\"/>")
					,
			imageGetter, null));
	}
}
