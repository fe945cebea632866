package unnamed;

/**
 * The result of one lottery draw (lot.le1, lot.lis rows, the lot.lrs push): the draw's title, its
 * status text, how many of its prizes are drawn so far out of all, and the prize numbers (index 0
 * the special prize, 1 to 8 the others). Passed between screens as the "bd" extra.
 */
public class LotteryResult extends ListEntry {
	public String status;
	public int currentPrize;
	public int allPrize;
	public String title;
	public String[] prizes;
}
