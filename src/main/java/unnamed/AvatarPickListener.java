package unnamed;

/**
 * Told which avatar the user picked in AvatarPickerDialog: its index in AppConstants.iconIds and
 * its drawable.
 */
public interface AvatarPickListener {
	void onAvatarSelected(int index, int iconId);
}
