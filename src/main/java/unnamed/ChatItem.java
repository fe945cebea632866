package unnamed;

/**
 * A text row of a match (fb.mi commentary, fb.ms line-ups): title, subtitle and detail lines.
 */
public class ChatItem extends ListEntry {
	public String title;
	public String subtitle;
	public String detail;

	public ChatItem(String title, String subtitle, String detail) {
		this.title = title;
		this.subtitle = subtitle;
		this.detail = detail;
	}
}
