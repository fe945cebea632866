/*
 * Cancel-button handler of the game favorite dialog built by GameHomeItemLongClickListener;
 * pressing it dismisses the dialog and changes nothing else.
 */
package unnamed;

import android.content.DialogInterface;

// Class-collaborators: GameHomeItemLongClickListener
final class GameHomeDismissListener
    implements android.content.DialogInterface.OnClickListener
{

	final GameHomeItemLongClickListener owner;
    
	GameHomeDismissListener(GameHomeItemLongClickListener listener)
    {
        owner = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
    }
}
