// Stand-in for the app's native library behind JniUtil (libyitunative, not in the sources): the header
// signatures are computed in Java as a plain SHA-256 digest of the arguments; no secret is held.
package com.dortavel.yitunative;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JniUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Request signature "r" of the Authorization header. */
    public static String getDes(String tokenName, String tokenSerial, String time, String module, String action) {
        return digest(tokenName, tokenSerial, time, module, action);
    }

    /** Device token made from the device's ids, model and app version. */
    public static String getDesByToken(String uuid, String imei, String mac, String model, String versionCode) {
        return digest(uuid, imei, mac, model, versionCode);
    }

    /**
     * The device's unique id: made once from the device ids and kept in the file at path, so it
     * stays the same for the life of the install.
     */
    public static String getUniqueToken(String uuid, String imei, String mac, String path) throws IOException {
        File file = new File(path);
        if (file.length() > 0) {
            byte[] buffer = new byte[(int) file.length()];
            try (InputStream in = new FileInputStream(file)) {
                int read = 0;
                while (read < buffer.length) {
                    int n = in.read(buffer, read, buffer.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return new String(buffer, 0, read, UTF_8);
            }
        }
        String token = digest(uuid, imei, mac);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(token.getBytes(UTF_8));
        }
        return token;
    }

    private static String digest(String... parts) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                joined.append('|');
            }
            joined.append(parts[i] == null ? "" : parts[i]);
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(joined.toString().getBytes(UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
