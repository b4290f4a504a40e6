/*
 * Exercises BJFileLog, which is static and shared: where a message is written, how many day files
 * survive a start, and zipping a log folder. Every test restarts the log in its own temporary
 * folder with the prefix app_. tearDown stops it, so the next test starts from a stopped log.
 * Writes to the file can land after the logging call returns, so tests poll the file instead of
 * reading it once.
 */
package com.baijiayun.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BJFileLogTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Computed once when the test instance is built. The expected file name is "app_" + this day +
   * ".log".
   */
  private final String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());

  @After
  public void tearDown() {
    BJFileLog.stop();
  }

  private void startIn(File dir) {
    // The app starts the log with its own folder: start again in the test's.
    BJFileLog.stop();
    // Folder and prefix are set between stop and start, so the restarted log writes to the test's
    // folder under the test's prefix.
    BJFileLog.setLogDirPath(dir.getPath());
    BJFileLog.setLogNamePrefix("app_");
    BJFileLog.start(RuntimeEnvironment.getApplication());
  }

  /**
   * Rereads the file every 20 ms for up to 5 seconds until it holds the text. It returns the last
   * content read, possibly empty, and the caller's assertion prints that content on failure.
   */
  private static String readWhenContains(File file, String text) throws Exception {
    long end = System.currentTimeMillis() + 5000;
    String content = "";
    while (System.currentTimeMillis() < end) {
      if (file.exists()) {
        content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        if (content.contains(text)) {
          break;
        }
      }
      Thread.sleep(20);
    }
    return content;
  }

  @Test
  public void messageLandsInTheDaysLogFile() throws Exception {
    File dir = tmp.newFolder("logs");
    startIn(dir);

    BJFileLog.i(BJFileLogTest.class, "room", "entered");

    String content = readWhenContains(new File(dir, "app_" + today + ".log"), "entered");
    // Expected line form: simple class name, level letter, tag, then the message.
    assertTrue(content, content.contains("BJFileLogTest I/room: entered"));
  }

  @Test
  public void noMoreThanSevenLogFilesAreKept() throws Exception {
    File dir = tmp.newFolder("logs");
    // Creates seven old day files, 20200101 to 20200107, plus today's file: eight in all before
    // the start.
    for (int day = 1; day <= 7; day++) {
      assertTrue(new File(dir, "app_2020010" + day + ".log").createNewFile());
    }
    assertTrue(new File(dir, "app_" + today + ".log").createNewFile());

    startIn(dir);

    // Starting deletes the oldest file and leaves seven, today's file among them.
    assertFalse(new File(dir, "app_20200101.log").exists());
    assertEquals(7, dir.list().length);
  }

  @Test
  public void logsAreZippedBesideTheirFolder() throws Exception {
    File dir = tmp.newFolder("logs");
    startIn(dir);
    BJFileLog.w(BJFileLogTest.class, "kept for upload");
    // Waits until the warning is on disk, so the archive is made from a folder that already holds
    // it.
    readWhenContains(new File(dir, "app_" + today + ".log"), "kept for upload");
    AtomicReference<String> zipped = new AtomicReference<>();

    BJFileLog.zipLogFiles(dir.getPath(), "logs.zip", new BJFileLog.IZipCallback() {
      @Override
      public void zipSuccess(String zipPath) {
        zipped.set(zipPath);
      }

      @Override
      public void zipFailed(String errorInfo) {
        zipped.set("failed: " + errorInfo);
      }
    });
    // The callback may be posted to the main looper, so the looper is idled on every pass of the
    // 5-second poll.
    long end = System.currentTimeMillis() + 5000;
    while (zipped.get() == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }

    // The archive lands beside the log folder, not inside it. Its entries keep the folder name as
    // a prefix.
    assertEquals(new File(tmp.getRoot(), "logs.zip").getAbsolutePath(), zipped.get());
    try (ZipFile zip = new ZipFile(zipped.get())) {
      assertNotNull(zip.getEntry("logs/app_" + today + ".log"));
    }
  }
}
