/*
 * Applies server replies to VodListFragment. Purchase replies start a download. List replies
 * append parsed items, update paging and switch the view state. Each accepted reply first clears
 * loading and firstLoad, which lets loadPage and sendRequest send again.
 */
package unnamed;

import android.content.Intent;
import android.os.Message;

import vn.ralrivo.vinabox.R;

final class ListResultHandler extends UiHandler {
	
	final VodListFragment fragment;
	
	ListResultHandler(VodListFragment f)
	{
		fragment = f;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		Message2 message = (Message2) msg.obj;
		// Only messages queued by onMessage with what 0 and a non-null reply are handled.
		if ((message == null) || (msg.what != 0))
		{
			return;
		}
		String command = message.getText();
		ObjectValue body = message.getBody();
		fragment.loading = false;
		fragment.firstLoad = false;
		if (command.startsWith("vod.buy"))
		{
			this.fragment.activity.setSupportProgressBarIndeterminateVisibility(false);
			fragment.showState(LoadState.Loaded);
			// An "ec" key marks an error. Its "em" text is shown, or the generic unknown-error
			// string when that text is empty.
			if (body.containsKey("ec"))
			{
				String em = body.getString("em");
				if (StringUtils.isEmpty(em))
				{
					em = fragment.getString(R.string.unknownerror);
				}
				DialogUtils.showToast(this.fragment.activity.getApplicationContext(), em);
			}
			else
			{
				// The download uses the id, title and download link of the item chosen in the
				// long-press dialog.
				Intent intent = StringUtils.createDownloadIntent(this.fragment.activity, fragment.selectedItem.id, fragment.selectedItem.title, "", fragment.selectedItem.downloadLink);
				this.fragment.activity.startService(intent);
			}
		}
		else if (body.containsKey("ec"))
		{
			// On error the empty view appears only when no page has loaded yet; otherwise the
			// footer goes back to load-more.
			if (fragment.pageIndex == -1)
			{
				fragment.showState(LoadState.Empty);
			}
			else
			{
				fragment.showState(LoadState.MoreLoaded);
			}
		}
		else
		{
			ArrayValue rs = body.getArray("rs");
			int pcount = rs.size();
			if ((pcount == 0) && (fragment.pageIndex == -1))
			{
				fragment.showState(LoadState.Empty);
			}
			else
			{
				// pageIndex moves to the page just received, and endOfPages is set when that page
				// is the last of tp pages. With tp 3, the third reply moves pageIndex from 1 to 2,
				// and 3 == 2 + 1 ends paging.
				int pages = body.getInt("tp");
				fragment.pageIndex += 1;
				if (pages == fragment.pageIndex + 1)
				{
					fragment.endOfPages = true;
				}
				String NewPara = new StringBuilder().append("pages=").append(pages).append(" endofpage=").append(fragment.endOfPages).toString();
				StringUtils.trace();
				if (command.startsWith("vod.cat"))
				{
					for (int i = 0; i < pcount; ++i)
					{
						fragment.items.add(ResponseMapper.parseBanner(rs.getObject(i)));
					}
					fragment.adapter.notifyDataSetChanged();
					if (fragment.pageIndex == 0)
					{
						fragment.showState(LoadState.Loaded);
					}
					else
					{
					  fragment.showState(LoadState.MoreLoaded);
					}
				}
				else if (command.startsWith("ns.ls"))
				{
					for (int i = 0; i < pcount; ++i)
					{
						fragment.items.add(ResponseMapper.parseSimpleItem(rs.getObject(i), false));
					}
					fragment.adapter.notifyDataSetChanged();
					if (fragment.pageIndex == 0)
					{
						fragment.showState(LoadState.Loaded);
					}
					else
					{
					  fragment.showState(LoadState.MoreLoaded);
					}
				}
			}
		}
	}

}
