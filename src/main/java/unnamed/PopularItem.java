package unnamed;

/**
 * A service package offered above a list ("pop" rows): taking it subscribes the user to the
 * package of the service.
 */
public class PopularItem extends ListEntry {
	public String serviceId;
	public String title;
	public String fee;
	public String packageId;
	public String iconUrl;
	public String url;
	public String description;

	public PopularItem(String serviceId, String title, String fee, String packageId, String iconUrl,
			String url, String description) {
		this.serviceId = serviceId;
		this.title = title;
		this.fee = fee;
		this.packageId = packageId;
		this.iconUrl = iconUrl;
		this.url = url;
		this.description = description;
	}
}
