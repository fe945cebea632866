package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import vn.ralrivo.vinabox.R;
import vn.ralrivo.vinabox.emotion.EmojiTextView;
import vn.ralrivo.vinabox.emotion.EmotionView;

/**
 * Conversation with one room (roomId). Shows stored and live messages as bubbles and sends typed
 * text as "zz.sm".
 */
public final class ChatFragment extends BaseNewsFragment {
			
	String cmd = "";
	String roomId = "";
	private int totalCount = 0;
	
	
	/**
	 * sending blocks further requests until ChatHandler handles any reply. firstLoad keeps onResume()
	 * loading stored messages until a reply arrives.
	 */
	boolean sending = false;
	boolean firstLoad = true;
	
	SherlockFragmentActivity activity;
	private Bundle arguments;
	private View rootView;
	private ViewGroup messageContainer;
  private TextView emptyView;
  private ProgressBar progressBar;
  ScrollView scrollView;
  ImageView reloadButton;
  
  public EditText inputField;
  ImageView emotionButton;
  public PopupWindow emotionPopup;
  LinearLayout inputContainer;
  Button sendButton;
  
  TextView countView;
	RelativeLayout badgeLayout;
	
  private final UiHandler handler = new ChatHandler(this);
	/**
	 * This Handler is tied to the thread that creates the fragment and is used only for the
	 * delayed load. The handler field above receives server replies.
	 */
	private Handler uiHandler = new Handler();
	private Runnable loadRunnable = new ChatRefreshRunnable(this);
	
	private View.OnClickListener sendClickListener = new ChatSendClickListener(this);
	
