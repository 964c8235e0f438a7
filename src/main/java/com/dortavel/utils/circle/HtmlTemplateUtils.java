/*
 * Prepares HTML template files in app-private storage. initTemplate4HTML checks a stored version
 * number and the template folder. If a refresh is needed, it clears the folder, copies css_0.zip
 * from assets with copyAsset, extracts it with unzip, deletes the zip and then records version 57.
 * getTemplateDir gives the folder path that both the check and the copy use. The version is
 * written only after extraction succeeds, so a failed copy is tried again on the next call.
 */
package com.dortavel.utils.circle;

import android.content.Context;

import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.utils.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class HtmlTemplateUtils {

    public static boolean initTemplate4HTML(Context context) {
        Logger2.e("jdoe", "=====2017/2/9-17:21====>com.dortavel.utils.utils.HtmlTemplateUtils.initTemplate4HTML========>初始化HTML模板");
        // Style 0 gives the folder "0/" inside the private CSS directory, with a trailing slash
        // that the later path concatenations rely on.
        String templateDir = getTemplateDir(context, 0);
        PreferenceStore store = new PreferenceStore(context, "dk_htmlversion");
        boolean needCopy = false;
        File dir = new File(templateDir);
        // A missing key reads as 0, so a first install always copies.
        int htmlVersion = store.getInt("dk_htmlversion", 0);
        // A copy is needed when the stored version is below 57, the folder is missing, or it is
        // empty. Raising 57 here and in putIntSync below makes every install extract again.
        if (htmlVersion < 57 || !dir.exists() || dir.listFiles().length == 0) {
            needCopy = true;
        }
        if (!needCopy) return true;
        Logger2.e("jdoe", "=====2017/2/9-17:22====>com.dortavel.utils.utils.HtmlTemplateUtils.initTemplate4HTML========>拷贝处理模板");

        File file = new File(templateDir);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            // Existing contents are deleted so that files from an older template cannot linger
            // beside the new ones.
            FileUtils.deleteDirectory(file, context);
            file.mkdirs();
        }

        String fileName = "css_0.zip";
        String filepath = templateDir + fileName;

        try {
            copyAsset(context, templateDir, fileName);
            unzip(filepath, templateDir);
            FileUtils.deleteFile(filepath);
            // Written synchronously, and only after unzip and the zip deletion have both
            // completed.
            store.putIntSync("dk_htmlversion", 57);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.e("jdoe", "=====2017/2/9-15:51====>com.dortavel.utils.utils.HtmlTemplateUtils.initTemplate4HTML========>拷贝解压失败");
            // Any failure returns false without updating the version, so the folder may be partly
            // filled but will be rebuilt next time.
            return false;
        }
    }

    /**
     * Copies the asset named fileName to destPath + fileName; destPath must end with a separator.
     * Both streams are closed by try-with-resources.
     */
    public static void copyAsset(Context context, String destPath, String fileName) throws IOException {
        try (OutputStream myOutput = new FileOutputStream(destPath + fileName);
             InputStream myInput = context.getAssets().open(fileName)) {
            byte[] buffer = new byte[1024];
            int length;
            length = myInput.read(buffer);
            // Stops when read returns -1 at end of stream.
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
        }
    }

    /**
     * Extracts every entry of the zip under outputDirectory and creates parent folders as needed.
     * Any IOException is logged and rethrown as a new IOException with a Chinese "unzip failed"
     * prefix, so the caller sees one exception type.
     */
    public static void unzip(String zipFileName, String outputDirectory) throws IOException {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFileName);
            Enumeration e = zipFile.entries();
            ZipEntry zipEntry = null;
            File dest = new File(outputDirectory);
            dest.mkdirs();
            while (e.hasMoreElements()) {
                zipEntry = (ZipEntry) e.nextElement();
                String entryName = zipEntry.getName();
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    if (zipEntry.isDirectory()) {
                        String name = zipEntry.getName();
                        // Directory entries end with "/", so "img/" becomes "img" before the
                        // folder is created.
                        name = name.substring(0, name.length() - 1);
                        File f = new File(outputDirectory + File.separator + name);
                        f.mkdirs();
                    } else {
                        // Parent folders are made for both "\\" and "/" separators. For example,
                        // "css/main.css" has "/" at index 3, so "css" is created before the file
                        // is written.
                        int index = entryName.lastIndexOf("\\");
                        if (index != -1)
                            new File(outputDirectory + File.separator + entryName.substring(0, index)).mkdirs();

                        index = entryName.lastIndexOf("/");
                        if (index != -1)
                            new File(outputDirectory + File.separator + entryName.substring(0, index)).mkdirs();

                        File f = new File(outputDirectory + File.separator + zipEntry.getName());
                        in = zipFile.getInputStream(zipEntry);
                        out = new FileOutputStream(f);
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        out.flush();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                    // The wrapped exception is caught again by the outer catch and wrapped once
                    // more, so the message carries both prefixes.
                    throw new IOException("解压失败：" + e2.toString());
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e3) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e3) {
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException("解压失败：" + e.toString());
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e2) {
                }
            }
        }
    }

    /**
     * For example, styleType 1 gives the absolute path of the private "CSS" directory plus "/1/".
     */
    public static String getTemplateDir(Context context, int styleType) {
        return context.getDir("CSS", Context.MODE_PRIVATE).getAbsolutePath() + "/" + styleType + "/";
    }
}
