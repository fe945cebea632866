/*
 * On a SEARCH intent, passes the "query" extra to the contacts fragment's search and sets a
 * results title. The searchHandled flag then makes onSearchRequested return false, so a results
 * screen cannot start another search.
 */
package vn.ralrivo.vinabox;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import unnamed.SearchCallback;

import vn.ralrivo.vinabox.fragment.ContactsListFragment;

public class ContactActivity
  extends FragmentActivity
  implements SearchCallback
{
  private boolean searchHandled = false;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contact);
    if ("android.intent.action.SEARCH".equals(getIntent().getAction()))
    {
      String query = getIntent().getStringExtra("query");
      ContactsListFragment fragment = (ContactsListFragment)getSupportFragmentManager()
              .findFragmentById(R.id.contacts_fragment);
      this.searchHandled = true;
      fragment.search(query);
      setTitle(getString(R.string.title_search_result, new Object[] { query }));
    }
  }

  @Override
  public boolean onSearchRequested()
  {
    return !this.searchHandled ? super.onSearchRequested() : false;
  }
}
