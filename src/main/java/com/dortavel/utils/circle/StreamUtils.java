/*
 * Reads an input stream to its end one byte at a time into memory and decodes the bytes with the
 * platform default charset. The input stream is closed even if reading fails.
 */
package com.dortavel.utils.circle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static String readToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        int i;
        try {
            while ((i = inputStream.read()) != -1) {
                outputStream.write(i);
            }
        } finally {
            inputStream.close();
        }


        byte[] input = outputStream.toByteArray();
        outputStream.close();
        return new String(input);
    }
}
