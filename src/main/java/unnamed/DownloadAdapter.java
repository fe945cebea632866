/*
 * Lists downloaded files by name and turns each one into a row with an icon, a title and a size in
 * megabytes. The category string picks both the folder and the rendering. "game.dled" reads APK
 * archives from the public download folder and shows their app label and icon. Every other
 * category reads from the AppConstants.downloadDir folder under external storage and picks a video
 * thumbnail or a fixed icon. Both paths inflate item_media and keep a DownloadHolder in the row's
 * tag. The holder is a field that is overwritten on every getView call, so it only describes the
 * row being bound at that moment.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;

import vn.ralrivo.vinabox.R;

public final class DownloadAdapter extends BaseAdapter {
    /**
     * Folder for "game.dled" archives. File names are appended directly, so they must be bare
     * names without a leading slash.
     */
    private String downloadDir = Environment.getExternalStorageDirectory() + "/download/";
    /**
     * Folder for every other category, built from AppConstants.downloadDir.
     */
    private String storageDir = Environment.getExternalStorageDirectory() + "/" + AppConstants.downloadDir + "/";
    private final LayoutInflater inflater;
    private String category;
    /**
     * Bare file names; row i shows files[i].
     */
    private String[] files;
    private DownloadHolder holder;

    public DownloadAdapter(Context context, String[] files, String category) {
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.files = files;
        this.category = category;
    }

    public static void warmUp() {

    }

    public final int getCount() {
        return this.files.length;
    }

    public final Object getItem(int position) {
        return this.files != null ? this.files[position].toString() : null;
    }

    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup viewGroup) {


        if (this.category.equals("game.dled")) {
            // apk file
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_media, null);
                holder = new DownloadHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.media_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.media_title);
                holder.sizeText = (TextView) convertView.findViewById(R.id.media_subtitle);
                convertView.setTag(holder);
            } else {
                holder = (DownloadHolder) convertView.getTag();
            }

            String fileName = this.getItem(position).toString();
            // Only names ending in ".apk" are bound in this category. Any other name leaves the
            // row's views as they were, which on a recycled row means the previous file's text and
            // icon.
            if (fileName.endsWith(".apk")) {
                try {
                    String url = downloadDir + fileName;
                    PackageManager pm = inflater.getContext().getPackageManager();
                    // Returns null when the file cannot be parsed as a package archive. The row
                    // then shows the raw file name and keeps its earlier icon.
                    final PackageInfo packageInfo = pm.getPackageArchiveInfo(url, PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null) {
                        final ApplicationInfo appInfo = packageInfo.applicationInfo;
                        // Pointing sourceDir and publicSourceDir at the archive lets loadIcon and
                        // loadLabel read resources from the uninstalled file.
                        if (Build.VERSION.SDK_INT >= 8) {
                            appInfo.sourceDir = url;
                            appInfo.publicSourceDir = url;
                        }
                        final Drawable icon = appInfo.loadIcon(inflater.getContext().getPackageManager());
                        // The icon is shown as a drawable of any type, including adaptive icons.
                        holder.icon.setImageDrawable(icon);

                        String name = appInfo.loadLabel(inflater.getContext().getPackageManager()).toString();
                        holder.nameText.setText(name);
                    } else {
                        holder.nameText.setText(fileName);
                    }

                    File file = new File(url);
                    // Converts bytes to megabytes in 1024-based units. For example, 1,572,864
                    // bytes gives 1.5, shown as "1.500 MB" here and "1.50 MB" in the other branch.
                    // A missing file has length 0 and shows "0.000 MB".
                    double t_mb = (double) file.length() / 1024 / 1024;
                    DecimalFormat sn_format = new DecimalFormat("0.000");
                    String t = sn_format.format(t_mb);
                    holder.sizeText.setText(t + " MB");
                } catch (Exception e) {

                }
            }
        } else {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_media, null);
                holder = new DownloadHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.media_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.media_title);
                holder.sizeText = (TextView) convertView.findViewById(R.id.media_subtitle);
                // Only this branch looks up the play icon; holders built in the game branch leave
                // it null.
                holder.playIcon = (ImageView) convertView.findViewById(R.id.media_play_icon);
                convertView.setTag(holder);
            } else {
                holder = (DownloadHolder) convertView.getTag();
            }
            String fileName = this.getItem(position).toString();
            File file = new File(storageDir + fileName);
            double t_mb = (double) file.length() / 1024 / 1024;
            DecimalFormat sn_format = new DecimalFormat("0.00");
            String t = sn_format.format(t_mb);
            holder.nameText.setText(fileName);
            holder.sizeText.setText(t + " MB");

            // Every branch below sets the play icon's visibility, so a recycled row never keeps
            // another file type's overlay; only "vod.dled" shows it.
            if (this.category.equals("vod.dled")) {
                holder.playIcon.setVisibility(View.VISIBLE);
                // Decodes a micro-sized frame from the video. A null result from ThumbnailUtils
                // clears the icon.
                Bitmap bm = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                holder.icon.setImageBitmap(bm);
            } else if (this.category.equals("au.dled")) {
                holder.playIcon.setVisibility(View.INVISIBLE);
                holder.icon.setImageResource(R.drawable.ic_download_mp3);
            } else if (this.category.equals("eb.mf")) {
                holder.playIcon.setVisibility(View.INVISIBLE);
                holder.icon.setImageResource(R.drawable.content_img_book);
            } else {
                holder.playIcon.setVisibility(View.INVISIBLE);
                holder.icon.setImageResource(R.drawable.icon_content_shape);
            }
        }
        return convertView;
    }

}
