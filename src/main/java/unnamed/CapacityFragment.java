/*
 * Lets the user pick a capacity in megabytes on a seek bar, with a label that follows the thumb
 * and shows the current value. onCreateView inflates the layout, makes this fragment the seek
 * bar's change listener and attaches the save and reset listeners to the two buttons.
 * onActivityCreated then takes the host activity, which both listeners use to write the preference
 * and show toasts. The seek bar and activity fields are package-visible so those listeners can
 * read them.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import vn.ralrivo.vinabox.R;
import vn.ralrivo.vinabox.widget.SeekBarThumbPosition;

public final class CapacityFragment extends BaseNewsFragment implements
        SeekBar.OnSeekBarChangeListener {
    private Button saveButton;

    private Button resetButton;

    /* Shows root view of this fragment */
    private View rootView;

    /**
     * Package-visible so SaveCapacityListener can read the chosen progress when saving.
     */
    SeekBar seekBar;

    private TextView valueLabel;

    SherlockFragmentActivity activity;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.capacity_view, container, false);

        // Cast to SeekBarThumbPosition, so the layout must hold that widget under this id or the
        // cast fails.
        seekBar = (SeekBarThumbPosition) rootView
                .findViewById(R.id.capacity_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);

        valueLabel = (TextView) rootView
                .findViewById(R.id.capacity_text_value);
        saveButton = (Button) rootView.findViewById(R.id.button_save);
        resetButton = (Button) rootView.findViewById(R.id.capacity_reset);

        saveButton.setOnClickListener(new SaveCapacityListener(this));

        resetButton.setOnClickListener(new ResetCapacityListener(this));

        return rootView;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both button listeners use this field, so it has to be set before either button is used.
        activity = super.hostActivity;
    }

    /*
     * Event on seeker bar changing: moves the value label above the thumb.
     * 
     * @see
     * android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android
     * .widget.SeekBar, int, boolean)
     */
    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress,
            final boolean fromUser) {
        // Reads the field rather than the parameter; they are the same bar because this fragment
        // listens only to that one. For example, progress 50 sets the text "50 MB" and moves the
        // label's x to the thumb's left bound.
        int vleft = this.seekBar.getThumb().getBounds().left;
        this.valueLabel.setText(String.valueOf(progress) + " MB");
        this.valueLabel.setX(vleft);
    }

    /*
     * When start touching event.
     * 
     * @see
     * android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(
     * android.widget.SeekBar)
     */
    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {

    }

    /*
     * @see
     * android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android
     * .widget.SeekBar)
     */
    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
