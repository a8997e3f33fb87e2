/*
 * Packs text into GZIP bytes and unpacks GZIP bytes, or a Base64 string holding them, back into
 * text. compress and decompress both use the platform default charset, so the two only round-trip
 * text on devices with the same default. decompressBase64 decodes NO_WRAP Base64 and passes the
 * bytes to decompress.
 */
package com.zalreza.hubpharm.helper;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressionHelper {

    public static byte[] compress(String string) throws IOException {
        // The buffer is sized to the character count only as a starting capacity; it grows as
        // needed.
        ByteArrayOutputStream os = new ByteArrayOutputStream(string.length());
        GZIPOutputStream gos = new GZIPOutputStream(os);
        gos.write(string.getBytes());
        // Closing the GZIP stream writes the trailer; reading os before this would give an
        // incomplete archive.
        gos.close();
        byte[] compressed = os.toByteArray();
        os.close();
        return compressed;
    }

    public static String decompress(byte[] compressed) {
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(compressed);

            int size = 32;
            GZIPInputStream gis = new GZIPInputStream(is, size);
            // collect all bytes first so multi-byte characters are not split across chunks
            ByteArrayOutputStream decompressed = new ByteArrayOutputStream();
            byte[] data = new byte[size];
            int bytesRead;
            while ((bytesRead = gis.read(data)) != -1) {
                decompressed.write(data, 0, bytesRead);
            }
            gis.close();
            is.close();
            return new String(decompressed.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }

    public static String decompressBase64(String string) {
        return decompress(Base64.decode(string, Base64.NO_WRAP));
    }
}
