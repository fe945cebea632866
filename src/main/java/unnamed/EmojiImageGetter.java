/*
 * Loads emoji images for Html text shown in an EmojiTextView. The source name from each image tag
 * is looked up as a drawable in the view's own package, then given fixed bounds so that it can be
 * drawn inline with the text.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Html;

import vn.ralrivo.vinabox.emotion.EmojiTextView;

public final class EmojiImageGetter implements Html.ImageGetter
{
    // --- FIELDS ---
    final EmojiTextView view;


    // --- METHODS ---
    public EmojiImageGetter(EmojiTextView view)
    {
        this.view = view;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final Drawable getDrawable(String source)
    {
        // If no drawable has that name, getIdentifier returns 0, and getDrawable(0) then throws
        // Resources.NotFoundException.
        int id = view.getResources().getIdentifier(source, "drawable", EmojiTextView.contextOf(view).getPackageName());

        Drawable d = view.getResources().getDrawable(id);
        // Every emoji is drawn in a 40 by 30 pixel box, whatever the size of the image it comes
        // from.
        d.setBounds(0, 0, 40, 30);

        return d;
    }
}
