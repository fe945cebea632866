/*
 * Builds an emoticon picker. The constructor inflates emotion_scrollview and fills its table with
 * one tappable image per entry of imageResIds, five per row. Each image gets an
 * EmoticonClickListener carrying its index, so the three static arrays must keep the same order,
 * with index i naming the same emoticon in each. getView returns the inflated layout, which holds
 * the images, rather than this View.
 */
package vn.ralrivo.vinabox.emotion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import unnamed.ChatFragment;
import unnamed.EmoticonClickListener;
import vn.ralrivo.vinabox.R;

public class EmotionView extends View {
	/**
	 * Text codes in picker order, 36 entries; index 0, ":)", pairs with emo_happy in both arrays
	 * below.
	 */
	public static final String emoticons[] = { ":)", ":(", ";)", ":D", ";;)",
			">:D<", ":x", ":\">", ":P", ":-*", "=((", ":-O", "X(", "B-)",
			":-S", ">:)", ":((", ":))", ":|", "=))", "=;", "~X(", ":-h", "I-)",
			":-&", "[-(", "8-}", ":-?", ":-SS", ":-w", ":-<", ">:P", ":-??",
			":-L", "b-(", ";))" };

	/**
	 * File names kept in the same order as emoticons.
	 */
	public static final String imageFiles[] = { "emo_happy.png",
			"emo_sad.png", "emo_winking.png", "emo_biggrin.png",
			"emo_battingeyelashes.png", "emo_bighug.png", "emo_lovestruck.png",
			"emo_blushing.png", "emo_tongue.png", "emo_kiss.png",
			"emo_brokenheart.png", "emo_surprise.png", "emo_angry.png",
			"emo_cool.png", "emo_worried.png", "emo_devil.png",
			"emo_crying.png", "emo_laughing.png", "emo_straightface.png",
			"emo_rollingonthefloor.png", "emo_talktothehand.png",
			"emo_atwitsend.png", "emo_wave.png", "emo_sleepy.png",
			"emo_sick.png", "emo_notalking.png", "emo_silly.png",
			"emo_thinking.png", "emo_nailbiting.png", "emo_waiting.png",
			"emo_sigh.png", "emo_phbbbbt.png", "emo_idontknow.png",
			"emo_frustrated.png", "emo_feelingbeatup.png", "emo_heehee.png" };

	/**
	 * Drawables shown in the picker; its length decides how many cells buildRows creates.
	 */
	public static final int imageResIds[] = { R.drawable.emo_happy,
			R.drawable.emo_sad, R.drawable.emo_winking, R.drawable.emo_biggrin,
			R.drawable.emo_battingeyelashes, R.drawable.emo_bighug,
			R.drawable.emo_lovestruck, R.drawable.emo_blushing,
			R.drawable.emo_tongue, R.drawable.emo_kiss,
			R.drawable.emo_brokenheart, R.drawable.emo_surprise,
			R.drawable.emo_angry, R.drawable.emo_cool, R.drawable.emo_worried,
			R.drawable.emo_devil, R.drawable.emo_crying,
			R.drawable.emo_laughing, R.drawable.emo_straightface,
			R.drawable.emo_rollingonthefloor, R.drawable.emo_talktothehand,
			R.drawable.emo_atwitsend, R.drawable.emo_wave,
			R.drawable.emo_sleepy, R.drawable.emo_sick,
			R.drawable.emo_notalking, R.drawable.emo_silly,
			R.drawable.emo_thinking, R.drawable.emo_nailbiting,
			R.drawable.emo_waiting, R.drawable.emo_sigh, R.drawable.emo_phbbbbt,
			R.drawable.emo_idontknow, R.drawable.emo_frustrated,
			R.drawable.emo_feelingbeatup, R.drawable.emo_heehee };

	/**
	 * Passed unchanged to every EmoticonClickListener.
	 */
	ChatFragment listener;
	Context context;
	View rootView;
	TableLayout table;
	LayoutInflater inflater;

	/** Emoticon View */
	public EmotionView(Context context, ChatFragment listener) {
		super(context);
		this.listener = listener;
		this.context = context;
		inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.emotion_scrollview, null);
		table = (TableLayout) rootView.findViewById(R.id.second_table_layout);
		buildRows();
	}

	public View getView() {
		return rootView;
	}

	// Fills the table with rows of five emoticon images each
	private void buildRows() {
		// context must be an Activity or this cast throws ClassCastException. With a
		// 1080-pixel-wide screen, right_margin = (1080 - 50*5)/5 = 166, so each cell gets 83 on
		// its left and 83 on its right, spreading five cells across the width.
		int screen_width = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		int inset = 50;
		int right_margin = (screen_width - inset * 5) / 5;
		int id = 0;
		while (id < imageResIds.length) {
			TableRow tr = new TableRow(context);
			// A row's id is the index of its first emoticon: 0, 5, 10 and so on up to 35.
			tr.setId(id);
			tr.setBackgroundColor(Color.BLACK);
			tr.setPadding(0, 0, 0, 2);
			// One params object is shared by all five cells of a row, so every cell in it gets the
			// same margins.
			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(right_margin / 2, 0, right_margin / 2, 10);

			for (int i = 0; i < 5; i++) {
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setLayoutParams(layoutParams);
				ImageView imageView = (ImageView) inflater.inflate(
						vn.ralrivo.vinabox.R.layout.emo_imageview, null)
						.findViewById(R.id.emo_imageview);
				imageView.setImageResource(imageResIds[id]);
				linearLayout.addView(imageView);
				tr.addView(linearLayout);
				// The listener receives this image's array index, the same position used in
				// emoticons and imageFiles.
				imageView.setOnClickListener(new EmoticonClickListener(this,
						listener, id));
				id++;

				// Ends a short last row without reading past the array: 36 images give seven full
				// rows and an eighth holding only emo_heehee.
				if (id >= imageResIds.length)
					break;
			}
			table.addView(tr);
		}
	}
}
