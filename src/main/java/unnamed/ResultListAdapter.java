package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The category is final, so one instance always renders one kind of row. Each category expects its
 * own element type.
 */
public final class ResultListAdapter extends BaseAdapter
{

    private List items;

    private final String category;

    private final String valueFormat;

    private final LayoutInflater inflater;

    private final int primaryColor;

    private final int primaryColor2;

    private final int primaryColor3;

    /**
     * The colors and format strings are resolved once here rather than on every bind.
     */
    public ResultListAdapter(Context context, List list, String s)
    {
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        items = list;
        category = s;
        primaryColor = context.getResources().getColor(2131230787);
        primaryColor2 = context.getResources().getColor(2131230765);
        primaryColor3 = context.getResources().getColor(2131230770);
        valueFormat = context.getResources().getString(2131624190);
    }

    @Override
    public final int getCount()
    {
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
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // Every call inflates fresh views because header and entry rows use different layouts. No
        // holder is tagged and the recycled view is ignored.
        if (category.equals("lot.com"))
        {
            ListEntry listentry = (ListEntry)getItem(i);
            if (listentry.isHeader())
            {
                // Header rows are not recycled and not clickable
                View headerview = inflater.inflate(2130903155, null);
                headerview.setBackgroundColor(primaryColor);
                headerview.setOnClickListener(null);
                headerview.setOnLongClickListener(null);
                headerview.setLongClickable(false);
                HeaderEntry headerentry = (HeaderEntry)listentry;
                ((TextView)headerview.findViewById(2131558892)).setText(headerentry.title);
                return headerview;
            }
            View rowview = inflater.inflate(2130903159, null);
            TwoLineViewHolder twolineviewholder = new TwoLineViewHolder();
            twolineviewholder.titleView = (TextView)rowview.findViewById(2131558899);
            twolineviewholder.subtitleView = (TextView)rowview.findViewById(2131558900);
            // Any non-header entry that is not a PopularItem must be a PrizeEntry.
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
                // The value passes through the one-argument format resource. The other prize
                // branches show it raw.
                twolineviewholder.subtitleView.setText(String.format(valueFormat, new Object[] {
                    prizeentry.body
                }));
                return rowview;
            }
        }
        // Elements must be LotteryResult.
        if (category.equals("lot.lis"))
        {
            CategoryViewHolder categoryviewholder;
            if (view == null)
            {
                view = inflater.inflate(2130903155, null);
                categoryviewholder = new CategoryViewHolder();
                categoryviewholder.titleView = (TextView)view.findViewById(2131558892);
                view.setTag(categoryviewholder);
            } else
            {
                categoryviewholder = (CategoryViewHolder)view.getTag();
            }
            LotteryResult lotteryresult = (LotteryResult)getItem(i);
            categoryviewholder.titleView.setText(lotteryresult.title);
            return view;
        }
        // These three categories share one layout and holder, so their recycled views are
        // interchangeable.
        if (category.equals("lot.rs") || category.equals("lot.sc") || category.equals("lot.le"))
        {
            TwoLineViewHolder twolineviewholder1;
            if (view == null)
            {
                view = inflater.inflate(2130903159, null);
                twolineviewholder1 = new TwoLineViewHolder();
                twolineviewholder1.titleView = (TextView)view.findViewById(2131558899);
                twolineviewholder1.subtitleView = (TextView)view.findViewById(2131558900);
                view.setTag(twolineviewholder1);
            } else
            {
                twolineviewholder1 = (TwoLineViewHolder)view.getTag();
            }
            ListEntry listentry1 = (ListEntry)getItem(i);
            if (listentry1 instanceof PopularItem)
            {
                PopularItem popularitem1 = (PopularItem)listentry1;
                twolineviewholder1.titleView.setText(popularitem1.title);
                // The color is set in both branches because a recycled row may still carry the
                // other one.
                twolineviewholder1.titleView.setTextColor(primaryColor2);
                twolineviewholder1.subtitleView.setText(popularitem1.description);
                return view;
            } else
            {
                PrizeEntry prizeentry1 = (PrizeEntry)listentry1;
                twolineviewholder1.titleView.setText(prizeentry1.title);
                twolineviewholder1.titleView.setTextColor(primaryColor3);
                twolineviewholder1.subtitleView.setText(prizeentry1.startTime);
                return view;
            }
        }
        // Elements must be CallRecord. "ho.ls" below reads the same type but shows only the title.
        if (category.equals("rel.ls"))
        {
            TwoLineViewHolder twolineviewholder2;
            if (view == null)
            {
                view = inflater.inflate(2130903158, null);
                twolineviewholder2 = new TwoLineViewHolder();
                twolineviewholder2.titleView = (TextView)view.findViewById(2131558901);
                twolineviewholder2.subtitleView = (TextView)view.findViewById(2131558903);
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
        if (category.equals("ho.ls"))
        {
            CategoryViewHolder categoryviewholder1;
            if (view == null)
            {
                view = inflater.inflate(2130903135, null);
                categoryviewholder1 = new CategoryViewHolder();
                categoryviewholder1.titleView = (TextView)view.findViewById(2131558863);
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
                view = inflater.inflate(2130903157, null);
                itemviewholder = new ItemViewHolder();
                itemviewholder.titleView = (TextView)view.findViewById(2131558899);
                itemviewholder.subtitleView = (TextView)view.findViewById(2131558900);
                itemviewholder.imageView = (ImageView)view.findViewById(2131558898);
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
                itemviewholder.imageView.setImageDrawable(null);
                return view;

            case 1:
                itemviewholder.imageView.setImageResource(2130837995);
                return view;

            case 2:
                itemviewholder.imageView.setImageResource(2130837996);
                return view;

            case 3:
                itemviewholder.imageView.setImageResource(2130838093);
                return view;
            }
        }
        if (category.equals("acc.gprs"))
        {
            FourFieldViewHolder fourfieldviewholder;
            if (view == null)
            {
                view = inflater.inflate(2130903148, null);
                fourfieldviewholder = new FourFieldViewHolder();
                fourfieldviewholder.titleView = (TextView)view.findViewById(2131558882);
                fourfieldviewholder.subtitleView = (TextView)view.findViewById(2131558883);
                fourfieldviewholder.detailView = (TextView)view.findViewById(2131558884);
                fourfieldviewholder.infoView = (TextView)view.findViewById(2131558885);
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
        // A new view every call. Its tag holds the PrizeEntry itself, not a holder. Items are read
        // directly, without getItem's null check.
        if (category.equals("lotteryhome"))
        {
            view = inflater.inflate(2130903151, null);
            TwoLineViewHolder twolineviewholder3 = new TwoLineViewHolder();
            twolineviewholder3.titleView = (TextView)view.findViewById(2131558887);
            twolineviewholder3.subtitleView = (TextView)view.findViewById(2131558888);
            PrizeEntry prizeentry2 = (PrizeEntry)items.get(i);
            view.setTag(prizeentry2);
            twolineviewholder3.titleView.setText(prizeentry2.title);
            twolineviewholder3.subtitleView.setText(prizeentry2.startTime);
            return view;
        }
        if (category.equals("lookup"))
        {
            view = inflater.inflate(2130903162, null);
            TwoLineViewHolder twolineviewholder4 = new TwoLineViewHolder();
            twolineviewholder4.titleView = (TextView)view.findViewById(2131558875);
            twolineviewholder4.subtitleView = (TextView)view.findViewById(2131558907);
            LookupEntry lookupentry = (LookupEntry)items.get(i);
            twolineviewholder4.titleView.setText(lookupentry.title);
            // The format resource takes two arguments: label first, then value.
            twolineviewholder4.subtitleView.setText(String.format(inflater.getContext().getString(2131624334), new Object[] {
                lookupentry.buy, lookupentry.sell
            }));
            return view;
        } else
        {
            // Unknown categories return the incoming view unchanged, possibly null.
            return view;
        }
    }
}
