/*
 * Lists the files with one extension from a download folder on external storage and lets rows open
 * or delete them. onActivityCreated maps the "cmd" argument to a folder and an extension.
 * refreshFiles then fills fileNames through DownloadFileFilter, which is given this fragment, and
 * a DownloadAdapter shows those names. reloadFiles repeats that after a change. The click
 * listeners call back into openFile and deleteFile, which resolve names against downloadDir, so
 * onActivityCreated must have set it.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import vn.ralrivo.vinabox.R;

public final class DownloadedFilesFragment extends BaseNewsFragment {
    String command;
    File downloadDir;
    String extension;
    ListView listView;
    TextView emptyView;
    ArrayList fileList;
    String[] fileNames;
    SherlockFragmentActivity activity;
    LayoutInflater inflater;
    private View rootView;
    DownloadAdapter adapter;

    public DownloadedFilesFragment() {
        fileList = new ArrayList();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_downloaded_files, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFields();
        command = hostArguments.getString("cmd");
        activity = hostActivity;
        // Without a host activity or a command the method stops here. No folder, adapter or
        // listeners are set, and downloadDir stays null.
        if (activity == null || StringUtils.isEmpty(command))
            return;

        // "game.dled" uses the fixed download folder with .apk. The other known commands use
        // AppConstants.downloadDir with .mp4, .mp3 or .pdf, and any other command lists that
        // folder with an empty extension.
        if (command.equals("game.dled")) {
            downloadDir = new File(Environment.getExternalStorageDirectory() + "/download");
            extension = ".apk";
        } else if (command.equals("vod.dled")) {
            downloadDir = new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/").append(AppConstants.downloadDir).toString());
            extension = ".mp4";
        } else if (command.equals("au.dled")) {
            downloadDir = new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/").append(AppConstants.downloadDir).toString());
            extension = ".mp3";
        } else if (command.equals("eb.mf")) {
            downloadDir = new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/").append(AppConstants.downloadDir).toString());
            extension = ".pdf";
        } else {
            downloadDir = new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/").append(AppConstants.downloadDir).toString());
            extension = "";
        }
        // fileNames must be filled before the adapter is built from it.
        refreshFiles();
        adapter = new DownloadAdapter(inflater.getContext(), fileNames, command);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new DownloadItemClickListener(this));
        listView.setOnItemLongClickListener(new DownloadItemLongClickListener(this));
        updateEmptyState();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    void reloadFiles() {
        refreshFiles();
        DownloadAdapter.warmUp();
        // refreshFiles assigned a new fileNames array, so a new adapter is built from it and set
        // on the list.
        adapter = new DownloadAdapter(inflater.getContext(), fileNames, command);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Handles only the empty case. With no names the list is hidden and the empty text is shown;
     * otherwise visibility is left as it was.
     */
    final void updateEmptyState() {
        if (fileNames == null || fileNames.length <= 0) {
            listView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.list_empty_saved);
        }
    }

    final void refreshFiles() {
        // mkdirs creates the folder if it is missing. A SecurityException is ignored, and the
        // exists check below decides what happens.
        try {
            downloadDir.mkdirs();
        } catch (SecurityException securityexception) {
        }
        if (downloadDir.exists()) {
            DownloadFileFilter filter = new DownloadFileFilter(this);
            // File.list returns null on an I/O error, so an error and a missing folder both leave
            // an empty array rather than null.
            fileNames = downloadDir.list(filter);
            if (fileNames == null)
                fileNames = new String[0];
        } else {
            fileNames = new String[0];
        }
    }

    void openFile(String fileName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The URI is built by joining strings, and every file is offered with the package-archive
        // MIME type whatever its extension.
        intent.setDataAndType(Uri.parse("file:" + downloadDir + "/" + fileName), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    boolean deleteFile(String fileName) {
        File file = new File(downloadDir + "/" + fileName);
        // Returns false when the file is missing or File.delete fails.
        return file.exists() ? file.delete() : false;
    }
}
