/*
 * Stand-in for Matisse's com.zhihu.matisse.Matisse (no registry here serves Matisse). It has only
 * the members this app calls, written from the app's callers: Matisse.from(activity) starts the
 * builder chain (SelectionCreator) whose forResult(requestCode) opens the system's content picker,
 * and obtainPathResult(data) reads the file paths of the chosen items out of the result Intent.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** maxSelectable of the picker last started; the system picker cannot limit the count itself. */
    static int sMaxSelectable = 1;
    /** obtainPathResult gets no Context: the application context of the last picker's activity. */
    static Context sContext;

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /** Media types the user may choose from; mediaTypeExclusive is Matisse's own rule for its grid. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(mActivity, mimeTypes);
    }

    /** Paths of the items chosen in the picker that returned this data (at most maxSelectable). */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        Context context = sContext;
        for (Uri uri : uris(data)) {
            String path = pathOf(context, uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static List<Uri> uris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Keeps only the first sMaxSelectable items, because the system picker takes no count
        // limit. Matisse's own picker stops the user from choosing more than maxSelectable.
        while (uris.size() > sMaxSelectable) {
            uris.remove(uris.size() - 1);
        }
        return uris;
    }

    private static String pathOf(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (context == null) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // A provider without a _data column has no file path to offer.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

}
