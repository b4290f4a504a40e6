/*
 * Checks ZipUtils.compress and decompress on plain temporary files, without Robolectric. The cases
 * are a round trip of a folder with a subfolder, an archive whose entry name climbs out of the
 * target folder, and compressing a path that does not exist.
 */
package com.baijiayun.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void folderZipsAndUnzipsToTheSameFiles() throws Exception {
    File src = tmp.newFolder("logs");
    File sub = new File(src, "sub");
    assertTrue(sub.mkdir());
    Files.write(new File(src, "a.log").toPath(), "first".getBytes(StandardCharsets.UTF_8));
    Files.write(new File(sub, "b.log").toPath(), "second".getBytes(StandardCharsets.UTF_8));
    File zip = new File(tmp.getRoot(), "logs.zip");
    File out = new File(tmp.getRoot(), "out");

    // Compress keeps the source folder's name as the top entry, so unpacking into out yields
    // out/logs/a.log and out/logs/sub/b.log with their exact bytes.
    ZipUtils.compress(src.getPath(), zip.getPath());
    ZipUtils.decompress(zip.getPath(), out.getPath());

    assertArrayEquals("first".getBytes(StandardCharsets.UTF_8),
        Files.readAllBytes(new File(out, "logs/a.log").toPath()));
    assertArrayEquals("second".getBytes(StandardCharsets.UTF_8),
        Files.readAllBytes(new File(out, "logs/sub/b.log").toPath()));
  }

  @Test
  public void entryOutsideTheTargetFolderIsRefused() throws Exception {
    File zip = new File(tmp.getRoot(), "evil.zip");
    // Two entries of one byte each. The first climbs one level up out of the target folder; the
    // second stays inside it.
    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
      zos.putNextEntry(new ZipEntry("../escaped.txt"));
      zos.write(1);
      zos.putNextEntry(new ZipEntry("inside.txt"));
      zos.write(2);
    }
    File out = new File(tmp.getRoot(), "out");

    // Decompress does not throw here. The climbing entry is never written beside out, while the
    // entry after it is still unpacked with its single byte, so only the bad entry is skipped.
    ZipUtils.decompress(zip.getPath(), out.getPath());

    assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    assertEquals(1, new File(out, "inside.txt").length());
  }

  /**
   * Compressing a source that does not exist fails with FileNotFoundException rather than
   * producing an empty archive.
   */
  @Test(expected = java.io.FileNotFoundException.class)
  public void missingSourceIsAnError() throws Exception {
    ZipUtils.compress(new File(tmp.getRoot(), "none").getPath(), new File(tmp.getRoot(), "x.zip").getPath());
  }
}
