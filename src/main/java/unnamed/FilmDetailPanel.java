/*
 * Panel identifiers for the film detail screen; FilmDetailContentClickListener passes epbContent
 * to FilmDetailActivity.selectTab.
 */
package unnamed;

// Class-collaborators: FilmDetailActivity
public enum FilmDetailPanel {

	epbInfor,
	epbContent,
	epbBuy,
	epbFarvorite;
	
}
