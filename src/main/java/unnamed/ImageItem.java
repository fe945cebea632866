package unnamed;

import java.io.Serializable;

/**
 * An image of a gallery or pager, by its URL.
 */
public class ImageItem implements Serializable {
	public String url;
}
