package unnamed;

/**
 * One chat message as ChatStore keeps it: who sent it to whom (a user or a room id), the text,
 * the server's send time, and whether it has been read (read: 0 unread, 1 read). type is 1 for a
 * message received from the server ("zz.rm") and 0 for one the user sent. rowId is the store's row id.
 */
public class ChatMessage {
	public int rowId;
	public String sender;
	public String receiver;
	public String body;
	public String sentAt;
	public int read;
	public int type;

	public ChatMessage() {
	}

	/**
	 * A message the user has just sent: read, sent now.
	 */
	public ChatMessage(String sender, String receiver, String body) {
		this.sender = sender;
		this.receiver = receiver;
		this.body = body;
		this.sentAt = StringUtils.currentTime();
		this.read = 1;
		this.type = 0;
	}
}
