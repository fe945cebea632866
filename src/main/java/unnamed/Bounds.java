package unnamed;

final class Bounds {
	int left;
	int top;
	int right;
	int bottom;
	final int viewId;
	/**
	 * The view id and the code are fixed at construction; the edges stay mutable.
	 */
	final int code;

	public Bounds(int viewId, int code) {
		this.viewId = viewId;
		this.code = code;
	}
}
