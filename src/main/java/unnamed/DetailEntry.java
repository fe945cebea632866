package unnamed;

/**
 * A match of a team's fixtures (fb.ts): the two teams and their scores, the league (subtitle), the
 * match state (0 finished, 1 playing, 2 coming) and the kick-off time (detail). Its text is the
 * score line, e.g. "Home 2 - 1 Away".
 */
public class DetailEntry extends ListEntry {
	public String homeName;
	public String homeScore;
	public String awayName;
	public String awayScore;
	public String subtitle;
	public int state;
	public String detail;

	public DetailEntry(String homeName, String homeScore, String awayName, String awayScore, String subtitle,
			int state, String detail) {
		this.homeName = homeName;
		this.homeScore = homeScore;
		this.awayName = awayName;
		this.awayScore = awayScore;
		this.subtitle = subtitle;
		this.state = state;
		this.detail = detail;
	}

	@Override
	public String toString() {
		return homeName + " " + (homeScore == null ? "" : homeScore) + " - " + (awayScore == null ? "" : awayScore)
				+ " " + awayName;
	}
}
