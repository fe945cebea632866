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

/**
 * Menu whose rows, icons and target intents all depend on type. Position i in labelIds, iconIds
 * and menuIntents describes the same entry, so the three must stay in the same order.
 */
public final class MenuAdapter extends BaseAdapter {
    private Integer[] iconIds;

    private final LayoutInflater inflater;

    private Integer[] labelIds;

    private SparseArray menuIntents = new SparseArray();
    private String type;

    /**
     * A type that matches no branch leaves labelIds null, so getCount reports 0 rows.
     */
    public MenuAdapter(Context context, String type) {
        inflater = LayoutInflater.from(context);
        this.type = type;
        menuIntents = new SparseArray();

        // This menu has labels but no icons. getView skips the image when iconIds is null.
        if("lot".equals(this.type)) {
            labelIds = new Integer[] {2131624115, 2131624112, 2131624114,
                    2131624117, 2131624118};

            menuIntents.put(0, StringUtils.createIntent(context.getApplicationContext(),
                    "lot.le", context.getString(2131624115)));

            menuIntents.put(1, StringUtils.createIntent(context.getApplicationContext(),
                    "lot.com", context.getString(2131624112)));

            menuIntents.put(2, StringUtils.createIntent(context.getApplicationContext(),
                    "lot.sc", context.getString(2131624114)));

            // Entries 3 and 4 build their intents directly instead of through createMenuEntry.
            // Only entry 3 carries an id extra of "0".
            Intent qIntent = new Intent(context.getApplicationContext(), LotteryStatisticActivity.class);
            qIntent.putExtra("cmd", "lot.qui");
            qIntent.putExtra("tl", context.getString(2131624117));
            qIntent.putExtra("id", "0");
            menuIntents.put(3, qIntent);

            Intent pIntent = new Intent(context.getApplicationContext(), LotteryStatisticActivity.class);
            pIntent.putExtra("cmd", "lot.pai");
            pIntent.putExtra("tl", context.getString(2131624118));
            menuIntents.put(4, pIntent);

        }
        else if("fb".equals(this.type))
        {
            iconIds = new Integer[] {
                    2130838128,
                    2130838129,
                    2130838130
            };
            labelIds = new Integer[] {2131624143,
                    2131624162,
                    2131624163
            };

            Intent fIntent = new Intent(context.getApplicationContext(), FixedTabActivity.class);
            fIntent.putExtra("cmd", "fb");
            fIntent.putExtra("tl", context.getString(2131624143));

            menuIntents.put( 0, fIntent);

            Intent tIntent = new Intent(context.getApplicationContext(), NattyListActivity.class);
            tIntent.putExtra("cmd", "fb.ls");
            tIntent.putExtra("tl", context.getString(2131624162));
            tIntent.putExtra("id", "0");
            menuIntents.put(1, tIntent);

            Intent s87Intent = new Intent(context.getApplicationContext(), NattyListActivity.class);
            s87Intent.putExtra("cmd", "fb.87");
            s87Intent.putExtra("tl", context.getString(2131624163));
            menuIntents.put(2, s87Intent);
        }
        else if("rel.cat".equals(this.type))
        {
            iconIds = new Integer[] {
                    2130838138,
                    2130838133,
                    2130838136,
                    2130838135,
                    2130838137,
                    2130838134
            };

            labelIds = new Integer[] {2131624207,
                    2131624208,
                    2131624209,
                    2131624210,
                    2131624211,
                    2131624212};

            // cids[i] pairs with labelIds[i], so both arrays need the same length and order.
            String cids[] ={"118", "258","255","268", "121", "375"};

            for(int i=0; i< cids.length;i++){
                // Position 3 must stay paired with cids[3], "268". Its intent carries only cmd,
                // and the "268" branch below builds that sub-list's entries.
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
                    2130838014,
                    2130838015,
                    2130838016
            };

            labelIds = new Integer[] {2131624215,
                    2131624216,
                    2131624217};

            String cids[] ={"269", "270","271"};

            for(int i=0; i< cids.length;i++){
                menuIntents.put(i, StringUtils.createIntent(context.getApplicationContext(),
                        "rel.ls", cids[i], context.getString(labelIds[i])));
            }
        }
        else if("ho.cat".equals(type))
        {
            iconIds = new Integer[] {
                    2130837993,
                    2130837992
            };

            labelIds = new Integer[] {2131624219,
                    2131624220};


            // The second entry reuses the rel.cat command with category "375", the same target as
            // the last rel.cat entry.
            menuIntents.put(0, StringUtils.createIntent(context.getApplicationContext(),
                    "ho.cat", "1", context.getString(2131624219)));

            menuIntents.put(1, StringUtils.createIntent(context.getApplicationContext(),
                    "rel.cat", "375", context.getString(2131624220)));

        }
    }

    /**
     * Returns null for positions at or past the number of stored intents.
     */
    public final Intent getIntent(int i){
        if(i < menuIntents.size())
            return (Intent)menuIntents.get(i);

        return null;
    }

    @Override
    public final int getCount() {
            // Row count comes from labelIds, not from menuIntents.
            return labelIds == null ? 0 : labelIds.length;
    }

    @Override
    public final Object getItem(int i){
        // Returns a placeholder. Callers act on a click through getIntent(position).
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
            // The layout is chosen by type. Reusing the holder of a recycled view relies on type
            // never changing for this adapter.
            if("lot".equals(type) || "lot.qui".equals(type)) {
                v = inflater.inflate(2130903155, null);
                holder = new CategoryViewHolder();
                holder.imageView = (ImageView)v.findViewById(2131558891);
                holder.titleView = (TextView)v.findViewById(2131558892);
            }
            else if("fb".equals(type))
            {
                v = inflater.inflate(2130903135, null);
                holder = new CategoryViewHolder();
                holder.imageView = (ImageView)v.findViewById(2131558864);
                holder.titleView = (TextView)v.findViewById(2131558863);
            }
            else
            {
                v = inflater.inflate(2130903136, null);
                holder = new CategoryViewHolder();
                holder.imageView = (ImageView)v.findViewById(2131558865);
                holder.titleView = (TextView)v.findViewById(2131558866);

            }

            v.setTag(holder);
        }
        else
        {
            holder = (CategoryViewHolder)v.getTag();
        }

        // Icon arrays are optional and may be shorter than the labels. Rows without an icon keep
        // whatever image the view already shows.
        if(iconIds != null && i < iconIds.length)
            holder.imageView.setImageResource(iconIds[i]);

        // The int overload of setText treats the value as a string resource id.
        holder.titleView.setText(labelIds[i]);

        return v;
    }
}
