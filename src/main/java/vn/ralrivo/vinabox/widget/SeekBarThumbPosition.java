package vn.ralrivo.vinabox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The capacity screen's seek bar: CapacityFragment reads its thumb's bounds (getThumb()) to place
 * the MB value above the thumb.
 */
public class SeekBarThumbPosition extends SeekBar {

	public SeekBarThumbPosition(Context context) {
		super(context);
	}

	public SeekBarThumbPosition(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekBarThumbPosition(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
