package unnamed;

/**
 * One call of the call history: the number called (or calling), the duration in seconds, the
 * call type (CallLog.Calls types: 1 incoming, 2 outgoing, 3 missed), the date and a line of detail.
 * CallLogLoader makes them from the phone's call log, AccountListFragment from the "acc.ch" reply.
 */
public final class AccountEntry extends ListEntry {
	public String title;
	public String duration;
	public int type;
	public String date;
	public String detail;

	public AccountEntry(String title, String duration, int type, String date, String detail) {
		this.title = title;
		this.duration = duration;
		this.type = type;
		this.date = date;
		this.detail = detail;
	}
}
