/*
 * Stand-in for MuPDF's viewer activity com.artifex.mupdfdemo.MuPDFActivity, which no registry
 * serves. It opens the PDF named by its intent's data (a file path, a file: URI or a content: URI)
 * and shows its pages one under the other, each drawn by the framework's
 * android.graphics.pdf.PdfRenderer at the width of the screen.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class MuPDFActivity extends Activity {

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // A password-protected PDF makes PdfRenderer throw SecurityException, so this stub shows a
        // toast and closes, unlike MuPDF's activity, which asks for the password.
        try {
            descriptor = open(uri);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            Toast.makeText(this, "Cannot open " + uri + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
            closeDocument();
            finish();
            return;
        }
        String name = uri.getLastPathSegment();
        setTitle(name != null ? name : uri.toString());
        // Unlike MuPDF's activity, this stub has no reader view: the list offers no page-by-page
        // flipping, zoom or search.
        ListView pages = new ListView(this);
        pages.setDividerHeight((int) (8 * getResources().getDisplayMetrics().density));
        pages.setAdapter(new PageAdapter());
        setContentView(pages);
    }

    private ParcelFileDescriptor open(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no document");
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "r");
            if (pfd == null) {
                throw new IOException("no document");
            }
            return pfd;
        }
        // A plain path (no scheme) or a file: URI.
        String path = uri.getPath() != null ? uri.getPath() : uri.toString();
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    protected void onDestroy() {
        closeDocument();
        super.onDestroy();
    }

    private void closeDocument() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
                // Nothing more can be done with a descriptor that does not close.
            }
            descriptor = null;
        }
    }

    /** Draws page {@code index} at the given width, keeping the page's proportions. */
    private Bitmap renderPage(int index, int width) {
        PdfRenderer.Page page = renderer.openPage(index);
        try {
            int height = Math.max(1, Math.round((float) width * page.getHeight() / Math.max(1, page.getWidth())));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            page.close();
        }
    }

    private final class PageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return renderer != null ? renderer.getPageCount() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(MuPDFActivity.this);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setAdjustViewBounds(true);
            int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
            view.setImageBitmap(renderPage(position, width));
            return view;
        }
    }
}
