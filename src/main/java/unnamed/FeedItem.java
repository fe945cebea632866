package unnamed;

/**
 * A row of a league table (fb.fix): the team's rank and name, its wins, draws and losses (played is
 * their sum), its goals and its points.
 */
public class FeedItem extends ListEntry {
	public int rank;
	public String teamName;
	public int played;
	public int won;
	public int drawn;
	public int lost;
	public String goals;
	public int points;

	public FeedItem(int rank, String teamName, int won, int drawn, int lost, String goals, int points) {
		this.rank = rank;
		this.teamName = teamName;
		this.won = won;
		this.drawn = drawn;
		this.lost = lost;
		this.played = won + drawn + lost;
		this.goals = goals;
		this.points = points;
	}
}
