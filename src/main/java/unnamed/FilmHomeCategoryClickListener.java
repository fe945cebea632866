/*
 * Opens a category of the film home screen in ViewPagerActivity. Only when the screen is showing
 * the 'fi.cat' list and is not loading, it stores the category list and the tapped view's id as
 * the first index. It then starts the pager with command 'fi.ls'.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.FilmHomeActivity;
import vn.ralrivo.vinabox.ViewPagerActivity;

// Class-collaborators: FilmHomeActivity
public final class FilmHomeCategoryClickListener implements android.view.View.OnClickListener {

	final FilmHomeActivity activity;
	
	public FilmHomeCategoryClickListener(FilmHomeActivity activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		if(FilmHomeActivity.isLoading(activity))
			return;
		int id = view.getId();
		
		if(FilmHomeActivity.getCurrentCommand(activity).equals("fi.cat"))
		{
			StringUtils.getStore(activity.getApplicationContext()).setFirstList(FilmHomeActivity.getCategories(activity));
			StringUtils.getStore(activity.getApplicationContext()).setFirstIndex(id);
			
			Intent intent = new Intent(activity.getApplicationContext(), ViewPagerActivity.class);
			intent.putExtra("cmd", "fi.ls");
			activity.startActivity(intent);
		}
	}
}
