package unnamed;

/**
 * A row of the chat lists (ContentAdapter): a room of RoomRegistry ("zz.ct": title is the room's
 * name, subtitle its description), or a conversation of ChatStore ("zz.hs": title is the peer's
 * id, answer the last message, answerCount the number of messages, unreadCount those not read
 * yet). id is the room (peer) id, command the screen a tap opens, categoryId picks the icon.
 */
public class ChooserItem extends ListEntry {
	public String id;
	public String title;
	public String subtitle;
	public String answer;
	public String answerCount;
	public int unreadCount;
	public String categoryId;
	public String command;
}
