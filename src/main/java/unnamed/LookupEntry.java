package unnamed;

/**
 * A row of a price-rate table (lu.ls): what is priced, and its two rates.
 */
public class LookupEntry extends ListEntry {
	public String title;
	public String buy;
	public String sell;
}
