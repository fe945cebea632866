/*
 * Shows one chosen image as an avatar preview. The image comes from CapturePicture.fileUri, from a
 * gallery chooser when pickMode is 1, or from a SEND or VIEW intent seen on resume. loadImage
 * frees the old bitmap and hands the URI to an AvatarLoadTask. The static showBitmap and
 * resolvePath are entry points for outside code to set the preview and to turn a content URI into
 * a file path.
 */
package vn.ralrivo.vinabox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;

import unnamed.AvatarLoadTask;

public class EditAvatar extends NattyActivity {
    /**
     * Static, so it is set outside this activity. A value of 1 opens the chooser once on create
     * and is then reset to 0.
     */
    public static int pickMode = 0;
    public View avatarContainer;
    ImageView avatarView;
    Uri imageUri;
    String imagePath;
    String filePath;
    public int screenWidth;
    public int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.edit_avatar_activity);
        this.setTitle(R.string.edit_avatar_label);
        DisplayMetrics screen = this.getResources().getDisplayMetrics();
        this.screenWidth = (int)(float)screen.widthPixels;
        this.screenHeight = (int)(float)screen.heightPixels;
        // avatarContainer is already set here, because setContentView calls onContentChanged,
        // which looks up both views.
        this.registerForContextMenu(this.avatarContainer);
        // The captured URI is used once and cleared, so a later create does not load the same
        // picture again.
        if(CapturePicture.fileUri != null) {
            this.loadImage(CapturePicture.fileUri);
            CapturePicture.fileUri = null;
        } else if(pickMode == 1) {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType("image/*");
            // Request code 99 is the one onActivityResult checks for.
            this.startActivityForResult(Intent.createChooser(intent, "Choose a Picture"), 99);
            pickMode = 0;
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menuItem_search, 0, " ").setShowAsAction(5);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this.getIntent() != null) {
            Intent intent = this.getIntent();
            String action = intent.getAction();
            if(action != null) {
                Bundle bundle;
                if("android.intent.action.SEND".equals(action)) {
                    bundle = intent.getExtras();
                    // A shared image arrives as the EXTRA_STREAM URI; a VIEW intent carries it as
                    // its data.
                    if(bundle != null && bundle.containsKey("android.intent.extra.STREAM")) {
                        this.loadImage((Uri)bundle.get("android.intent.extra.STREAM"));
                    }
                } else if("android.intent.action.VIEW".equals(action)) {
                    Uri data = intent.getData();
                    String text = "data: " + data;
                    this.loadImage(data);
                }
            }

            // Replacing the intent with an empty one means the next resume finds no action and
            // does not load the same image again.
            this.setIntent(new Intent());
        }

    }

    private void loadImage(Uri uri) {
        String text = "loadAsync: " + uri;
        Drawable drawable = this.avatarView.getDrawable();
        // Recycles the shown bitmap before dropping it, then clears the view and imageUri until
        // the new load finishes.
        if(drawable != null && drawable instanceof BitmapDrawable && ((BitmapDrawable)this.avatarView.getDrawable()).getBitmap() != null) {
            ((BitmapDrawable)this.avatarView.getDrawable()).getBitmap().recycle();
        }

        this.avatarView.setImageDrawable(null);
        this.imageUri = null;
        Uri[] param = new Uri[] {uri};
        (new AvatarLoadTask(this)).execute(param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.imagePath = null;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        this.avatarView = (ImageView)this.findViewById(R.id.edit_avatar_image);
        this.avatarContainer = this.findViewById(R.id.edit_avatar_container);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            case 1:
                // Id 1 is the image-loading error alert; any other id returns null, so no dialog
                // is made.
                dialog = (new AlertDialog.Builder(this)).setTitle(R.string.dialog_alert_title).setMessage(R.string.error_loading_image).create();
                break;
            default:
                break;
        }

        return dialog;
    }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // -1 is RESULT_OK and 0 is RESULT_CANCELED. A cancelled pick closes the activity, and any
    // other non-OK code is ignored.
    if(resultCode != -1) {
      if(resultCode == 0) {
        this.finish();
      }

    } else {
      switch(requestCode) {
        case 99:
          // Uses the "_data" column when the provider returns a row that has it, and otherwise
          // falls back to the URI's own path. The logic is the same as in resolvePath.
          Cursor checkCursor = this.getContentResolver().query(data.getData(), null, null, null, null);
          if(checkCursor == null) {
            this.filePath = data.getData().getPath();
          } else {
            int column = checkCursor.getColumnIndex("_data");
            if(checkCursor.moveToFirst() && column >= 0) {
              String filePath = checkCursor.getString(column);
              this.filePath = filePath;
            } else {
              this.filePath = data.getData().getPath();
            }
            checkCursor.close();
          }

          this.loadImage(data.getData());
      }

    }
  }

  /**
   * Clears the background so only the bitmap shows, records the URI as the current image, and
   * always returns true.
   */
  public static boolean showBitmap(EditAvatar p, Uri uri, Bitmap bm) {
    p.avatarView.setImageBitmap(bm);
    p.avatarView.setBackgroundDrawable(null);
    p.imageUri = uri;
    return true;
  }

  public static String resolvePath(EditAvatar p, Uri uri) {
    Cursor cursor = p.getContentResolver().query(uri, null, null, null, null);
    String path;
    if(cursor == null) {
      path = uri.getPath();
    } else {
      int column = cursor.getColumnIndex("_data");
      if(cursor.moveToFirst() && column >= 0) {
        path = cursor.getString(column);
      } else {
        path = uri.getPath();
      }
      cursor.close();
    }
    return path;
  }

}
