/*
 * Binds a list of entries to row layouts chosen by a category string fixed at construction. The
 * constructor resolves three colours and a format string once, and getView uses them for each row.
 * Most categories reuse the recycled view through a holder kept in its tag, while "lot.com",
 * "lotteryhome" and "lookup" inflate a new view on every call. In "lot.com" and in the
 * "lot.rs"/"lot.sc"/"lot.le" group, a PopularItem row and any other row, read as a PrizeEntry, get
 * different title colours and subtitles. A category that no branch matches returns the recycled
 * view unchanged.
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

public final class ResultListAdapter extends BaseAdapter
{

    private List items;

    /**
     * Final, so unlike FeedAdapter this adapter cannot switch layouts after construction.
     */
    private final String category;

    /**
     * Filled with a PrizeEntry's body as its single argument in the "lot.com" branch.
     */
    private final String valueFormat;

    private final LayoutInflater inflater;

    /**
     * Background colour for header rows in "lot.com".
     */
    private final int primaryColor;

    /**
     * Title colour for PopularItem rows.
     */
    private final int primaryColor2;

    /**
     * Title colour for PrizeEntry rows.
     */
    private final int primaryColor3;

    public ResultListAdapter(Context context, List list, String s)
    {
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        items = list;
        category = s;
        // Colours and the format are resolved once here rather than on every getView call.
        primaryColor = context.getResources().getColor(R.color.result_header_bg);
        primaryColor2 = context.getResources().getColor(R.color.result_title_popular);
        primaryColor3 = context.getResources().getColor(R.color.result_title_prize);
        valueFormat = context.getResources().getString(R.string.lottery_value_fmt);
    }

    @Override
    public final int getCount()
    {
        // The list must be non-null before this adapter is attached, because size() is called on
        // it.
        return items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        ListEntry listentry = null;
        if (items != null)
        {
            listentry = (ListEntry)items.get(i);
        }
        return listentry;
    }

    @Override
    public final long getItemId(int i)
    {
        // Every row reports id 0.
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // This branch never reuses the recycled view; each call inflates either a header or a
        // two-line row.
        if (category.equals("lot.com"))
        {
            ListEntry listentry = (ListEntry)getItem(i);
            if (listentry.isHeader())
            {
                // Header rows are not recycled and not clickable
                View headerview = inflater.inflate(R.layout.item_list_header, null);
                headerview.setBackgroundColor(primaryColor);
                headerview.setOnClickListener(null);
                headerview.setOnLongClickListener(null);
                headerview.setLongClickable(false);
                HeaderEntry headerentry = (HeaderEntry)listentry;
                ((TextView)headerview.findViewById(R.id.header_text)).setText(headerentry.title);
                return headerview;
            }
            View rowview = inflater.inflate(R.layout.item_two_line, null);
            TwoLineViewHolder twolineviewholder = new TwoLineViewHolder();
            twolineviewholder.titleView = (TextView)rowview.findViewById(R.id.row_title);
            twolineviewholder.subtitleView = (TextView)rowview.findViewById(R.id.row_subtitle);
            // Any entry that is not a PopularItem is cast to PrizeEntry, so here the list may hold
            // only headers, PopularItem and PrizeEntry objects.
            if (listentry instanceof PopularItem)
            {
                PopularItem popularitem = (PopularItem)listentry;
                twolineviewholder.titleView.setText(popularitem.title);
                twolineviewholder.titleView.setTextColor(primaryColor2);
                twolineviewholder.subtitleView.setText(popularitem.description);
                return rowview;
            } else
            {
                PrizeEntry prizeentry = (PrizeEntry)listentry;
                twolineviewholder.titleView.setText(prizeentry.title);
                twolineviewholder.titleView.setTextColor(primaryColor3);
                // String.format fills valueFormat with the body as its only argument.
                twolineviewholder.subtitleView.setText(String.format(valueFormat, new Object[] {
                    prizeentry.body
                }));
                return rowview;
            }
        }
        // Reuses the header layout for plain title rows; every element must be a LotteryResult.
        if (category.equals("lot.lis"))
        {
            CategoryViewHolder categoryviewholder;
            if (view == null)
            {
                view = inflater.inflate(R.layout.item_list_header, null);
                categoryviewholder = new CategoryViewHolder();
                categoryviewholder.titleView = (TextView)view.findViewById(R.id.header_text);
                view.setTag(categoryviewholder);
            } else
            {
                categoryviewholder = (CategoryViewHolder)view.getTag();
            }
            LotteryResult lotteryresult = (LotteryResult)getItem(i);
            categoryviewholder.titleView.setText(lotteryresult.title);
            return view;
        }
        // Three categories share one recycled two-line layout and holder.
        if (category.equals("lot.rs") || category.equals("lot.sc") || category.equals("lot.le"))
        {
            TwoLineViewHolder twolineviewholder1;
            if (view == null)
            {
                view = inflater.inflate(R.layout.item_two_line, null);
                twolineviewholder1 = new TwoLineViewHolder();
                twolineviewholder1.titleView = (TextView)view.findViewById(R.id.row_title);
                twolineviewholder1.subtitleView = (TextView)view.findViewById(R.id.row_subtitle);
                view.setTag(twolineviewholder1);
            } else
            {
                twolineviewholder1 = (TwoLineViewHolder)view.getTag();
            }
            ListEntry listentry1 = (ListEntry)getItem(i);
            // The title colour is set on every bind, not only when inflating, because a recycled
            // view keeps the colour of the row it last showed.
            if (listentry1 instanceof PopularItem)
            {
                PopularItem popularitem1 = (PopularItem)listentry1;
                twolineviewholder1.titleView.setText(popularitem1.title);
                twolineviewholder1.titleView.setTextColor(primaryColor2);
                twolineviewholder1.subtitleView.setText(popularitem1.description);
                return view;
            } else
            {
                PrizeEntry prizeentry1 = (PrizeEntry)listentry1;
                twolineviewholder1.titleView.setText(prizeentry1.title);
                twolineviewholder1.titleView.setTextColor(primaryColor3);
                // Unlike "lot.com", the PrizeEntry subtitle here is its start time rather than the
                // formatted body.
                twolineviewholder1.subtitleView.setText(prizeentry1.startTime);
                return view;
            }
        }
        // Story rows show a CallRecord's title and summary.
        if (category.equals("rel.ls"))
        {
            TwoLineViewHolder twolineviewholder2;
            if (view == null)
            {
                view = inflater.inflate(R.layout.item_story, null);
                twolineviewholder2 = new TwoLineViewHolder();
                twolineviewholder2.titleView = (TextView)view.findViewById(R.id.story_title);
                twolineviewholder2.subtitleView = (TextView)view.findViewById(R.id.story_summary);
                view.setTag(twolineviewholder2);
            } else
            {
                twolineviewholder2 = (TwoLineViewHolder)view.getTag();
            }
            CallRecord callrecord = (CallRecord)getItem(i);
            twolineviewholder2.titleView.setText(callrecord.title);
            twolineviewholder2.subtitleView.setText(callrecord.summary);
            return view;
        }
        // Category rows show only a CallRecord's title.
        if (category.equals("ho.ls"))
        {
            CategoryViewHolder categoryviewholder1;
            if (view == null)
            {
                view = inflater.inflate(R.layout.item_category_row, null);
                categoryviewholder1 = new CategoryViewHolder();
                categoryviewholder1.titleView = (TextView)view.findViewById(R.id.row_category_title);
                view.setTag(categoryviewholder1);
            } else
            {
                categoryviewholder1 = (CategoryViewHolder)view.getTag();
            }
            CallRecord callrecord1 = (CallRecord)getItem(i);
            categoryviewholder1.titleView.setText(callrecord1.title);
            return view;
        }
        if (category.equals("acc.ch"))
        {
            ItemViewHolder itemviewholder;
            if (view == null)
            {
                view = inflater.inflate(R.layout.item_account_entry, null);
                itemviewholder = new ItemViewHolder();
                itemviewholder.titleView = (TextView)view.findViewById(R.id.row_title);
                itemviewholder.subtitleView = (TextView)view.findViewById(R.id.row_subtitle);
                itemviewholder.imageView = (ImageView)view.findViewById(R.id.row_icon);
                view.setTag(itemviewholder);
            } else
            {
                itemviewholder = (ItemViewHolder)view.getTag();
            }
            AccountEntry accountentry = (AccountEntry)getItem(i);
            itemviewholder.titleView.setText(accountentry.title);
            itemviewholder.subtitleView.setText(accountentry.detail);
            // Only types 1, 2 and 3 set an icon. Any other type clears the icon.
            switch (accountentry.type)
            {
            default:
                // Clearing the drawable matters on a recycled view, which would otherwise keep the
                // previous row's icon.
                itemviewholder.imageView.setImageDrawable(null);
                return view;

            case 1:
                itemviewholder.imageView.setImageResource(R.drawable.ic_call_incoming);
                return view;

            case 2:
                itemviewholder.imageView.setImageResource(R.drawable.ic_call_outgoing);
                return view;

            case 3:
                itemviewholder.imageView.setImageResource(R.drawable.ic_call_missed);
                return view;
            }
        }
        // Four-field usage row filled from an AccountItem's name, download, date and upload.
        if (category.equals("acc.gprs"))
        {
            FourFieldViewHolder fourfieldviewholder;
            if (view == null)
            {
                view = inflater.inflate(R.layout.item_gprs_usage, null);
                fourfieldviewholder = new FourFieldViewHolder();
                fourfieldviewholder.titleView = (TextView)view.findViewById(R.id.usage_name);
                fourfieldviewholder.subtitleView = (TextView)view.findViewById(R.id.usage_duration);
                fourfieldviewholder.detailView = (TextView)view.findViewById(R.id.usage_time);
                fourfieldviewholder.infoView = (TextView)view.findViewById(R.id.usage_amount);
                view.setTag(fourfieldviewholder);
            } else
            {
                fourfieldviewholder = (FourFieldViewHolder)view.getTag();
            }
            AccountItem accountitem = (AccountItem)getItem(i);
            fourfieldviewholder.titleView.setText(accountitem.name);
            // The download gets an " MB" suffix, e.g. 45 becomes "45 MB".
            fourfieldviewholder.subtitleView.setText((new StringBuilder(String.valueOf(accountitem.download))).append(" MB").toString());
            fourfieldviewholder.detailView.setText(accountitem.date);
            fourfieldviewholder.infoView.setText(accountitem.upload);
            return view;
        }
        // Inflates a new view on each call and reads the entry straight from the list, skipping
        // getItem's ListEntry cast. It stores the PrizeEntry itself as the view's tag rather than
        // a holder.
        if (category.equals("lotteryhome"))
        {
            view = inflater.inflate(R.layout.item_lottery_home, null);
            TwoLineViewHolder twolineviewholder3 = new TwoLineViewHolder();
            twolineviewholder3.titleView = (TextView)view.findViewById(R.id.lottery_home_title);
            twolineviewholder3.subtitleView = (TextView)view.findViewById(R.id.lottery_home_value);
            PrizeEntry prizeentry2 = (PrizeEntry)items.get(i);
            view.setTag(prizeentry2);
            twolineviewholder3.titleView.setText(prizeentry2.title);
            twolineviewholder3.subtitleView.setText(prizeentry2.startTime);
            return view;
        }
        // Also inflates a new view on each call; the format string is looked up per row and filled
        // with buy first and then sell.
        if (category.equals("lookup"))
        {
            view = inflater.inflate(R.layout.item_lookup, null);
            TwoLineViewHolder twolineviewholder4 = new TwoLineViewHolder();
            twolineviewholder4.titleView = (TextView)view.findViewById(R.id.cover_title);
            twolineviewholder4.subtitleView = (TextView)view.findViewById(R.id.lookup_value);
            LookupEntry lookupentry = (LookupEntry)items.get(i);
            twolineviewholder4.titleView.setText(lookupentry.title);
            twolineviewholder4.subtitleView.setText(String.format(inflater.getContext().getString(R.string.lookup_value_fmt), new Object[] {
                lookupentry.buy, lookupentry.sell
            }));
            return view;
        } else
        {
            // Unknown category: the recycled view is returned as it was passed, possibly null.
            return view;
        }
    }
}
