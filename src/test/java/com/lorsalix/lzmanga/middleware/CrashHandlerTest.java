package com.lorsalix.lzmanga.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorsalix.lzmanga.Cmn;
import com.lorsalix.lzmanga.act.AppMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * J32: a crash writes its stack trace to CrashDump/ (a unique file and last.txt); in this release
 * build (BuildConfig.DEBUG false) the dumps are hashed and deleted right after, and a start deletes
 * any dump still left there.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashWritesDumpsAndTheyAreHandled() throws Exception {
        File dumps = new File(Cmn.APP_PATH + "CrashDump/");
        assertTrue(dumps.isDirectory() || dumps.mkdirs());
        WatchService watch = FileSystems.getDefault().newWatchService();
        dumps.toPath().register(watch, StandardWatchEventKinds.ENTRY_CREATE);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            assertTrue(new CrashHandler().handleException(new IllegalStateException("boom")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        Set<String> created = new TreeSet<>();
        for (WatchKey key; created.size() < 2 && (key = watch.poll(5, TimeUnit.SECONDS)) != null; key.reset()) {
            for (WatchEvent<?> event : key.pollEvents()) {
                created.add(event.context().toString().replaceAll("_.*", "_"));
            }
        }
        watch.close();
        assertEquals("[last.txt, v" + Cmn.VERSION + "_]", created.toString());
        assertEquals(0, dumps.list().length);

        // A dump left over (one whose handling the crash did not finish) goes at the next start.
        java.nio.file.Files.write(new File(dumps, "last.txt").toPath(), "boom".getBytes());
        new AppMain();
        for (int i = 0; i < 100 && dumps.list().length > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, dumps.list().length);
    }
}
