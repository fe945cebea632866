/*
 * Builds a fixed menu for one section chosen by the type string. The constructor fills parallel
 * arrays of label and icon resources, plus a SparseArray of ready-made Intents keyed by row
 * position. getView draws row i with a layout picked by type, and getIntent(i) hands back the
 * Intent to start for that row. Row count comes from labelIds, so a type matching no branch gives
 * an empty menu, and the lottery menu has labels but no icons.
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

import vn.ralrivo.vinabox.FixedListActivity;
import vn.ralrivo.vinabox.FixedTabActivity;
import vn.ralrivo.vinabox.LotteryStatisticActivity;
import vn.ralrivo.vinabox.NattyListActivity;
import vn.ralrivo.vinabox.R;

public final class MenuAdapter extends BaseAdapter {
    private Integer[] iconIds;

    private final LayoutInflater inflater;

    private Integer[] labelIds;

    private SparseArray menuIntents = new SparseArray();
    private String type;

    public MenuAdapter(Context context, String type) {
        inflater = LayoutInflater.from(context);
        this.type = type;
        menuIntents = new SparseArray();

        // Lottery: the first three rows use StringUtils.createIntent with command codes. The last
        // two open LotteryStatisticActivity directly with cmd and tl extras, and only quick stats
        // gets id "0".
        if("lot".equals(this.type)) {
            labelIds = new Integer[] {R.string.lottery_menu_today, R.string.lottery_menu_check, R.string.lottery_menu_forecast,
                    R.string.lottery_menu_quick_stats, R.string.lottery_menu_period_stats};

            menuIntents.put(0, StringUtils.createIntent(context.getApplicationContext(),
                    "lot.le", context.getString(R.string.lottery_menu_today)));

            menuIntents.put(1, StringUtils.createIntent(context.getApplicationContext(),
                    "lot.com", context.getString(R.string.lottery_menu_check)));

            menuIntents.put(2, StringUtils.createIntent(context.getApplicationContext(),
                    "lot.sc", context.getString(R.string.lottery_menu_forecast)));

            Intent qIntent = new Intent(context.getApplicationContext(), LotteryStatisticActivity.class);
            qIntent.putExtra("cmd", "lot.qui");
            qIntent.putExtra("tl", context.getString(R.string.lottery_menu_quick_stats));
            qIntent.putExtra("id", "0");
            menuIntents.put(3, qIntent);

            Intent pIntent = new Intent(context.getApplicationContext(), LotteryStatisticActivity.class);
            pIntent.putExtra("cmd", "lot.pai");
            pIntent.putExtra("tl", context.getString(R.string.lottery_menu_period_stats));
            menuIntents.put(4, pIntent);

        }
        else if("fb".equals(this.type))
        {
            // Index i of the icon, label and intent collections describes the same row, so the
            // three must stay in step.
            iconIds = new Integer[] {
                    R.drawable.ic_football_schedule,
                    R.drawable.ic_football_matches,
                    R.drawable.ic_football_tips
            };
            labelIds = new Integer[] {R.string.football_menu_schedule,
                    R.string.football_menu_matches,
                    R.string.football_tips
            };

            Intent fIntent = new Intent(context.getApplicationContext(), FixedTabActivity.class);
            fIntent.putExtra("cmd", "fb");
            fIntent.putExtra("tl", context.getString(R.string.football_menu_schedule));

            menuIntents.put( 0, fIntent);

            Intent tIntent = new Intent(context.getApplicationContext(), NattyListActivity.class);
            tIntent.putExtra("cmd", "fb.ls");
            tIntent.putExtra("tl", context.getString(R.string.football_menu_matches));
            tIntent.putExtra("id", "0");
            menuIntents.put(1, tIntent);

            Intent s87Intent = new Intent(context.getApplicationContext(), NattyListActivity.class);
            s87Intent.putExtra("cmd", "fb.87");
            s87Intent.putExtra("tl", context.getString(R.string.football_tips));
            menuIntents.put(2, s87Intent);
        }
        else if("rel.cat".equals(this.type))
        {
            iconIds = new Integer[] {
                    R.drawable.ic_relax_funny,
                    R.drawable.ic_relax_category_2,
                    R.drawable.ic_relax_category_3,
                    R.drawable.ic_relax_topics,
                    R.drawable.ic_relax_phuongte,
                    R.drawable.ic_relax_travel
            };

            labelIds = new Integer[] {R.string.relax_funny_stories,
                    R.string.relax_category_2,
                    R.string.relax_category_3,
                    R.string.relax_topics,
                    R.string.relax_phuongte,
                    R.string.relax_travel};

            String cids[] ={"118", "258","255","268", "121", "375"};

            // Position 3 (cid 268) gets a FixedListActivity intent. Every other position gets a
            // rel.cat intent with its cid and the label at the same index; for example, i=4 pairs
            // cid 121 with relax_phuongte.
            for(int i=0; i< cids.length;i++){
                if(i == 3)
                {
                    // category "268" opens its own sub-list
                    Intent intent = new Intent(context.getApplicationContext(), FixedListActivity.class);
                    intent.putExtra("cmd", "268");
                    menuIntents.put(i, intent);
                }
                else
                    menuIntents.put(i, StringUtils.createIntent(context.getApplicationContext(),
                        "rel.cat", cids[i], context.getString(labelIds[i])));
            }
        }
        else if("268".equals(type))
        {
            iconIds = new Integer[] {
                    R.drawable.ic_topic_mininews,
                    R.drawable.ic_topic_health,
                    R.drawable.ic_topic_technology
            };

            labelIds = new Integer[] {R.string.topic_mininews,
                    R.string.topic_health,
                    R.string.topic_technology};

            // Sub-topics of 268, each opened as a rel.ls list with its own cid.
            String cids[] ={"269", "270","271"};

            for(int i=0; i< cids.length;i++){
                menuIntents.put(i, StringUtils.createIntent(context.getApplicationContext(),
                        "rel.ls", cids[i], context.getString(labelIds[i])));
            }
        }
        else if("ho.cat".equals(type))
        {
            iconIds = new Integer[] {
                    R.drawable.ic_home_category_egame,
                    R.drawable.ic_home_category_travel
            };

            labelIds = new Integer[] {R.string.home_category_egame,
                    R.string.home_category_travel};


            // Egame uses ho.cat with id 1. Travel reuses rel.cat with cid 375, the same target as
            // the last relax category.
            menuIntents.put(0, StringUtils.createIntent(context.getApplicationContext(),
                    "ho.cat", "1", context.getString(R.string.home_category_egame)));

            menuIntents.put(1, StringUtils.createIntent(context.getApplicationContext(),
                    "rel.cat", "375", context.getString(R.string.home_category_travel)));

        }
    }

    /**
     * Returns null for positions past the last stored intent. The size check relies on keys
     * running from 0 without gaps, as every branch stores them.
     */
    public final Intent getIntent(int i){
        if(i < menuIntents.size())
            return (Intent)menuIntents.get(i);

        return null;
    }

    @Override
    public final int getCount() {
            // Row count follows labelIds; no matching type means no rows.
            return labelIds == null ? 0 : labelIds.length;
    }

    @Override
    public final Object getItem(int i){
        return null;
    }

    @Override
    public final long getItemId(int i){
        return 0L;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup parent){
        View v = convertView;
        CategoryViewHolder holder = null;

        if(convertView == null)
        {
            // Lottery types use the header layout, football the category row, and everything else
            // the menu item. A recycled view reuses the holder stored in its tag.
            if("lot".equals(type) || "lot.qui".equals(type)) {
                v = inflater.inflate(R.layout.item_list_header, null);
                holder = new CategoryViewHolder();
                holder.imageView = (ImageView)v.findViewById(R.id.header_icon);
                holder.titleView = (TextView)v.findViewById(R.id.header_text);
            }
            else if("fb".equals(type))
            {
                v = inflater.inflate(R.layout.item_category_row, null);
                holder = new CategoryViewHolder();
                holder.imageView = (ImageView)v.findViewById(R.id.row_category_icon);
                holder.titleView = (TextView)v.findViewById(R.id.row_category_title);
            }
            else
            {
                v = inflater.inflate(R.layout.item_menu, null);
                holder = new CategoryViewHolder();
                holder.imageView = (ImageView)v.findViewById(R.id.menu_item_icon);
                holder.titleView = (TextView)v.findViewById(R.id.menu_item_label);

            }

            v.setTag(holder);
        }
        else
        {
            holder = (CategoryViewHolder)v.getTag();
        }

        // Icons are set only where one exists for the position; lottery rows have none and keep
        // the layout's own image.
        if(iconIds != null && i < iconIds.length)
            holder.imageView.setImageResource(iconIds[i]);

        holder.titleView.setText(labelIds[i]);

        return v;
    }
}
