package unnamed;

/**
 * A row of the lottery home (lot.le today's draws, lot.sc forecasts): the draw or forecast, its
 * start time (the day only for forecasts), its price, and its body, the forecast's numbers that
 * the buy screen shows.
 */
public class PrizeEntry extends ListEntry {
	public int id;
	public String title;
	public boolean active;
	public String body;
	public String price;
	public String startTime;
}
