package unnamed;

/**
 * A package of an operator service ("vas.pk" rows): its id, which the lists show as its name, and
 * its description (price and terms).
 */
public class PackageItem extends ListEntry {
	public String packageId;
	public String description;

	public PackageItem(String packageId, String description) {
		this.packageId = packageId;
		this.description = description;
	}
}
