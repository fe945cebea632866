/*
 * Applies "lu.ls" replies to TableFragment. It clears the loading flags and hides the spinners. It
 * then either shows a no-data toast or parses each row and hands the list to addRows, with
 * categoryId as the header type.
 */
package unnamed;

import android.os.Message;

import java.util.ArrayList;

import vn.ralrivo.vinabox.R;

final class TableResultHandler extends UiHandler {
	
	final TableFragment fragment;
	
	TableResultHandler(TableFragment f)
	{
		fragment = f;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
	    Message2 message = (Message2) msg.obj;
		// When the fragment is inactive, the flags are cleared and the table is shown before the
		// message is even checked, so the reply's rows are discarded.
		if (!fragment.active)
		{
			fragment.firstLoad = false;
			fragment.loading = false;
			fragment.showState(LoadState.Loaded);
			return;
		}
		if ((message == null) || (msg.what != 0))
		{
			return;
		}
		
	    String commandText = message.getText();
	    ObjectValue body = message.getBody();
	
	    if (commandText.equals("lu.ls")) {
	        fragment.firstLoad = false;
	        fragment.loading = false;
	        this.fragment.activity.setSupportProgressBarIndeterminateVisibility(false);
	        fragment.showState(LoadState.Loaded);
	
	        if (body.containsKey("ec")) {
	            DialogUtils.showToast(this.fragment.activity, fragment.getString(R.string.no_data));
	        } else {
	            ArrayValue rs = body.getArray("rs");
	            int count = rs.size();
	
	            if (count == 0) {
	                DialogUtils.showToast(this.fragment.activity, fragment.getString(R.string.no_data));
	            } else {
	                // rows is replaced, not extended. addRows places these rows after any already
	                // in the container.
	                fragment.rows = new ArrayList();
	                for (int i = 0; i < count; i++) {
	                    fragment.rows.add(ResponseMapper.parsePriceRate(rs.getObject(i)));
	                }
	                fragment.addRows(fragment.rows, fragment.categoryId);
	            }
	        }
	    }
	}

}
