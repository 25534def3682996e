/*
 * Builds typefaces from fonts stored as raw resources and caches them by font file name, shared by
 * all the customized-font views. A lookup first checks the concurrent map without locking. On a
 * miss it takes a class lock, checks the map again, copies the raw resource into a private app
 * directory and loads the typeface from that file. Any failure is logged and the lookup returns
 * null, and nothing is cached, so a later call tries again.
 */
package com.brivatia.ui.common.font;

import android.content.Context;
import android.graphics.Typeface;

import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TypefaceHelper {
    /**
     * Keyed by the full font file name; entries are only added, never removed.
     */
    private static Map<String, Typeface> typefaceByFontName = new ConcurrentHashMap<String, Typeface>();

    public static Typeface getTypeface(final Context context, String fontName) {
        if (fontName == null) {
            return null;
        }

        Typeface result = null;
        try {
            // The lock-free read serves cache hits without contention.
            result = typefaceByFontName.get(fontName);
            if (result == null) {
                result = createTypeface(context, fontName);
            }
        } catch (Exception e) {
            BDLogger.getLogger().error("Error to create font " + fontName, e);
        }

        return result;
    }

    private synchronized static Typeface createTypeface(final Context context, String fontName) throws Exception {
        // Re-checked under the lock, so two threads that both missed do not both write the same
        // file.
        Typeface typeface = typefaceByFontName.get(fontName);
        if (typeface == null) {
            final File fontFolder = context.getDir("fonts", Context.MODE_PRIVATE);

            final File fontFile = new File(fontFolder, fontName);
            // The raw resource name is the file name minus its last extension, e.g. "Title.ttf"
            // becomes "Title"; a name with no dot makes substring(0, -1) throw, which getTypeface
            // catches and logs.
            final int fontResourceId = BrivaTiaUtils.getResourseIdByName("raw", fontName.substring(0, fontName.lastIndexOf(".")));

            writeFile(context.getResources().openRawResource(fontResourceId), fontFile);

            // The typeface is loaded from the copied file rather than from the resource stream.
            typeface = Typeface.createFromFile(fontFile);
            typefaceByFontName.put(fontName, typeface);
        }

        return typeface;
    }

    private static void writeFile(final InputStream inputStream, File destination) throws Exception {
        // Both streams are closed on a failed copy too.
        try (InputStream input = inputStream; OutputStream output = new FileOutputStream(destination)) {
            final byte[] buffer = new byte[1024];
            int size = 0;
            // Copies 1024 bytes at a time until read reports the end of the stream;
            // FileOutputStream truncates any earlier copy first.
            while ((size = input.read(buffer)) > 0) {
                output.write(buffer, 0, size);
            }
        }
    }
}
