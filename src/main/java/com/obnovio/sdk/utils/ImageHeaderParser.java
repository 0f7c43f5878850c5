package com.obnovio.sdk.utils;

import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image format from a file's header bytes, read with Glide's parser.
 */
public class ImageHeaderParser {

    public static com.bumptech.glide.load.ImageHeaderParser.ImageType getImageType(InputStream is) throws IOException {
        try {
            return new DefaultImageHeaderParser().getType(is);
        } finally {
            is.close();
        }
    }
}
