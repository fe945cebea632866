/*
 * Phases of a screen's content load, including loading more.
 */
package unnamed;

public enum LoadState {
	Init,
	Loading,
	Loaded,
	Empty,
	MoreLoading,
	MoreLoaded;
}
