/*
 * Detail screen that fills a fixed layout from two fragment arguments. "id" goes straight into the
 * validity field, and "key" is a colon- and period-delimited string that is cut into two
 * hyphen-separated groups, one for each on-screen section. onCreateView inflates the layout into
 * rootView, and onActivityCreated looks up every field through it, so the view has to exist before
 * activity creation runs. The action-bar title is formatted with today's date, and the other
 * lifecycle overrides only defer to the superclass.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.Calendar;

import vn.ralrivo.vinabox.R;

public final class DateInfoFragment extends BaseNewsFragment {
    private SherlockFragmentActivity activity;
    private View rootView;
    private Bundle args;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = hostActivity;
        args = hostArguments;
        // Nothing is filled in or titled unless both the host activity and the arguments are
        // present.
        if (activity != null && args != null) {
            TextView id_valid_time = (TextView) rootView
                    .findViewById(R.id.id_valid_time);
            TextView first_section_layout_value1 = (TextView) rootView
                    .findViewById(R.id.first_section_layout_value1);
            TextView first_section_layout_value2 = (TextView) rootView
                    .findViewById(R.id.first_section_layout_value2);
            TextView second_section_layout_value1 = (TextView) rootView
                    .findViewById(R.id.second_section_layout_value1);
            TextView second_section_layout_value2 = (TextView) rootView
                    .findViewById(R.id.second_section_layout_value2);
            TextView second_section_layout_value3 = (TextView) rootView
                    .findViewById(R.id.second_section_layout_value3);
            TextView second_section_layout_value4 = (TextView) rootView
                    .findViewById(R.id.second_section_layout_value4);
            TextView second_section_layout_value5 = (TextView) rootView
                    .findViewById(R.id.second_section_layout_value5);

            Calendar c = Calendar.getInstance();
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH counts from 0, hence month + 1 in the title; on 5 March the format
            // receives 5, 3 and the year.
            int month = c.get(Calendar.MONTH);
            int year = c.get(Calendar.YEAR);
            String title = String.format(getString(R.string.pricerate_imsi_title),
                    day, month + 1, year);
            activity.getSupportActionBar().setTitle(title);

            String value = args.getString("key");
            String id = args.getString("id");
            // A missing or empty id leaves the layout's own text in place.
            if (!StringUtils.isEmpty(id)) {
                id_valid_time.setText(id);
            }
            if (!StringUtils.isEmpty(value)) {
                // second section: text after the second ':' up to the first '.'
                int START = value.indexOf(":",
                        value.indexOf(":") + 1);
                // With fewer than two colons in value, START is -1, so sub starts at index 0 of
                // value.
                int END = value.indexOf(".");
                // Example: for "a:b:1-2-3-4-5.c:6-7." sub is "1-2-3-4-5" and sub2 is "6-7". A
                // value without a '.' leaves sub empty.
                String sub = END < 0 ? "" : value.substring(START + 1, END);

                // first section: text after the next ':' up to the following '.'
                int start2 = value.indexOf(":",
                        END);
                int end2 = value.indexOf(".", END + 1);
                String sub2 = end2 < 0 ? "" : value.substring(start2 + 1, end2);

                // The on-screen first section takes its values from the later part of the string
                // (sub2), and the second section from the earlier part (sub).
                String tokens2[] = sub2.split("-");
                String tokens[] = sub.split("-");

                // Both sections share one try. An empty sub2 splits to a single empty token, so
                // tokens2[1] throws, the catch swallows it, and the second section is left
                // unfilled as well. A sub with fewer than five tokens fills its fields up to the
                // missing one and stops there.
                try {
                    if (tokens2 != null) {
                        first_section_layout_value1.setText(tokens2[0]);
                        first_section_layout_value2.setText(tokens2[1]);
                    }
                    if (tokens != null) {
                        second_section_layout_value1.setText(tokens[0]);
                        second_section_layout_value2.setText(tokens[1]);
                        second_section_layout_value3.setText(tokens[2]);
                        second_section_layout_value4.setText(tokens[3]);
                        second_section_layout_value5.setText(tokens[4]);
                    }
                } catch (
                        Exception e) {

                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pricerate_item_detail, container,
                false);

        return rootView;
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
