/*
 * Runs as an AsyncTask. In the background it reads the device call log into AccountEntry objects.
 * On the UI thread it writes an estimated monthly amount into AccountInfoFragment's amount view
 * and today's time into its time view. The mode array passed to execute reaches loadLog, which
 * reads only its first element. The OUTGOING_TYPE mode queries every call-log row, newest first.
 * onPostExecute then keeps only outgoing calls made this month, adds their durations and turns the
 * total into a value. Mode 1 reads the SMS provider and returns an empty list.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

import vn.ralrivo.vinabox.R;

public final class CallLogLoader extends AsyncTask { 
	final AccountInfoFragment owner;
	ProgressDialog progressDialog = null;
	Context context = null;

  	public CallLogLoader(AccountInfoFragment owner, Context context) { 
  		super(); 
  		this.owner = owner; 
  		this.context = context;
  	} 

 	protected final void onPreExecute() {
		super.onPreExecute();	
	}

  	protected final Object doInBackground(Object... params) {
  		// AccountInfoFragment executes this task with an Integer[], so the varargs array really is
  		// an Integer[] and the cast holds.
  		return this.loadLog((Integer[]) params);
  	} 
	
  	protected final void onPostExecute(Object result) { 
	    @SuppressWarnings("unchecked")
		ArrayList<AccountEntry> list = (ArrayList<AccountEntry>)result;
       	super.onPostExecute(list);    	

       	int totalSecond = 0;
       	Calendar calendar = Calendar.getInstance();
        // Today's date is made with the same formatDate as the entry dates, so isInCurrentMonth
        // can compare both by fixed positions.
        String date = StringUtils.formatDate(calendar.getTime());			

        // A null list returns early and leaves the fragment's views unchanged.
        if(list != null) {
	        for(int i = 0; i < list.size(); i++) {
	        	AccountEntry entry = list.get(i);
	        	if(entry != null && entry.type == CallLog.Calls.OUTGOING_TYPE) {
					if (AccountInfoFragment.isInCurrentMonth(date, entry.date)) {
						// Call-log durations are in seconds. A non-numeric value throws
						// NumberFormatException here.
						totalSecond += Integer.parseInt(entry.duration);
					}
	        	}
	        }
        } else {
        	return;
        }

       // Rounds up to whole minutes: 120 s gives 2 and 125 s gives 3.
       int minutes = totalSecond % 60 == 0 ? totalSecond / 60 : (totalSecond / 60) + 1;
       this.owner.timeView.setText(String.format(this.owner.getString(R.string.today), StringUtils.formatTime(calendar.getTime())));
       // The amount is 200 per started minute, so 3 minutes shows "600".
       this.owner.amountView.setText(minutes * 200 + "");
  	}  
  
  	private ArrayList loadLog(Integer...mode) {
		ArrayList<AccountEntry> logs = new ArrayList<AccountEntry>();
    	Cursor cursor = null;
    	// Only the first element selects the branch. An empty array throws
    	// ArrayIndexOutOfBoundsException, and any other mode returns an empty list.
    	switch (mode[0]) {
    		case 1:
		        try {
		            Uri mSmsQueryUri = Uri.parse("content://sms/");
		            String[] columns = new String[] { "_id", "address", "body", "date" };
		            Cursor cursor3 = null;
		            try {
		                cursor3 = this.context.getContentResolver().query(mSmsQueryUri, columns, null, null, null);
		                if(cursor3 != null) {
		                	if(cursor3.moveToFirst()) {
			                	do {
			                		int msgId = cursor3.getInt(cursor3.getColumnIndex("_id"));
			                		String address = cursor3.getString(cursor3.getColumnIndex("address"));
			                		String msgBody = cursor3.getString(cursor3.getColumnIndex("body"));
			                		String date = cursor3.getString(cursor3.getColumnIndex("date"));
						            Date date2 = new Date(Long.parseLong(date));
			                		StringUtils.formatDate(date2);
			                	} while(cursor3.moveToNext());
				  			}
				  		}
		            } catch(Exception e) {
		                e.printStackTrace();
		            } finally {
		                if(cursor3 != null) {
		                    cursor3.close();
		                }
		            }
		        } catch(Exception e) {
		            e.printStackTrace();
		        }
    			break;

    		// This query does not filter by type. Incoming and missed calls are also loaded, and
    		// onPostExecute filters them out.
    		case CallLog.Calls.OUTGOING_TYPE:
    			try {
					String[] columns = new String[] {
			            CallLog.Calls._ID,
			            CallLog.Calls.NUMBER,
			            CallLog.Calls.DATE,
			            CallLog.Calls.DURATION,
			            CallLog.Calls.TYPE
					};

					// If the query fails or returns null, the exception is caught below and the
					// entries read so far are returned.
					cursor = this.owner.activity.getContentResolver().query(Uri.parse("content://call_log/calls"), columns, null, null, "date DESC");
					while (cursor.moveToNext()) {
			            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
			            String duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
			            // TYPE is read as a string and parsed to an int, so it can be compared
			            // with OUTGOING_TYPE later.
			            int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));
			            long millis = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
			            Date callDate = new Date(millis);
			            // The date is stored in formatDate's string form, which isInCurrentMonth
			            // later reads by position.
			            logs.add(new AccountEntry(number, duration, type, StringUtils.formatDate(callDate), ""));
			        }
				} catch(Exception ex) {
					ex.printStackTrace();
				} finally {
					// Closing in finally releases the cursor whether the loop ends normally or by
					// exception.
					if(cursor != null) {
						cursor.close();
					}
				}
				break;
    	}	
		return logs;
	}
}
