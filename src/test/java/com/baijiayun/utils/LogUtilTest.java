/*
 * Drives LogUtil against a fresh temporary folder in each test: setUp points it there, turns off
 * thread writing and inits it, and tearDown disposes it so the next init starts over. Tests log at
 * chosen levels and then read the folder's files directly, covering level filtering, rollover at a
 * size, removal by age and zipping for upload.
 */
package com.baijiayun.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

  private Context context;
  private File logDir;

  @Before
  public void setUp() throws Exception {
    context = RuntimeEnvironment.getApplication();
    logDir = Files.createTempDirectory("brtc-log").toFile();
    assertTrue(LogUtil.setLogDirPath(logDir.getPath()));
    // The tests read the files right after each log call, so writes must not be left to another
    // thread.
    LogUtil.setUseThreadToWrite(false);
    assertTrue(LogUtil.init(context));
  }

  @After
  public void tearDown() {
    LogUtil.dispose();
  }

  /**
   * Joins every file in the folder in listing order, which is unspecified; the tests only check
   * for contained text, so the order does not matter.
   */
  private String allLogs() throws Exception {
    StringBuilder sb = new StringBuilder();
    for (File f : logDir.listFiles()) {
      sb.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }
    return sb.toString();
  }

  @Test
  public void writesAtOrAboveItsLevelAndDropsBelowIt() throws Exception {
    LogUtil.setLevel(LogUtil.LogUtilLevel.WARN);

    LogUtil.i("Room", "info dropped");
    LogUtil.w("Room", "warn written");
    LogUtil.e(LogUtilTest.class, "error written");

    String logs = allLogs();
    assertFalse(logs.contains("info dropped"));
    // A written line reads LEVEL/tag:message, and a class given as the tag shows as its simple
    // name.
    assertTrue(logs.contains("WARN/Room:warn written"));
    assertTrue(logs.contains("ERROR/LogUtilTest:error written"));
  }

  @Test
  public void rollsOverToANewFileAtItsSize() throws Exception {
    LogUtil.setLevel(LogUtil.LogUtilLevel.INFO);
    // One message of 10 × 1024 × 1024 chars of 'x' pushes the current file past its size limit.
    char[] big = new char[10 * 1024 * 1024];
    Arrays.fill(big, 'x');
    LogUtil.i("Room", new String(big));
    // Waits past a whole second, because file names carry a timestamp to the second and the next
    // file needs a new name.
    Thread.sleep(1100);

    LogUtil.i("Room", "after rollover");

    File[] files = logDir.listFiles();
    assertEquals(2, files.length);
    for (File f : files) {
      // Expects exactly one small file that holds only the new line and one large file without it.
      boolean small = f.length() < 1024;
      String content = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
      assertEquals(small, content.contains("after rollover"));
    }
  }

  @Test
  public void removesLogFilesSevenDaysOld() throws Exception {
    // Log files are named yyyyMMdd-HHmmss_log.txt; a day is 86400000 ms, so one file is 8 days old
    // and the other 1 day.
    SimpleDateFormat name = new SimpleDateFormat("yyyyMMdd-HHmmss");
    File old = new File(logDir, name.format(new Date(System.currentTimeMillis() - 8 * 86400000L)) + "_log.txt");
    File recent = new File(logDir, name.format(new Date(System.currentTimeMillis() - 86400000L)) + "_log.txt");
    assertTrue(old.createNewFile());
    assertTrue(recent.createNewFile());

    LogUtil.cleanLogFile();

    // Removal may finish after the call returns, so this polls every 20 ms for up to 5 s before
    // asserting.
    long end = System.currentTimeMillis() + 5000;
    while (old.exists() && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    assertFalse(old.exists());
    assertTrue(recent.exists());
  }

  @Test
  public void zipsTheLogFolderForUpload() throws Exception {
    LogUtil.setLevel(LogUtil.LogUtilLevel.INFO);
    LogUtil.i("Room", "for upload");
    // init keeps the external folder of the process's first init, and each Robolectric test has
    // a folder of its own: make the zip folder that init makes in the app's.
    File zipDir = new File(context.getExternalFilesDir(null), "BrtcLogZip");
    zipDir.mkdirs();
    List<String> ready = new ArrayList<>();
    // A one-slot array lets the anonymous listener store the error it receives.
    Errors[] error = new Errors[1];
    CountDownLatch done = new CountDownLatch(1);

    LogUtil.getZipLogFile(context, new LogUtil.ZipFileListener() {
      @Override
      public void onZipFileReady(String[] zipFileNameList) {
        ready.addAll(Arrays.asList(zipFileNameList));
        done.countDown();
      }

      @Override
      public void onHandleLogError(Errors e, Exception exception) {
        error[0] = e;
        done.countDown();
      }
    });

    // Either callback counts the latch down; a timeout means neither ran.
    assertTrue(done.await(5, TimeUnit.SECONDS));
    assertNull(error[0]);
    assertEquals(1, ready.size());
    // The listener gives names inside the zip folder, not full paths.
    try (ZipFile zip = new ZipFile(new File(zipDir, ready.get(0)))) {
      assertNotNull(zip.entries().nextElement());
    }
    assertTrue("the log folder stays", logDir.isDirectory());
  }
}
