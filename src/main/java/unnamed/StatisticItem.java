package unnamed;

/**
 * A draw (station) offered by the lottery statistics forms (lot.stc, lot.stc.pai), kept with the
 * region it was fetched for, so a region chosen again needs no new request.
 */
public class StatisticItem {
	public int id;
	public String title;
	public String regionId;
}
