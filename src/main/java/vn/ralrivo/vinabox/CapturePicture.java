package vn.ralrivo.vinabox;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts the camera, saving to a new file under Pictures/VinaBox, and on success opens EditAvatar.
 */
public class CapturePicture extends Activity {
	/**
	 * This is static, so it outlives a single instance. While it is non-null, onCreate does not
	 * launch the camera, and nothing here resets it to null once the camera has been launched.
	 */
	public static Uri fileUri;
	public static int finishFlag = 0;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(fileUri == null && savedInstanceState != null){
			fileUri = savedInstanceState.getParcelable("file_uri");
		}
		// A flag of 1 is consumed here and the activity backs out, but the rest of onCreate still
		// runs.
		if(finishFlag == 1){
            finishFlag = 0;    
            onBackPressed();
         }
		if(fileUri == null && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);			
		// create a file to save the image
			File _file = null;
			
			String _root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
			
            File _myDir = new File(_root+"/VinaBox");    
            
            if(_myDir.exists() || _myDir.mkdirs())
            {
            	// The file name is a local date-time stamp in yyyyMMdd_HHmmss form plus ".jpg".
            	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault());
        		
        		Date now = new Date();
        		
        		String timestamp = dateFormat.format(now);
        		
        		_file = new File(_myDir.getPath() + File.separator + timestamp + ".jpg");
            }else
            {
            	_file = null;
            	finish();
            	return;
            }
           
            fileUri = Uri.fromFile(_file);
			cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri);  
			// Request code 100 is matched in onActivityResult.
			startActivityForResult(cameraIntent, 100);
		}

		// close the activity if the device has no camera
		if (!getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			Toast.makeText(getApplicationContext(),
					"Sorry! Your device doesn't support camera", Toast.LENGTH_LONG)
					.show();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Stores the file url in the saved state
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The URI is saved in the bundle because the static value is lost if the process is killed
		// while the camera is open.
		outState.putParcelable("file_uri", fileUri);
	}

	/*
	 * Here we restore the fileUri again
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// get the file url
		fileUri = savedInstanceState.getParcelable("file_uri");
	}

	/**
	 * Receiving activity result method will be called after closing the camera
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// if the result is capturing Image
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				
				// finish() takes effect only after this callback returns, so the scan and the
				// EditAvatar start below still run.
				finish();
				// successfully captured the image
				
				MediaScannerConnection.scanFile(getApplicationContext(), new String[] { fileUri.getPath() },null, null);
				
				Intent editAvatar = new Intent(this, EditAvatar.class);
				startActivity(editAvatar);
			} else if (resultCode == RESULT_CANCELED) {
				// user cancelled Image capture
				finish();
			}
		}

	}

}
