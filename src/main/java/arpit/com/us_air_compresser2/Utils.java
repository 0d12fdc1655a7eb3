/*
 * Static file helpers: an MD5 checksum, a MIME type looked up from the file name, a copy that
 * first creates the target folder, and a random code of capital letters and digits.
 */
package arpit.com.us_air_compresser2;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class Utils {
    /**
     * Lower-case hex MD5 of the file, the form the file server gives.
     */
    public static String getFileMD5(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // read returns -1 at end of file; hashing in 8 KB chunks keeps large files out of
            // memory.
            for (int n; (n = in.read(buf)) > 0; )
                md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest())
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * MIME type from the file name's extension; null when it is not known.
     */
    public static String getMimeType(String fileName) {
        // Without a dot, lastIndexOf gives -1 and the whole name is used as the extension;
        // "Manual.PDF" looks up "pdf".
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    public static void copy(File src, File dst) throws IOException {
        // dst must have a parent path, or getParentFile returns null here; an existing dst is
        // overwritten.
        dst.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
        }
    }

    public static String getRandomString(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
            sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }
}
