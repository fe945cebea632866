/*
 * Builds a grid of icon cells whose contents depend on a type string fixed at construction. For
 * one of two known types, the constructor fills a title-id array, an icon-id array and a
 * position-keyed map of intents; any other type gets empty arrays. getCount follows the icon
 * array. getView draws each icon and, for the second type only, a caption read from PrefStore.
 * getIntent hands the click target for a position back to the caller.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import vn.ralrivo.vinabox.AudioActivity;
import vn.ralrivo.vinabox.EbookHomeActivity;
import vn.ralrivo.vinabox.EditUserInformation;
import vn.ralrivo.vinabox.FilmHomeActivity;
import vn.ralrivo.vinabox.GameHomeActivity;
import vn.ralrivo.vinabox.R;
import vn.ralrivo.vinabox.RbtActivity;
import vn.ralrivo.vinabox.SmsNewActivity;
import vn.ralrivo.vinabox.VideoHomeActivity;

/**
 * This is {@link BaseAdapter} provides a view for a grid of icons, each one
 * bound to the intent it opens.
 * 
 */
public final class IconGridAdapter extends BaseAdapter {
    /**
     * Titles and icons are parallel arrays indexed by grid position; titleIds also bounds
     * getIntent.
     */
    private final int[] titleIds;
    private final int[] iconIds;
    private final LayoutInflater inflater;
    private Context context;
    private final String type;
    /**
     * Intents keyed by grid position; a position never appended maps to null.
     */
    private SparseArray<Intent> intents;

    /**
     * type must not be null, since equals is called on it here and in getView.
     */
    public IconGridAdapter(Context context, String type) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.type = type;
        intents = new SparseArray<Intent>();

