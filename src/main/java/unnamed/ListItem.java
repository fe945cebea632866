package unnamed;

/**
 * A football match of the match lists (fb.ls, fb.sh): the two teams, each with its score and
 * logo, the kick-off time, and in the status tabs of fb.ls the label the tab shows. It opens the
 * match screen (SportActivity), which gets it as the "id" extra.
 */
public class ListItem extends ListEntry {
	public int id;
	public String firstName;
	public String firstDetail;
	public String firstImageUrl;
	public String secondName;
	public String secondDetail;
	public String secondImageUrl;
	public String timeLabel;
	public String statusLabel;

	public ListItem(int id, String firstName, String firstDetail, String firstImageUrl, String secondName,
			String secondDetail, String secondImageUrl, String timeLabel) {
		this.id = id;
		this.firstName = firstName;
		this.firstDetail = firstDetail;
		this.firstImageUrl = firstImageUrl;
		this.secondName = secondName;
		this.secondDetail = secondDetail;
		this.secondImageUrl = secondImageUrl;
		this.timeLabel = timeLabel;
	}

	public ListItem(int id, String firstName, String firstDetail, String firstImageUrl, String secondName,
			String secondDetail, String secondImageUrl, String timeLabel, String statusLabel) {
		this(id, firstName, firstDetail, firstImageUrl, secondName, secondDetail, secondImageUrl, timeLabel);
		this.statusLabel = statusLabel;
	}
}
