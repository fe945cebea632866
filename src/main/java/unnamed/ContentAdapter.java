/*
 * Binds ChooserItem rows for one of two category strings. "zz.ct" rows use a chat-room layout with
 * title and subtitle, and "zz.hs" rows use a question layout with title, emoji answer and answer
 * count. getView builds a ContentHolder for each new row, stores it as the view's tag and reads it
 * back on recycled rows. This works because category is assigned only in the constructor, so a
 * recycled view always has the holder shape that the same branch built. The row icon comes from
 * the item's categoryId through StringUtils and ImageUtils, with a fixed drawable as the fallback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.ralrivo.vinabox.R;
import vn.ralrivo.vinabox.emotion.EmojiTextView;

public final class ContentAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List items;
	private String category;

	public ContentAdapter(Context context, List items, String category) {
		this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		this.items = items;
		this.category = category;
	}

	public static void warmUp()
	{		
	}

	public final int getCount()
	{
		return this.items.size();
	}

	public final Object getItem(int position)
	{
		return this.items != null ? (ListEntry) this.items.get(position) : null;
	}

	public final long getItemId(int position)
	{
		return 0L;
	}

	public final View getView(int position, View view, ViewGroup viewgroup) {
		ContentHolder holder = null;
		ChooserItem i = null;
		if (view == null) {
			if (this.category.equals("zz.ct")) {
				view = this.inflater.inflate(R.layout.item_chat_room, null);
				holder = new ContentHolder();
				holder.icon = (ImageView) view.findViewById(R.id.imgItem);
				holder.titleText = (TextView) view.findViewById(R.id.txtItemTitle);
				holder.subtitleText = (TextView) view.findViewById(R.id.txtItemSubTitle);
			} else if (this.category.equals("zz.hs")) {
				view = this.inflater.inflate(R.layout.yahoo_question, null);
				holder = new ContentHolder();
				holder.icon = (ImageView) view.findViewById(R.id.imgItem);
				holder.titleText = (TextView) view.findViewById(R.id.txtItemTitle);
				holder.answerText = (EmojiTextView) view.findViewById(R.id.txtYahooAnswer);
				holder.answerCountText = (TextView) view.findViewById(R.id.txtAnswerNumber);
			}
			view.setTag(holder);
		} else {
			holder = (ContentHolder) view.getTag();
		}
		// getItem casts the list element to ListEntry, and this further cast requires every
		// element to be a ChooserItem.
		i = (ChooserItem) this.getItem(position);		
		holder.titleText.setText(i.title);
		if (this.category.equals("zz.ct"))
			holder.subtitleText.setText(i.subtitle);
		else if (this.category.equals("zz.hs")) {
			holder.answerCountText.setText(i.answerCount);
			holder.answerText.setEmojiText(i.answer);
			// Both branches set a background, so a recycled row never keeps the blue background of
			// an earlier item. An unreadCount of 3 gives the blue drawable, and 0 gives the plain
			// one.
			if (i.unreadCount > 0) {
				view.setBackgroundResource(R.drawable.chooser_content_blue_cat);
			} else {
				view.setBackgroundResource(R.drawable.chooser_content_cat);
			}
		}
		// categoryId must hold a decimal integer. For example, "12" becomes 12 and selects that
		// category's bitmap, while null or "" shows ic_icon_else.
		if (i.categoryId != null && i.categoryId.length() > 0) {
			int catId = Integer.valueOf(i.categoryId).intValue();
			Bitmap bm = StringUtils.getCategoryBitmap(this.inflater.getContext(), catId);
			holder.icon.setImageDrawable(ImageUtils.toDrawable(bm));
		} else {
			holder.icon.setImageResource(R.drawable.ic_icon_else);
		}
		return view;
	}

}