        // Eight titles and icons, but intents only for positions 0 to 6, so position 7 resolves to
        // no intent.
        if (this.type.equals("vinaphonetype")) {
            titleIds = new int[] {R.string.grid_ringback_tones, R.string.grid_services, R.string.grid_sms, R.string.grid_promotions, R.string.grid_chat, R.string.grid_vinaphone_news, R.string.grid_profile, R.string.grid_games};
            iconIds = new int[] {R.drawable.ic_grid_ringback, R.drawable.ic_grid_services, R.drawable.ic_grid_sms, R.drawable.ic_grid_promotions, R.drawable.ic_grid_chat, R.drawable.ic_grid_vinaphone_news, R.drawable.ic_grid_profile, R.drawable.ic_grid_cloud_game};

            intents.append(0, new Intent(context.getApplicationContext(), RbtActivity.class));
            // Intents for command-driven screens come from StringUtils.createIntent with a command
            // string and the cell's title; some calls add a "0" argument between the two.
            intents.append(1, StringUtils.createIntent(context.getApplicationContext(), "vas.sv", context.getString(R.string.grid_services)));
            intents.append(2, new Intent(context.getApplicationContext(), SmsNewActivity.class));
            intents.append(3, StringUtils.createIntent(context.getApplicationContext(), "vs.ls", context.getString(R.string.grid_promotions)));
            intents.append(4, StringUtils.createIntent(context.getApplicationContext(), "zz.hs", "0", context.getString(R.string.grid_chat)));
            intents.append(5, StringUtils.createIntent(context.getApplicationContext(), "vn.ls", "0", context.getString(R.string.grid_vinaphone_news)));
            intents.append(6, new Intent(context.getApplicationContext(), EditUserInformation.class));
        } else if (this.type.equals("entertainmenttype")) {
            // Twelve titles, twelve icons and intents at positions 0 to 11, one per cell.
            titleIds = new int[] {R.string.grid_news, R.string.grid_video, R.string.grid_advice, R.string.grid_relax, R.string.relax_funny_stories, R.string.grid_lookup, R.string.grid_lottery, R.string.grid_football, R.string.grid_games, R.string.grid_music, R.string.grid_ebooks, R.string.grid_films};
            iconIds = new int[] {R.drawable.ic_grid_news, R.drawable.ic_grid_video, R.drawable.ic_grid_advice, R.drawable.ic_grid_relax, R.drawable.ic_grid_funny_stories, R.drawable.ic_grid_lookup, R.drawable.ic_grid_lottery, R.drawable.ic_grid_football, R.drawable.ic_grid_games, R.drawable.ic_grid_music, R.drawable.ic_grid_ebooks, R.drawable.ic_grid_films};

            intents.append(0, StringUtils.createIntent(context.getApplicationContext(), "ns.cat", context.getString(R.string.grid_news)));

            Intent videoIntent = new Intent(context.getApplicationContext(), VideoHomeActivity.class);
            // Activities opened directly carry their starting command in a cmd extra, as with the
            // video and game screens.
            videoIntent.putExtra("cmd", "vod.cats");
            intents.append(1, videoIntent);

            intents.append(2, StringUtils.createIntent(context.getApplicationContext(), "tuvantamsuhome", "0", context.getString(R.string.grid_advice)));
            intents.append(3, StringUtils.createIntent(context.getApplicationContext(), "relaxhome", context.getString(R.string.grid_relax)));
            intents.append(4, StringUtils.createIntent(context.getApplicationContext(), "funnystoryhome", context.getString(R.string.relax_funny_stories)));
            intents.append(5, StringUtils.createIntent(context.getApplicationContext(), "lookup", "0", context.getString(R.string.grid_lookup)));
            intents.append(6, StringUtils.createIntent(context.getApplicationContext(), "lotteryhome", context.getString(R.string.grid_lottery)));
            intents.append(7, StringUtils.createIntent(context.getApplicationContext(), "footballhome", context.getString(R.string.grid_football)));

            Intent gameIntent = new Intent(context.getApplicationContext(), GameHomeActivity.class);
            gameIntent.putExtra("cmd", "ga.cat");
            intents.append(8, gameIntent);

            Intent audioIntent = new Intent(context.getApplicationContext(), AudioActivity.class);
            // The audio screen gets an integer ty extra of 1 instead of a command.
            audioIntent.putExtra("ty", 1);
            intents.append(9, audioIntent);

            intents.append(10, new Intent(context.getApplicationContext(), EbookHomeActivity.class));

            intents.append(11, new Intent(context.getApplicationContext(), FilmHomeActivity.class));
        } else {
            // Any other type yields empty arrays, so getCount is 0 and getIntent returns null for
            // every position.
            titleIds = new int[] {};
            iconIds = new int[] {};
        }
    }

    @Override
    public final int getCount() {
        // The array is set in every constructor branch, so the count is its length: 8, 12 or 0.
        return iconIds == null ? 0 : iconIds.length;
    }

    @Override
    public final Object getItem(int position) {
        // Returns null when no intent was added at that position, and also whenever the map is
        // empty.
        return intents.size() > 0 ? intents.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageTextHolder holder = null;

        // Views are inflated and cached in a holder only for a new cell; a recycled cell brings
        // its holder as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_icon_grid, null);

            holder = new ImageTextHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imvIcon);
            holder.text = (TextView) convertView.findViewById(R.id.txtCaption);
            convertView.setTag(holder);
        } else {
            holder = (ImageTextHolder) convertView.getTag();
        }

        holder.image.setImageResource(iconIds[position]);
        // Only the second type touches the caption, so for other types the text view keeps its
        // layout state.
        if (type.equals("entertainmenttype")) {
            // The preference key is the position as a string, e.g. "3" for the fourth cell; an
            // empty value hides the caption.
            String openedAt = PrefStore.getString(context, position + "", "");
            if (!StringUtils.isEmpty(openedAt)) {
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(openedAt);
            } else {
                // Setting INVISIBLE explicitly matters on recycled cells, which may still show
                // another position's caption.
                holder.text.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    public final Intent getIntent(int position) {
        // Positions at or beyond the title count return null; positions below it can still return
        // null where no intent exists, e.g. 7 for the first type.
        return position < titleIds.length ? intents.get(position) : null;
    }
}
