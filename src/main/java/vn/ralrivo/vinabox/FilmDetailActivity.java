/*
 * Shows one film passed in the intent extra "id" as a FilmItem: its title at once, then details,
 * price and poster fetched with a "fi.dt" request. Requests go out through requestMovie, guarded
 * by a connection check and the requestPending flag. Replies arrive through onMessage and go to
 * messageHandler. handleResponse fills infoText, streamUrl and price, or for "fi.buy" records the
 * purchase and starts VideoViewBuffer with the returned URL. The purchase and favorite stores are
 * opened in onResume and closed in onPause, and the message handlers are registered over the same
 * span.
 */
package vn.ralrivo.vinabox;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.AppConstants;
import unnamed.DialogUtils;
import unnamed.FilmBuyDao;
import unnamed.FilmDetailBalanceClickListener;
import unnamed.FilmDetailBuyClickListener;
import unnamed.FilmDetailContentClickListener;
import unnamed.FilmDetailHandler;
import unnamed.FilmDetailInfoClickListener;
import unnamed.FilmDetailPanel;
import unnamed.FilmDetailPlayClickListener;
import unnamed.FilmFavoriteStore;
import unnamed.FilmItem;
import unnamed.Message2;
import unnamed.ObjectValue;
import unnamed.RequestFactory;
import unnamed.StringUtils;
import unnamed.TaggedMessage;
import unnamed.UiHandler;
import unnamed.LoadState;

/**
 * Implements OnDismissListener so that a dismissed dialog sets all tab labels back to blue_light
 * through resetTabColors.
 */
