/*
 * Opens an ebook category in ViewPagerActivity. Every click clears the search focus, even an
 * ignored one; clicks while busy or outside the "eb.cat" request stop there. Otherwise the
 * categories and the clicked view's id go into the shared store, and the pager starts with
 * "eb.ls".
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.EbookHomeActivity;
import vn.ralrivo.vinabox.ViewPagerActivity;

public final class EbookHomeCategoryClickListener implements View.OnClickListener{
	final EbookHomeActivity activity;
	public EbookHomeCategoryClickListener(EbookHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view){
		EbookHomeActivity.getSearchView(activity).clearFocus();
		if(!EbookHomeActivity.isBusy(activity))
		{
			final int id = view.getId();
			if (!EbookHomeActivity.getCurrentRequest(activity).equals("eb.cat"))
			{
				return;
			}
			else
			{
				StringUtils.getStore(activity.getApplicationContext()).setFirstList(EbookHomeActivity.getCategories(activity));
				StringUtils.getStore(activity.getApplicationContext()).setFirstIndex(id);
				final Intent intent = new Intent(activity.getApplicationContext(), ViewPagerActivity.class);
				intent.putExtra("cmd", "eb.ls");
				activity.startActivity(intent);
			}
		}
	}
}
