package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import vn.ralrivo.vinabox.R;

/**
 * The chat rooms the app offers, read from the app's resources (chat_room_* arrays) on first use
 * and kept for the process. A tap on a room opens its conversation ("zz.ti").
 */
public final class RoomRegistry {
	private static ArrayList<ChooserItem> rooms;

	private RoomRegistry() {
	}

	/**
	 * The rooms, as a new list each time (the room list keeps its own).
	 */
	public static synchronized ArrayList getRooms(Context context) {
		if (rooms == null) {
			Resources res = context.getResources();
			String[] ids = res.getStringArray(R.array.chat_room_ids);
			String[] names = res.getStringArray(R.array.chat_room_names);
			String[] descriptions = res.getStringArray(R.array.chat_room_descriptions);
			String[] categories = res.getStringArray(R.array.chat_room_categories);
			ArrayList<ChooserItem> list = new ArrayList<ChooserItem>();
			for (int i = 0; i < ids.length; i++) {
				ChooserItem room = new ChooserItem();
				room.id = ids[i];
				room.title = names[i];
				room.subtitle = i < descriptions.length ? descriptions[i] : "";
				room.categoryId = i < categories.length ? categories[i] : null;
				room.command = "zz.ti";
				list.add(room);
			}
			rooms = list;
		}
		return new ArrayList(rooms);
	}

	/**
	 * The room with this id, or null when there is none (or the rooms were not read yet).
	 */
	public static synchronized ChooserItem findRoom(String id) {
		if (rooms != null && id != null) {
			for (ChooserItem room : rooms) {
				if (id.equals(room.id)) {
					return room;
				}
			}
		}
		return null;
	}
}
