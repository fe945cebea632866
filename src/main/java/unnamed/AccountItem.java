package unnamed;

/**
 * One row of the "acc.gprs" usage reply (ResponseMapper.parseBalance): the access name, the day
 * and time of the session, and the megabytes downloaded and uploaded (as the server writes them).
 */
public final class AccountItem extends ListEntry {
	public String name;
	public String date;
	public String download;
	public String upload;

	public AccountItem(String name, String date, String download, String upload) {
		this.name = name;
		this.date = date;
		this.download = download;
		this.upload = upload;
	}
}