	/**
	 * While active, messages are forwarded as what=0 to ChatHandler; otherwise they are dropped.
	 */
	@Override
  public final void onMessage(Message2 message) {
    super.onMessage(message);
    if (active) {
      Message uiMessage = new Message();
      uiMessage.what = 0;
      uiMessage.obj = message;
      handler.sendMessage(uiMessage);
    }
  }
	
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);    
  }

  
  @Override
  public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.page_chat, container, false);

    // find all views
    this.messageContainer = (ViewGroup)rootView.findViewById(R.id.messageContainer);
    emptyView = (TextView) rootView.findViewById(android.R.id.empty);
    progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
    scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
    inputField = (EditText) rootView.findViewById(R.id.inputText);
    inputField.setOnEditorActionListener(new ChatEditorActionListener(this));
    
    emotionButton = (ImageView) rootView.findViewById(R.id.emotionButton);    
    reloadButton = (ImageView) rootView.findViewById(R.id.reloadButton);    
    sendButton = (Button) rootView.findViewById(R.id.sendButton);
    
    this.countView = (TextView)rootView.findViewById(R.id.countView);
    this.badgeLayout = (RelativeLayout)rootView.findViewById(R.id.countLayout);
    // Tapping the badge here closes the activity with RESULT_OK rather than opening another
    // screen.
    this.badgeLayout.setOnClickListener(new ChatCloseClickListener(this));
    
    // hide count for now
    hideBadge();
    
    return rootView;
  }
  
  /**
   * Does nothing before onActivityCreated() sets activity. A total of zero or less hides the badge.
   */
  final void refreshCount(){
  	if(this.activity != null){
	  	this.totalCount = ChatStore.countUnread(this.activity, AppConstants.userInfo.code);
			countView.setText(String.valueOf(this.totalCount));
			
	  	if(this.totalCount > 0){
	  		this.badgeLayout.setVisibility(View.VISIBLE);
	  	} else {
	  		hideBadge();
	  	}
    }
  }
  
  public final void hideBadge(){
  	this.badgeLayout.setVisibility(View.GONE);
  }
  
  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initFields();
    
    activity = hostActivity;
    arguments = hostArguments;
    
    if(arguments != null) {
    	cmd = arguments.getString("cmd");
    	cmd = "zz.hi"; 
    	roomId = arguments.getString("id");
    	
    	// The title falls back to the bare roomId when RoomRegistry has no entry. Otherwise it is
    	// the entry's title plus the id in brackets: title "Sales" and id "42" give "Sales(42)".
    	String name = roomId;
    	if(RoomRegistry.findRoom(roomId) != null){
	  		name = RoomRegistry.findRoom(roomId).title + "(" + roomId + ")";
	  	}
    	activity.getSupportActionBar().setTitle(name);
    }
    
    if(activity != null){
    	   
			// The emotion picker lives in a popup, and inputContainer is its content view.
			inputContainer = new LinearLayout(activity);
			inputContainer.setOrientation(LinearLayout.VERTICAL);
			
			EmotionView emotionView = new EmotionView(activity, this);			
			emotionView.setPadding(0, 0, 0, 20);	
			
			inputContainer.addView(emotionView.getView());
			
			sendButton.setOnClickListener(sendClickListener);
					
			emotionButton.setOnClickListener(new ChatEmotionClickListener(this));
			
			// emotion popup
			emotionPopup = new PopupWindow(inputContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			emotionPopup.setContentView(inputContainer);
			
	    reloadButton.setOnClickListener(new ChatResendClickListener(this));
    }
  }
  
  /**
   * Clears this room's stored messages through ChatStore.remove and empties the bubbles. It then shows
   * the spinner and reloads from the store after 100 ms.
   */
  final void reload(){
  	// "clear" the data
  	ChatStore.remove(this.activity, AppConstants.userInfo.code,this.roomId);
  	
  	// loading again
  	setViewState(LoadState.Init);
  	messageContainer.removeAllViews();
  	
  	uiHandler.postDelayed(loadRunnable,100);
  }
  
  @Override
  public final void onResume() {
    super.onResume();

    // register as listener
    AppConstants.defaultStore.addMessageHandler("zz.hi", this);
    AppConstants.defaultStore.addMessageHandler("zz.sm", this);
    AppConstants.defaultStore.addMessageHandler("zz.rm", this);
      
    // Only loads from the store until a reply arrives. After that, later calls keep the bubbles
    // already shown.
    if(firstLoad){
    	setViewState(LoadState.Init);
    	// start load messages from local
    	uiHandler.postDelayed(loadRunnable,100);
    }
  }
  
  /**
   * c equal to the user and d equal to this room gives my bubble. d equal to the user and c equal
   * to the room gives a room bubble. Anything else only refreshes the badge count.
   */
  void addMessage(ChatMessage item){
  	if(item.sender.equals(AppConstants.userInfo.code) && item.receiver.equals(this.roomId)){
  		// this is the msg sent by me
  		addBubble(item.body, true);
  		
  	} else if(item.receiver.equals(AppConstants.userInfo.code) && item.sender.equals(this.roomId)){
  		// this is the msg sent by room
  		addBubble(item.body, false);
  		
  	} else {
  		// message from another room, update the count
  		refreshCount();
  	}
  }
  
  // isMine: the message was sent by the current user
  void addBubble(String msg, boolean isMine){  	
  	EmojiTextView textView = new EmojiTextView(activity);
  	textView.setTextColor(Color.BLACK);
  	textView.setEmojiText(msg);  
  	
  	// Own messages are blue with default gravity; room messages are grey and pushed right.
  	int bubble = R.drawable.bubble_blue;
  	
  	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  	
  	if(!isMine){
  		bubble = R.drawable.bubble_grey;
  		params.gravity = Gravity.RIGHT;
		}  	  	
  	textView.setLayoutParams(params);
  	  	
  	textView.setBackgroundResource(bubble);
  	messageContainer.addView(textView);
  	
    // Posted so the scroll runs after the new bubble has been laid out.
    scrollView.post(new ChatScrollRunnable(this));

  }
  
  @Override
  public final void onPause() {
    // Removes the three registrations made in onResume().
    super.onPause();
    
    AppConstants.defaultStore.removeMessageHandler("zz.hi");
    AppConstants.defaultStore.removeMessageHandler("zz.sm");
    AppConstants.defaultStore.removeMessageHandler("zz.rm");
    // A reply arriving while paused is dropped with the handlers, so it no longer blocks sending.
    sending = false;
  }
  
  @Override
  public final void onStop() {
  	super.onStop();
  }
  
  /**
   * Init shows only the spinner, Loaded only the messages, and Empty only the empty text. Any
   * other state changes nothing.
   */
  void setViewState(LoadState loadState){
		if(LoadState.Init.equals(loadState)){
	      scrollView.setVisibility(View.INVISIBLE);
	      emptyView.setVisibility(View.INVISIBLE);
	      progressBar.setVisibility(View.VISIBLE);
	  } else if(LoadState.Loaded.equals(loadState)){
	      scrollView.setVisibility(View.VISIBLE);
	      emptyView.setVisibility(View.INVISIBLE);
	      progressBar.setVisibility(View.INVISIBLE);		      
	  } else if(LoadState.Empty.equals(loadState)){
	      scrollView.setVisibility(View.INVISIBLE);
	      progressBar.setVisibility(View.INVISIBLE);
	      emptyView.setVisibility(View.VISIBLE);
	  }
  }
}
