package unnamed;

final class Bounds {
	int minX;
	int minY;
	int maxX;
	int maxY;
	final int width;
	/**
	 * Width and height are fixed at construction; the min and max fields stay mutable.
	 */
	final int height;

	public Bounds(int bmdWidth, int bmdHeight) {
		this.width = bmdWidth;
		this.height = bmdHeight;
	}
}
