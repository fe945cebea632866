/*
 * Binds a list of ListEntry rows to one of several row layouts, choosing the layout and the fields
 * shown by the current mode string. The constructor takes the list and the mode, borrows the
 * application-wide image loader and builds display options. getView then branches on mode: it
 * builds or reuses a view holder and fills it from the row at the given position. setMode changes
 * the branch for later getView calls without touching the list, and refresh stops the shared
 * loader. A mode that no branch matches gets back the recycled view unchanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class FeedAdapter extends BaseAdapter
{

    /**
     * The application's shared loader instance, so anything done to it here also affects loads
     * started elsewhere.
     */
    private ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;

    /**
     * Every element must be a ListEntry, because getItem casts to it; each branch of getView then
     * casts further to the row type it expects.
     */
    private List items;

    private final LayoutInflater inflater;

    /**
     * Set in the constructor or by setMode, and read again on every getView call to pick the
     * layout and fields.
     */
    private String mode;

    public FeedAdapter(Context context, List list, String s)
    {
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        mode = s;
        items = list;
        // the shared loader of the app; the team logos are kept in memory and on disk
        imageLoader = MyApplication.imageLoader;
        // Built once and passed to every displayImage call this adapter makes.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their old layout until
     * the list binds them again.
     */
    public final void setMode(String s)
    {
        mode = s;
    }

    @Override
    public final int getCount()
    {
        // Calls size() directly, so the list must be non-null before the adapter is attached.
        return items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        ListEntry listentry = null;
        // With a null list this returns null instead of throwing.
        if (items != null)
        {
            listentry = (ListEntry)items.get(i);
        }
        return listentry;
    }

    @Override
    public final long getItemId(int i)
    {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // The exact mode "fb.sh", or any mode containing "fb.ls" such as "fb.ls0" or "fb.ls1",
        // uses the two-sided row layout.
        if (mode.equals("fb.sh") || mode.contains("fb.ls"))
        {
            MediaRowViewHolder mediarowviewholder;
            // A new row inflates the layout once and caches the looked-up views in a holder stored
            // as the view's tag. A recycled row reuses that holder, which assumes the view was
            // built by this same branch.
            if (view == null)
            {
                view = inflater.inflate(R.layout.item_match_row, null);
                mediarowviewholder = new MediaRowViewHolder();
                mediarowviewholder.firstImageView = (ImageView)view.findViewById(R.id.match_first_image);
                mediarowviewholder.firstNameView = (TextView)view.findViewById(R.id.match_first_name);
                mediarowviewholder.firstDetailView = (TextView)view.findViewById(R.id.match_first_detail);
                mediarowviewholder.secondImageView = (ImageView)view.findViewById(R.id.match_second_image);
                mediarowviewholder.secondNameView = (TextView)view.findViewById(R.id.match_second_name);
                mediarowviewholder.secondDetailView = (TextView)view.findViewById(R.id.match_second_detail);
                mediarowviewholder.headerView = (TextView)view.findViewById(R.id.match_header);
                view.setTag(mediarowviewholder);
            } else
            {
                mediarowviewholder = (MediaRowViewHolder)view.getTag();
            }
            ListItem listitem = (ListItem)getItem(i);
            mediarowviewholder.firstNameView.setText(listitem.firstName);
            mediarowviewholder.firstDetailView.setText(listitem.firstDetail);
            mediarowviewholder.secondNameView.setText(listitem.secondName);
            mediarowviewholder.secondDetailView.setText(listitem.secondDetail);
            // Only "fb.sh" and exactly "fb.ls0" show the time label; any other "fb.ls" mode, for
            // example "fb.ls1", shows the status label.
            if (mode.equals("fb.sh") || mode.equals("fb.ls0"))
            {
                mediarowviewholder.headerView.setText(listitem.timeLabel);
            } else
            {
                mediarowviewholder.headerView.setText(listitem.statusLabel);
            }
            // Each image view carries the URL it should show as its tag, set before the load is
            // requested.
            mediarowviewholder.firstImageView.setTag(listitem.firstImageUrl);
            mediarowviewholder.secondImageView.setTag(listitem.secondImageUrl);
            // With no shared loader, no image is requested, so a recycled row keeps the images it
            // showed before.
            if (imageLoader != null)
            {
                imageLoader.displayImage(listitem.firstImageUrl, mediarowviewholder.firstImageView, displayOptions);
                imageLoader.displayImage(listitem.secondImageUrl, mediarowviewholder.secondImageView, displayOptions);
            }
            return view;
        }
        // Numeric columns go through String.valueOf because TextView.setText(int) would treat an
        // int as a string resource id.
        if (mode.equals("fb.fix"))
        {
            // Same holder pattern as above: views are looked up only when inflating, and the
            // holder is fetched back from the tag on reuse.
            FeedItemViewHolder feeditemviewholder;
            if (view == null)
            {
                view = inflater.inflate(R.layout.item_league_table_row, null);
                feeditemviewholder = new FeedItemViewHolder();
                feeditemviewholder.rankView = (TextView)view.findViewById(R.id.table_rank);
                feeditemviewholder.teamView = (TextView)view.findViewById(R.id.table_team);
                feeditemviewholder.playedView = (TextView)view.findViewById(R.id.table_played);
                feeditemviewholder.wonView = (TextView)view.findViewById(R.id.table_won);
                feeditemviewholder.drawnView = (TextView)view.findViewById(R.id.table_drawn);
                feeditemviewholder.goalsView = (TextView)view.findViewById(R.id.table_goals);
                feeditemviewholder.pointsView = (TextView)view.findViewById(R.id.table_points);
                view.setTag(feeditemviewholder);
            } else
            {
                feeditemviewholder = (FeedItemViewHolder)view.getTag();
            }
            FeedItem feeditem = (FeedItem)getItem(i);
            feeditemviewholder.rankView.setText(String.valueOf(feeditem.rank));
            feeditemviewholder.teamView.setText(feeditem.teamName);
            feeditemviewholder.playedView.setText(String.valueOf(feeditem.played));
            feeditemviewholder.wonView.setText(String.valueOf(feeditem.won));
            feeditemviewholder.drawnView.setText(String.valueOf(feeditem.drawn));
            feeditemviewholder.goalsView.setText(feeditem.goals);
            feeditemviewholder.pointsView.setText(String.valueOf(feeditem.points));
            return view;
        }
        // Three-line row filled from a ChatItem's title, subtitle and detail.
        if (mode.equals("fb.ms"))
        {
            ThreeLineViewHolder threelineviewholder;
            if (view == null)
            {
                view = inflater.inflate(R.layout.item_match_score, null);
                threelineviewholder = new ThreeLineViewHolder();
                threelineviewholder.titleView = (TextView)view.findViewById(R.id.score_title);
                threelineviewholder.subtitleView = (TextView)view.findViewById(R.id.score_subtitle);
                threelineviewholder.detailView = (TextView)view.findViewById(R.id.score_detail);
                view.setTag(threelineviewholder);
            } else
            {
                threelineviewholder = (ThreeLineViewHolder)view.getTag();
            }
            ChatItem chatitem = (ChatItem)getItem(i);
            threelineviewholder.titleView.setText(chatitem.title);
            threelineviewholder.subtitleView.setText(chatitem.subtitle);
            threelineviewholder.detailView.setText(chatitem.detail);
            return view;
        }
        // This branch never reuses the recycled view: each call inflates either a header layout or
        // an event layout.
        if (mode.equals("fb.ts"))
        {
            ListEntry listentry = (ListEntry)getItem(i);
            // A null entry returns the recycled view as it was passed, which may be null.
            if (listentry != null)
            {
                if (listentry.isHeader())
                {
                    // Header rows are not recycled and not clickable
                    view = inflater.inflate(R.layout.item_category_row, null);
                    CategoryViewHolder categoryviewholder = new CategoryViewHolder();
                    categoryviewholder.titleView = (TextView)view.findViewById(R.id.row_category_title);
                    ((ImageView)view.findViewById(R.id.row_category_icon)).setVisibility(View.GONE);
                    view.setBackgroundColor(-256);
                    view.setOnClickListener(null);
                    view.setOnLongClickListener(null);
                    view.setLongClickable(false);
                    HeaderEntry headerentry = (HeaderEntry)listentry;
                    categoryviewholder.titleView.setText(headerentry.title);
                } else
                {
                    view = inflater.inflate(R.layout.item_match_event, null);
                    ThreeLineViewHolder threelineviewholder1 = new ThreeLineViewHolder();
                    threelineviewholder1.titleView = (TextView)view.findViewById(R.id.event_title);
                    threelineviewholder1.subtitleView = (TextView)view.findViewById(R.id.event_subtitle);
                    threelineviewholder1.detailView = (TextView)view.findViewById(R.id.event_detail);
                    DetailEntry detailentry = (DetailEntry)listentry;
                    // The title comes from the entry's toString() rather than from a field.
                    threelineviewholder1.titleView.setText(detailentry.toString());
                    threelineviewholder1.subtitleView.setText(detailentry.subtitle);
                    threelineviewholder1.detailView.setText(detailentry.detail);
                }
            }
            return view;
        }
        // Two-line row filled from a ChatItem; only its title and subtitle are shown.
        if (mode.equals("fb.mi"))
        {
            TwoLineViewHolder twolineviewholder;
            if (view == null)
            {
                view = inflater.inflate(R.layout.item_match_info, null);
                twolineviewholder = new TwoLineViewHolder();
                twolineviewholder.titleView = (TextView)view.findViewById(R.id.info_title);
                twolineviewholder.subtitleView = (TextView)view.findViewById(R.id.info_subtitle);
                view.setTag(twolineviewholder);
            } else
            {
                twolineviewholder = (TwoLineViewHolder)view.getTag();
            }
            ChatItem chatitem1 = (ChatItem)getItem(i);
            twolineviewholder.titleView.setText(chatitem1.title);
            twolineviewholder.subtitleView.setText(chatitem1.subtitle);
            return view;
        } else
        {
            // Unknown mode: the recycled view is returned as it was passed, possibly null.
            return view;
        }
    }

    /**
     * Stops the shared loader, which cancels its running and queued display tasks; the list and
     * the mode are left unchanged.
     */
    public final void refresh()
    {
        if (imageLoader != null)
        {
            imageLoader.stop();
        }
    }
}
