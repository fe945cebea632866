package unnamed;

/**
 * A data plan offered in the plan spinners (DataUsageFragment, SmsFragment): its name, its cycle,
 * its description, the detail of its price and its quota in MB.
 */
public final class SpinnerItem {
	public String name;
	public String cycle;
	public String description;
	public String detail;
	public int quota;
}
