/*
 * Captures and inspects an activity's window for tests. capture draws the decor view into an ARGB
 * bitmap of its current size, savePng writes a bitmap to a file, and visibleTexts walks the view
 * tree collecting text. The window must already be laid out: a decor of zero width or height makes
 * createBitmap throw, which is why FirstScreen waits for a positive width first.
 */
package com.elvolix.pakistanmobileprices;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Screenshot (needs @GraphicsMode(NATIVE)) and visible-text dump of an activity's window. */
public final class Screen {
    private Screen() {}

    public static Bitmap capture(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Missing parent directories are made first. The stream is closed even when compress throws or
     * returns false, and a false return becomes an IOException. The same file is returned so
     * callers can print its path.
     */
    public static File savePng(Bitmap bitmap, File file) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Bitmap.compress failed");
            }
        } finally {
            out.close();
        }
        return file;
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Pruning happens at every node, so a hidden or clipped group hides all its descendants. A
     * view's own text is added before its children's, which gives depth-first tree order. Any
     * TextView subclass, such as a Button or EditText, is included, and empty text is skipped.
     */
    private static void collect(View v, List<String> out) {
        // isShown() alone keeps off-screen pager pages; getGlobalVisibleRect() drops clipped views
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
