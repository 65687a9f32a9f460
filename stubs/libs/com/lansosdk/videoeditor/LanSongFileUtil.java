// Replacement for com.lansosdk's LanSongFileUtil, written from the app's calls: the editor's
// temporary folder and the file helpers the app uses on it.
package com.lansosdk.videoeditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LanSongFileUtil {

    /** Where edited videos are written (under the app's cache folder on Android). */
    public static final String TMP_DIR = System.getProperty("java.io.tmpdir") + File.separator + "lansongBox" + File.separator;

    /** Deletes dir and everything in it. */
    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
            }
        }
        dir.delete();
    }

    /** Copies src over dst; false when it fails. */
    public static boolean copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
