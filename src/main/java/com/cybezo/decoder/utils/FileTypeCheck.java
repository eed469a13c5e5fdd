package com.cybezo.decoder.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class FileTypeCheck {

    // The MIME type of a file from its extension; "*/*" (any) when the extension is unknown.
    public static String getMimeType(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        return type != null ? type : "*/*";
    }
}
