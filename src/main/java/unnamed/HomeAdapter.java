/*
 * Renders home-screen rows whose layout and model type depend on a category string assigned only
 * in the constructor. The rows include text rows, image category tiles, chooser tiles with a
 * lottery or football background, and recycled category or advice rows. Most branches inflate a
 * fresh view on each call and tag it with the model object itself. The last two branches reuse
 * convertView and keep a holder in the tag instead. getItem always returns null, so the model is
 * reachable only through a row's tag, its id or the list itself.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.ralrivo.vinabox.R;

public final class HomeAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    private final List items;
    private String category;
    private int viewId;

    public HomeAdapter(Context context, String category, List items, int id)
    {
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        this.category = category;
        this.items = items;
        this.viewId = id;
    }

    public final int getCount()
    {
        return this.items.size();
    }

    public final Object getItem(int position)
    {
        // Always null; getView reads items directly.
        return null;
    }

    public final long getItemId(int position)
    {
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup viewGroup)
    {
        // Text rows for "funnystoryhome" show the category name in upper case.
        if (this.category.equals("funnystoryhome"))
        {
            convertView = this.inflater.inflate(R.layout.item_text_home, null);
            TextHolder textHolder = new TextHolder();
            textHolder.text = (TextView)convertView.findViewById(R.id.txtContent);
            Category category = (Category)items.get(position);
            // The tag holds the Category rather than a holder, so the row's model can be read back
            // from the view.
            convertView.setTag(category);
            textHolder.text.setText(category.name.toUpperCase());
        }
        else if (this.category.equals("storieshome"))
        {
            int viewId = this.viewId;
            convertView = this.inflater.inflate(R.layout.item_text_home, null);
            TextHolder textHolder = new TextHolder();
            textHolder.text = (TextView)convertView.findViewById(R.id.txtContent);
            CallRecord record = (CallRecord)items.get(position);
            // "storieshome" rows carry no tag, and every row gets the same id, viewId.
            convertView.setId(viewId);
            textHolder.text.setText(record.title);
        }
        else if (this.category.equals("relaxhome"))
        {
            convertView = this.inflater.inflate(R.layout.item_category_home, null);
            CategoryViewHolder holder = new CategoryViewHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.txtHomeCatName);
            holder.imageView = (ImageView)convertView.findViewById(R.id.imgHomeCat);
            Category category = (Category)items.get(position);
            convertView.setTag(category);
            holder.titleView.setText(category.name);
            // Category.id is used as a drawable resource id here, narrowed to int by the cast.
            holder.imageView.setImageResource((int)category.id);
        }
        else if (this.category.equals("lotteryhome"))
        {
            convertView = this.inflater.inflate(R.layout.item_chooser_home, null);
            // "lotteryhome" and "footballhome" share item_chooser_home and differ only in the
            // background drawable.
            convertView.setBackgroundResource(R.drawable.ic_lottery);
            TextHolder textHolder = new TextHolder();
            textHolder.text = (TextView)convertView.findViewById(R.id.txtContent);
            Category category = (Category)items.get(position);
            convertView.setTag(category);
            textHolder.text.setText(category.name);
        }
        else if(this.category.equals("fb.87") || this.category.equals("ns.ls")) {
            convertView = this.inflater.inflate(R.layout.item_text_home, null);
            TextHolder textHolder = new TextHolder();
            textHolder.text = (TextView)convertView.findViewById(R.id.txtContent);
            if (this.category.equals("fb.87")) {
                Category category = (Category) items.get(position);
                convertView.setTag(category);
                textHolder.text.setText(category.name);
            } else if (this.category.equals("ns.ls")) {
                NewsItem newsItem = (NewsItem) items.get(position);
                convertView.setTag(newsItem);
                textHolder.text.setText(newsItem.title);

            } else {

                textHolder.text.setText("");
            }

        }

        else if (this.category.equals("footballhome"))
        {
            convertView = this.inflater.inflate(R.layout.item_chooser_home, null);
            convertView.setBackgroundResource(R.drawable.ic_football);
            TextHolder textHolder = new TextHolder();
            textHolder.text = (TextView)convertView.findViewById(R.id.txtContent);
            Category category = (Category)items.get(position);
            convertView.setTag(category);
            textHolder.text.setText(category.name);
        }
        else
        {
            CategoryViewHolder categoryViewHolder;
            ListEntry item;
            // Only this branch and the next reuse convertView. This is sound because category is
            // fixed, so a recycled view always came from the same branch.
            if (this.category.equals("tuvantamsuhome"))
            {
                GameCatViewHolder g;
                if (convertView == null)
                {
                    convertView = this.inflater.inflate(R.layout.item_advice_category, null);
                    g = new GameCatViewHolder();
                    g.titleView = (TextView)convertView.findViewById(R.id.advice_name);
                    g.imageView = (ImageView)convertView.findViewById(R.id.advice_icon);
                    g.indicator = (ImageView)convertView.findViewById(R.id.advice_indicator);
                    convertView.setTag(g);
                }
                else
                {
                    g = (GameCatViewHolder)convertView.getTag();
                }
                item = (ListEntry)this.items.get(position);
                // Items that are not a Category leave the recycled row's title and icon unchanged.
                if (item instanceof Category)
                {
                    Category category = (Category)item;
                    g.titleView.setText(category.name);
                    g.imageView.setImageResource((int)category.id);
                }
            }
            else {

                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.item_category_row, null);
                    categoryViewHolder = new CategoryViewHolder();
                    categoryViewHolder.titleView = (TextView) convertView.findViewById(R.id.row_category_title);
                    categoryViewHolder.imageView = (ImageView) convertView.findViewById(R.id.row_category_icon);
                    convertView.setTag(categoryViewHolder);
                } else {
                    categoryViewHolder = (CategoryViewHolder) convertView.getTag();
                }
                item = (ListEntry) this.items.get(position);
                // Category items get the default category icon and PopularItem items get the
                // popular icon; any other ListEntry keeps the recycled row's contents.
                if (item instanceof Category) {
                    Category category = (Category) item;
                    categoryViewHolder.titleView.setText(category.name);
                    categoryViewHolder.imageView.setImageResource(R.drawable.img_cat_default);
                } else if (item instanceof PopularItem) {
                    PopularItem p = (PopularItem) item;
                    categoryViewHolder.titleView.setText(p.title);
                    categoryViewHolder.imageView.setImageResource(R.drawable.ic_popular_item);
                }

            }
        }

        return convertView;
    }

}