public class FilmDetailActivity extends NattyActivity implements 
		DialogInterface.OnDismissListener {

	private TextView inforTab;
	private TextView contentTab;
	private TextView favoriteTab;
	private TextView buyTab;
	private ImageView posterView;
	private ImageView actionButton;
	private ProgressBar loadingBar;
	
	// ---data field----
	public static boolean isRequestPending(FilmDetailActivity activity) {
		return activity.requestPending;
	}
	
	/**
	 * Set by requestMovie and cleared at the start of handleResponse or on pause. While it is
	 * true, new requests are dropped.
	 */
	private boolean requestPending = false;
	/**
	 * While true, the next onResume asks for the film details. It is cleared only once a request
	 * could be sent while connected, and onPause sets it again if a reply is still awaited.
	 */
	private boolean firstResume = true;
	boolean panelShown = false;
	/**
	 * Read from the intent in onCreate; if it is null, no details are requested.
	 */
	private FilmItem movie;
	private FilmBuyDao purchaseStore;
	private FilmFavoriteStore statsTracker;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	/**
	 * playUrl comes from a "fi.buy" reply and streamUrl from the "ldc" field of a "fi.dt" reply;
	 * both stay null until those replies arrive.
	 */
	private String playUrl;
	private String streamUrl;
	private String infoText;
	/**
	 * Holds the decimal string of the "pr" integer, so 20000 becomes "20000";
	 * StringUtils.formatNumber formats it for display.
	 */
	private String price;
	
	/**
	 * Static getters let code outside the class read these private fields without instance
	 * methods.
	 */
	public static FilmFavoriteStore getStatsTracker(FilmDetailActivity activity) {
		return activity.statsTracker;
	}

	public static FilmItem getMovie(FilmDetailActivity activity) {
		return activity.movie;
	}

	public static String getInfoText(FilmDetailActivity activity) {
		return activity.infoText;
	}

	public static String getStreamUrl(FilmDetailActivity activity) {
		return activity.streamUrl;
	}


	public static String getPlayUrl(FilmDetailActivity activity) {
		return activity.playUrl;
	}
	

	public static String getPrice(FilmDetailActivity activity) {
		return activity.price;
	}

	private final UiHandler messageHandler = new FilmDetailHandler(this); 
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_film_detail);
		
		posterView = (ImageView) findViewById(R.id.image_poster);
		TextView nameView = (TextView) findViewById(R.id.text_name);
		actionButton = (ImageView) findViewById(R.id.play_button);
		inforTab = (TextView) findViewById(R.id.tabInfo);
		contentTab = (TextView) findViewById(R.id.tabContent);
		buyTab = (TextView) findViewById(R.id.tabBuy);
		favoriteTab = (TextView) findViewById(R.id.tabFavorite);
		
		loadingBar = (ProgressBar) findViewById(android.R.id.progress);
		
		// The FilmItem is read as a Serializable extra under "id"; if the extra is missing, the
		// title stays blank.
		movie = (FilmItem) getIntent().getSerializableExtra("id");
		if (movie != null) {
			nameView.setText(movie.title);
		}
		
		actionButton.setOnClickListener(new FilmDetailPlayClickListener(this));
		inforTab.setOnClickListener(new FilmDetailInfoClickListener(this));
		contentTab.setOnClickListener(new FilmDetailContentClickListener(this));
		buyTab.setOnClickListener(new FilmDetailBuyClickListener(this));
		
		favoriteTab.setOnClickListener(new FilmDetailBalanceClickListener(this));
		
		purchaseStore = new FilmBuyDao(getApplicationContext());
		statsTracker = new FilmFavoriteStore(getApplicationContext());
		// The loader is shared through MyApplication rather than created here.
		this.imageLoader = MyApplication.imageLoader;
		
		// Poster options: placeholders for an empty URI, a failed load and a load in progress,
		// caching in memory and on disk, and RGB_565, which uses two bytes per pixel instead of
		// four.
		final DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.showImageForEmptyUri(R.drawable.gridview_item_background);
		optionsBuilder.showImageOnFail(R.drawable.image_fail);
		optionsBuilder.showImageOnLoading(R.drawable.image_loading);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		optionsBuilder.considerExifParams(true);
		this.imageOptions = optionsBuilder
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// subscribe these notification types
		AppConstants.defaultStore.addMessageHandler("fi.buy", this);
		AppConstants.defaultStore.addMessageHandler("fi.dt", this);

		// reopen preference store
		if (statsTracker != null) {
			statsTracker.open();
		}

		// reopen purchase store
		if (purchaseStore != null) {
			this.purchaseStore.open();
		}
		
		// Resets the UI to the idle state; requestMovie below switches it back to Loading only if
		// a request actually goes out.
		setLoadState(LoadState.Loaded);
		
		if(movie != null){
			if (firstResume) {
				// Stays true when offline, so the next resume tries again; requestMovie still runs
				// in that case and shows the connection dialog.
				firstResume = !AppConstants.defaultStore.isConnected();
				requestMovie("fi.dt", ObjectValue.builder(1)
						.put("id", movie.id).build());
				
			} 
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// dispose all notification listened
		AppConstants.defaultStore.removeMessageHandler("fi.buy");
		AppConstants.defaultStore.removeMessageHandler("fi.dt");
		// A reply arriving while paused is not delivered: stop waiting for it, and ask for the
		// details again on resume.
		if (requestPending) {
			// firstResume is set again only when a reply was outstanding; after a completed load,
			// later resumes do not fetch again.
			requestPending = false;
			firstResume = true;
		}
		
		// The stores are closed on every pause and reopened in onResume, so they are usable only
		// between those two calls.
		if (statsTracker != null) {
			statsTracker.close();
		}

		// close purchase store
		if (purchaseStore != null) {
			this.purchaseStore.close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onMessage(Message2 message) {
		// Prefix match on the message text; the Message2 is wrapped in a Message with what 0 and
		// handed to messageHandler.
		if (message.getText().startsWith("fi.dt") || message.getText().startsWith("fi.buy")) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = message;
			messageHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Lets code outside the class send a request through requestMovie, with its connection check
	 * and single-pending guard.
	 */
	public static void dispatchResponse(FilmDetailActivity activity, String notifyType, ObjectValue params) {
		activity.requestMovie(notifyType, params);
	}
	/**
     * Send request
     * @param aType Message type
     * @param params request param(s)
     */
    private void requestMovie(String aType, ObjectValue params) {
        // Offline: nothing is sent or marked pending, and the dialog appears only while
        // MyApplication.dialogShown is false.
        if (!AppConstants.defaultStore.isConnected()) {
        	if(!MyApplication.dialogShown){
    			MyApplication.dialogShown = true;
    			DialogUtils.showDialog(this, this.getString(R.string.error_connect_title), this.getString(R.string.network_problem), this.getString(R.string.close_flatly));
    		}
    	} else if (!requestPending) {
			final TaggedMessage message = RequestFactory.create(aType, params);
			// A null message from the factory sends nothing and leaves both the flag and the
			// loading state untouched.
			if (message != null) {
				requestPending = true;
				setLoadState(LoadState.Loading);
				AppConstants.defaultStore.send(message);
			}
		}
    }
	
	public static void handleResponse(FilmDetailActivity activity, String notifyType, ObjectValue params) {
		// Cleared first so that any reply, even an error, frees the activity for the next request.
		activity.requestPending = false;
        
        activity.setLoadState(LoadState.Loaded);
		
		if (notifyType.equals("fi.dt")) {
			// Success means the reply has no "ec" key.
			if (params != null && !params.containsKey("ec")) {
				activity.price= String.valueOf(params.getInt("pr"));

				String director = params.getString("dr");
				String actor = params.getString("ar");
				String year = params.getString("yr");
				String time = params.getString("ty");
				// Nine values fill the template in this order: title, director, actor, category,
				// country, language, formatted price, year and time ("ty"). Any empty field
				// becomes a single space.
				activity.infoText = String.format(activity.getString(R.string.template_film_infor),
						activity.movie.title,
						StringUtils.isEmpty(director)?" ":director,
						StringUtils.isEmpty(actor)?" ":actor,
						StringUtils.isEmpty(activity.movie.category)?" ":activity.movie.category,
						StringUtils.isEmpty(activity.movie.country)?" ":activity.movie.country,
						StringUtils.isEmpty(activity.movie.language)?" ":activity.movie.language,
						StringUtils.formatNumber(activity.price),
						StringUtils.isEmpty(year)?" ":year,
						StringUtils.isEmpty(time)?" ":time
						);
				activity.streamUrl = params.getString("ldc");
				final String imageUrl = params.getString("src");
				// Without a "src" URL the poster keeps whatever image it already shows.
				if(!StringUtils.isEmpty(imageUrl)){
					activity.imageLoader.displayImage(imageUrl, activity.posterView, activity.imageOptions);
				}

			} else {
				String errorMess = params.getString("em");
				if(StringUtils.isEmpty(errorMess)){
					errorMess = activity.getString(R.string.unknown_error_happended);
				}
				
				DialogUtils.showToast(
						activity.getApplicationContext(), errorMess);
			}
		}  else if (notifyType.equals("fi.buy")) {
			if (params != null && !params.containsKey("ec")) {
				
				// The film is stored once, so a repeated purchase reply does not add a second
				// entry.
				if(!activity.purchaseStore.contains(activity.movie)){
					activity.purchaseStore.insert(activity.movie);
				}
				
				// The "rs" value is kept in playUrl and passed straight to playVideo, which
				// rejects anything not starting with http.
				activity.playUrl = params.getString("rs");
				activity.playVideo(activity.playUrl);
				
			} else {
				String errorMess = params.getString("em");
				if(StringUtils.isEmpty(errorMess)){
					errorMess = activity.getString(R.string.unknown_error_happended);
				}
				
				DialogUtils.showToast(
						activity.getApplicationContext(), errorMess);
			}
		}
	}
	
	// --- misc ui methods ---
	/**
	 * Set load state
	 * @param loadState state
	 */
	private void setLoadState(LoadState loadState){
		// Init, Loading and MoreLoading show the spinner in place of the play button, and every
		// other state shows the button. INVISIBLE keeps both views' space in the layout.
		switch(loadState){
		case Init:
		case Loading:
		case MoreLoading:
			actionButton.setVisibility(View.INVISIBLE);
			loadingBar.setVisibility(View.VISIBLE);
			break;
		default:
			actionButton.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.INVISIBLE);
		}
	}
	
	// --- view methods ---
	public static void selectTab(FilmDetailActivity activity, FilmDetailPanel panel) {
		// Every listed case sets all four colours itself, so the reset decides the outcome only in
		// the default case, where all tabs stay blue_light. Example: epbBuy leaves buyTab
		// blue_light and the other three grey_light.
		activity.resetTabColors();
		
		switch (panel) {
		case epbInfor:
			// set color
			activity.inforTab.setTextColor(activity.getResources().getColor(
					R.color.blue_light));
			activity.contentTab.setTextColor(activity.getResources().getColor(
					R.color.grey_light));
			activity.buyTab.setTextColor(activity.getResources().getColor(
					R.color.grey_light));
			activity.favoriteTab.setTextColor(activity.getResources().getColor(
					R.color.grey_light));

			break;
		case epbContent:
			// set color
			activity.inforTab.setTextColor(activity.getResources().getColor(
					R.color.grey_light));
			activity.contentTab.setTextColor(activity.getResources().getColor(
					R.color.blue_light));
			activity.buyTab.setTextColor(activity.getResources().getColor(
					R.color.grey_light));
			activity.favoriteTab.setTextColor(activity.getResources().getColor(
					R.color.grey_light));

			break;
		case epbBuy:
			// set color
			activity.inforTab.setTextColor(activity.getResources().getColor(
					R.color.grey_light));
			activity.contentTab.setTextColor(activity.getResources().getColor(
					R.color.grey_light));
			activity.buyTab.setTextColor(activity.getResources().getColor(
					R.color.blue_light));
			activity.favoriteTab.setTextColor(activity.getResources().getColor(
					R.color.grey_light));
			
			break;
		case epbFarvorite:
			// set color
			activity.inforTab.setTextColor(activity.getResources().getColor(
					R.color.grey_light));
			activity.contentTab.setTextColor(activity.getResources().getColor(
					R.color.grey_light));
			activity.buyTab.setTextColor(activity.getResources().getColor(
					R.color.grey_light));
			activity.favoriteTab.setTextColor(activity.getResources().getColor(
					R.color.blue_light));
			break;

		default:
			break;
		}
		
	}
	

	/**
	 * Sets all four labels to blue_light, the colour selectTab uses for the chosen tab.
	 */
	private void resetTabColors() {
		inforTab.setTextColor(getResources().getColor(R.color.blue_light));
		contentTab.setTextColor(getResources().getColor(R.color.blue_light));
		buyTab.setTextColor(getResources().getColor(R.color.blue_light));
		favoriteTab.setTextColor(getResources().getColor(R.color.blue_light));
	}
	
	public static void playVideoFrom(FilmDetailActivity activity, String path) {
		activity.playVideo(path);
	}

	private void playVideo(String path) {
		// Accepts any non-empty path beginning with "http", which covers "https" too. The player
		// receives it as extra "url" along with "ty" set to "local".
		if (!StringUtils.isEmpty(path)
				&& path.startsWith("http")) {
			Intent intent = new Intent(getApplicationContext()
					.getApplicationContext(),
					VideoViewBuffer.class);
			intent.putExtra("url", path);
			intent.putExtra("ty", "local");
			startActivity(intent);
		} else {
				// Any other path, including null or empty, ends in a generic error toast.
				DialogUtils.showToast(getApplicationContext(), getString(R.string.unknown_error_happended));
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Any dialog reporting to this listener clears the tab selection by turning every label
		// blue_light.
		resetTabColors();
	}
}
