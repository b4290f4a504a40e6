/*
 * Packs a file or directory tree into a zip archive, and unpacks an archive into a directory.
 * compress opens the output stream chain, then recurses through the private compress, which sends
 * directories to compressDirectory and files to compressFile. Entry names grow a path prefix at
 * each level of recursion. decompress walks the archive's entries, skips any that would land
 * outside the target directory, creates the parent folders and copies each file's bytes.
 */
package com.baijiayun.log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 文件压缩工具类
 */
public class ZipUtils {


  /**
   * Size of the copy buffer in bytes, used for each read in compressFile.
   */
  private static final int  BUFFER = 8192 ;

  /**
   * 压缩文件(夹) 到目标文件
   *
   * @param src  源文件路径(文件夹)
   * @param dest 目标文件路径(压缩包)
   * @throws IOException
   */
  public static void compress(String src, String dest)
          throws IOException {

    FileOutputStream out = null;
    ZipOutputStream zipOut = null;

    try {
      File srcFile = new File(src);
      File destFile = new File(dest);
      if (!srcFile.exists()) {
        // A missing source fails before the destination file is created.
        throw new FileNotFoundException(src + "\u4e0d\u5b58\u5728\uff01");
      }

      out = new FileOutputStream(destFile);//文件输出流
      // A CRC32 is computed over all bytes written, but nothing here reads its value.
      CheckedOutputStream cos = new CheckedOutputStream(out,
              new CRC32());//带输入效验的输出流
      zipOut = new ZipOutputStream(cos);//压缩文件输出流

      // An empty prefix puts the source itself at the zip root; a directory source named logs
      // produces entries under "logs/".
      String baseDir = "";
      compress(srcFile, zipOut, baseDir);

    } finally {
      if (null != zipOut) {
        zipOut.close();
        // Closing zipOut also closes out through the stream chain; setting out to null prevents
        // closing it a second time. out is closed directly only when zipOut was never created.
        out = null;
      }
      if (null != out) out.close();
    }
  }


  private static void compress(File srcFile, ZipOutputStream zipOut, String baseDir)
          throws IOException {

    if (srcFile.isDirectory()) {
      compressDirectory(srcFile, zipOut, baseDir);//压缩目录
    } else {
      compressFile(srcFile, zipOut, baseDir);//压缩单个文件
    }
  }


  private static void compressDirectory(File dir, ZipOutputStream zipOut, String baseDir)
          throws IOException {
    File[] files = dir.listFiles();

    for (int i = 0; i < files.length; i++) {
      // Example: logs holding a.log and sub/b.log gives the entries "logs/a.log" and
      // "logs/sub/b.log". An empty directory adds no entry.
      compress(files[i], zipOut, baseDir + dir.getName() + "/");
    }

  }

  private static void compressFile(File file, ZipOutputStream zipOut, String baseDir)
          throws IOException {
    // A file that has vanished since it was listed is skipped silently.
    if (!file.exists()) {
      return;
    }

    BufferedInputStream bis = null;
    try {
      bis = new BufferedInputStream(new FileInputStream(file));
      //得到ZipEntry对象,name参数（baseDir + file.getName()）为在zip中的路径
      ZipEntry entry = new ZipEntry(baseDir + file.getName());
      zipOut.putNextEntry(entry);
      byte[] data = new byte[BUFFER];
      int count;
      while ((count = bis.read(data, 0, BUFFER)) != -1) {
        // Writes only the count bytes actually read, so the last short chunk adds no padding.
        zipOut.write(data, 0, count);
      }
    } finally {
      if (null != bis) bis.close();
    }
  }

  /**
   * 解压文件
   *
   * @param zipPath          要解压的目标文件
   * @param descDir        指定解压目录
   * @throws IOException
   */
  public static void decompress(String zipPath, String descDir)
          throws IOException {

    File descDirFile = new File(descDir);
    if (!descDirFile.exists()) {
      descDirFile.mkdirs();
    }
    // The trailing separator stops a sibling directory such as "out2" from passing the prefix test
    // for "out".
    String descDirCanonical = descDirFile.getCanonicalPath() + File.separator;
    ZipFile zf = new ZipFile(zipPath);
    try {
      for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
        ZipEntry entry = ((ZipEntry) entries.nextElement());
        String zipEntryName = entry.getName();
        InputStream in = null;
        OutputStream out = null;
        try {
          in = zf.getInputStream(entry);
          // The regex matches literal '*' characters in the entry name and replaces each one with
          // '/'.
          String outPath = (descDir + "/" + zipEntryName).replaceAll("\\*", "/");
          // 跳过会写到解压目录之外的条目
          if (!new File(outPath).getCanonicalPath().startsWith(descDirCanonical)) {
            continue;
          }
          //判断路径是否存在,不存在则创建文件路径
          File file = new File(outPath.substring(0, outPath.lastIndexOf('/')));
          if (!file.exists()) {
            file.mkdirs();
          }
          //判断文件全路径是否为文件夹,如果是上面已经创建,不需要解压
          if (new File(outPath).isDirectory()) {
            continue;
          }
          out = new FileOutputStream(outPath);
          byte[] buf1 = new byte[1024];
          int len;
          while ((len = in.read(buf1)) > 0) {
            out.write(buf1, 0, len);
          }

        } finally {
          if (in != null) {
            in.close();
          }
          if (out != null) {
            out.close();
          }
        }
      }
    } finally {
      // Closing the ZipFile ends all entry access, even when a copy throws.
      zf.close();
    }

  }


}
