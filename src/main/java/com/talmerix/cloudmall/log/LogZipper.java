/*
 * Packs a list of files and directories into one zip archive at the path given to the constructor,
 * deleting any file already at that path first. zipFiles creates the archive and adds each path as
 * a top-level entry. addToZip, addDirectory and addFile then call one another to walk down through
 * directories. Any I/O failure while zipping is rethrown as a RuntimeException.
 */
package com.talmerix.cloudmall.log;

import com.talmerix.cloudmall.log2.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogZipper {
    private File target;

    /**
     * The old archive is removed when the object is built, not when zipFiles runs.
     */
    public LogZipper(String destPath) {
        target = new File(destPath);
        if (target.exists()) {
            System.out.println("删除旧的压缩文件:");
            Logger.error("删除旧的压缩文件:", "" + destPath);
            target.delete();
        }
    }

    private void addToZip(File source, ZipOutputStream out, String prefix) {
        if (source.isDirectory()) {
            System.out.println(prefix + source.getName());
            Logger.error("压缩：", prefix + source.getName());
            addDirectory(source, out, prefix);
        } else {
            Logger.error("压缩：", prefix + source.getName());
            addFile(source, out, prefix);
        }
    }

    /**
     * Each child's entry path is built from the prefix plus this directory's name and a slash. For
     * example, zipping /a/logs that contains x.log produces the entry logs/x.log. An empty
     * directory adds no entry at all.
     */
    private void addDirectory(File source, ZipOutputStream out, String prefix) {
        File[] entries;
        int i;
        if (source.exists()) {
            entries = source.listFiles();
            for (i = 0; i < entries.length; i++) {
                addToZip(entries[i], out, prefix + source.getName() + '/');
            }
        }
    }

    /**
     * A path that no longer exists is skipped without an error. File data is copied in chunks of
     * up to BLOCK_SIZE bytes.
     */
    private void addFile(File source, ZipOutputStream out, String prefix) {
        BufferedInputStream in;
        ZipEntry entry;
        byte[] data;
        int count;
        if (source.exists()) {
            try {
                in = new BufferedInputStream(new FileInputStream(source));
                entry = new ZipEntry(prefix + source.getName());
                out.putNextEntry(entry);
                data = new byte[BLOCK_SIZE];
                while ((count = in.read(data, 0, BLOCK_SIZE)) != -1) {
                    out.write(data, 0, count);
                }
                in.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Closing out also finishes the zip directory and closes the stream beneath it. If an
     * exception is thrown first, the archive is left unfinished.
     */
    public void zipFiles(String[] fromDirs) {
        FileOutputStream dest;
        CheckedOutputStream checksum;
        ZipOutputStream out;
        int i;
        try {
            dest = new FileOutputStream(target);
            checksum = new CheckedOutputStream(dest, new CRC32());
            out = new ZipOutputStream(checksum);

            for (i = 0; i < fromDirs.length; i++) {
                addToZip(new File(fromDirs[i]), out, "");
            }
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Size of the read buffer, in bytes, used when copying each file into the archive.
     */
    public static final int BLOCK_SIZE = 8192;
}
