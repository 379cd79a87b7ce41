/*
 * Reads, extracts and builds zip archives with java.util.zip. listZipEntries and unzip walk the
 * archive once, in order, with ZipInputStream, and unzip keeps only entries whose canonical path
 * stays inside the target directory. getZipEntryStream opens one named entry through ZipFile. zip
 * recurses through addToZip to store a file or a directory tree, with entry names relative to the
 * source's parent directory.
 */
package com.alviria.ctb.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
  /**
   * Returns File objects built from entry names only; nothing is created on disk. isList adds
   * directory entries and isFile adds file entries, so passing false for both returns an empty
   * list.
   */
  public static List<File> listZipEntries(String zipFilePathName, boolean isList, boolean isFile)
      throws Exception {
    List<File> files = new ArrayList<>();
    ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePathName));
    ZipEntry zipEntry;
    String fileName;
    while ((zipEntry = zipInputStream.getNextEntry()) != null) {
      fileName = zipEntry.getName();
      if (zipEntry.isDirectory()) {
        // Directory entry names end in a slash, so the last character is dropped: "maps/tiles/"
        // becomes "maps/tiles".
        fileName = fileName.substring(0, fileName.length() - 1);
        File file = new File(fileName);
        if (isList) {
          files.add(file);
        }
      } else {
        File file = new File(fileName);
        if (isFile) {
          files.add(file);
        }
      }
    }
    zipInputStream.close();
    return files;
  }

  /**
   * 解压一个压缩文档 到指定位置
   *
   * @param zipFilePathName 压缩包
   * @param dest 解压的目录
   * @throws Exception
   */
  public static void unzip(String zipFilePathName, String dest) throws Exception {
    ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePathName));
    ZipEntry zipEntry;
    String fileName;
    while ((zipEntry = zipInputStream.getNextEntry()) != null) {
      fileName = zipEntry.getName();
      if (zipEntry.isDirectory()) {
        fileName = fileName.substring(0, fileName.length() - 1);
        File dir = new File(dest + File.separator + fileName);
        // An entry that resolves outside dest is skipped without failing the rest of the
        // extraction.
        if (!isInsideDir(dest, dir)) {
          continue;
        }
        dir.mkdirs();
      } else {
        File file = new File(dest + File.separator + fileName);
        if (!isInsideDir(dest, file)) {
          continue;
        }
        if (!file.exists()) {
          // Parent directories may have no entries of their own, so they are created before the
          // file.
          file.getParentFile().mkdirs();
          file.createNewFile();
        }
        // Opening without append truncates an existing file, so extraction overwrites earlier
        // content.
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int length = -1;
        // read returns -1 at the end of the current entry, not of the archive, so this loop copies
        // exactly one entry.
        while ((length = zipInputStream.read(buffer)) != -1) {
          fileOutputStream.write(buffer, 0, length);
          fileOutputStream.flush();
        }
        fileOutputStream.close();
      }
    }
    zipInputStream.close();
  }

  // 条目路径必须位于解压目录之内，防止 "../" 之类的条目写到目录之外
  private static boolean isInsideDir(String dest, File file) throws Exception {
    // The trailing separator keeps a sibling such as "/data/out2" from passing as inside
    // "/data/out". An entry "../x" under "/data/out" resolves to "/data/x" and fails the check.
    String destPath = new File(dest).getCanonicalPath() + File.separator;
    return file.getCanonicalPath().startsWith(destPath);
  }

  /**
   * 将压缩包中的条目内容解压到指定位置的文件
   *
   * @param zipFilePathName 压缩包
   * @param dest 解压的目录
   * @param fileName 写入的文件名
   */
  public static void unzipEntry(String zipFilePathName, String dest, String fileName)
      throws Exception {
    // Entry names are not used. Each directory entry creates dest/fileName minus its last
    // character, and each file entry is written to dest/fileName, so the file ends up holding the
    // bytes of the last file entry.
    ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePathName));

    ZipEntry zipEntry;
    while ((zipEntry = zipInputStream.getNextEntry()) != null) {
      if (zipEntry.isDirectory()) {
        String dirName = fileName.substring(0, fileName.length() - 1);
        File dir = new File(dest + File.separator + dirName);
        dir.mkdirs();
      } else {
        File file = new File(dest + File.separator + fileName);
        if (!file.exists()) {
          file.getParentFile().mkdirs();
          file.createNewFile();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int length = -1;
        while ((length = zipInputStream.read(buffer)) != -1) {
          fileOutputStream.write(buffer, 0, length);
          fileOutputStream.flush();
        }
        fileOutputStream.close();
      }
    }
    zipInputStream.close();
  }

  /**
   * 获取压缩包中指定条目的输入流
   *
   * @param zipFilePathName 压缩包
   * @param zipEntryName 条目名
   * @throws Exception
   */
  public static InputStream getZipEntryStream(String zipFilePathName, String zipEntryName)
      throws Exception {
    ZipFile zipFile = new ZipFile(zipFilePathName);
    // getEntry returns null for a name not in the archive, and getInputStream then throws. The
    // returned stream reads from zipFile, which stays open while the stream is in use.
    ZipEntry zipEntry = zipFile.getEntry(zipEntryName);
    InputStream inputStream = zipFile.getInputStream(zipEntry);
    return inputStream;
  }

  /**
   * 把文件添加到压缩流中
   *
   * @param basePath 要压缩源文件的上一级目录
   * @param entryName 要压缩源文件的文件名
   * @param outputStream 压缩文件流
   */
  private static void addToZip(String basePath, String entryName, ZipOutputStream outputStream)
      throws Exception {
    if (outputStream == null) {
      return;
    }

    // basePath ends with a separator, so concatenation gives the full path: basePath "/sdcard/"
    // with entryName "logs/a.txt" reads "/sdcard/logs/a.txt" and stores it under the entry name
    // "logs/a.txt".
    File file = new File(basePath + entryName);

    if (file.isFile()) {
      ZipEntry zipEntry = new ZipEntry(entryName);
      FileInputStream inputStream = new FileInputStream(file);
      outputStream.putNextEntry(zipEntry);

      int len = 0;
      byte[] buffer = new byte[4096];
      while ((len = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, len);
      }
      inputStream.close();
      outputStream.closeEntry();
    } else {
      // 空文件夹也写入一个目录条目
      String[] list = file.list();
      if (list.length <= 0) {
        ZipEntry zipEntry = new ZipEntry(entryName + File.separator);
        outputStream.putNextEntry(zipEntry);
        outputStream.closeEntry();
      }
      for (int i = 0; i < list.length; i++) {
        // Each child keeps the directory's entry name as a prefix, so the archive mirrors the tree
        // below the source's parent.
        addToZip(basePath, entryName + File.separator + list[i], outputStream);
      }
    }
  }

  public static void zip(String srcFilePathName, String destFilePathName) throws Exception {

    // 标记目标文件在虚拟机退出时删除
    new File(destFilePathName).deleteOnExit();

    // 压缩包输出流
    ZipOutputStream zipOutputStream =
        new ZipOutputStream(new FileOutputStream(destFilePathName));

    File srcFile = new File(srcFilePathName);

    // 得到 上一级目录的名字
    String basePath = srcFile.getParent() + File.separator;
    // 得到 该文件的名字
    String entryName = srcFile.getName();

    addToZip(basePath, entryName, zipOutputStream);

    // finish writes the central directory that makes the archive readable, and close then releases
    // the file.
    zipOutputStream.finish();
    zipOutputStream.close();
  }
}
