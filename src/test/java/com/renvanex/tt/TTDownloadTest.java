/*
 * Runs the download module end to end against the ReplacementServer store, checking finish codes,
 * temp files and the resume records kept in .tt_temp_cfg. The anonymous observer turns start and
 * finish notices into strings on a blocking queue, which run reads with a 20-second limit. Its
 * progress handler interrupts or cancels a transfer once, when progress passes stopAfter. Files
 * are served from store.files under /dl/ and written under the app's files dir. The last test
 * instead checks FileTimeTask's cleanup of old files.
 */
package com.renvanex.tt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvanex.stubserver.ReplacementServer;
import com.renvanex.stubserver.Store;
import com.renvanex.tt.downloadmodule.DownLoadCenter;
import com.renvanex.tt.downloadmodule.DownLoadFileStruct;
import com.renvanex.tt.downloadmodule.DownLoadManager;
import com.renvanex.tt.downloadmodule.DownLoadProcess;
import com.renvanex.tt.downloadmodule.DownLoadTask;
import com.renvanex.tt.downloadmodule.FileTimeTask;
import com.renvanex.tt.downloadmodule.IDownLoadProcess;
import com.renvanex.tt.downloadmodule.IDownUpLoadNotify;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TTDownloadTest extends TTTestBase {
    private static final String URL = "http://files.example/dl/";
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    /** Progress past this many bytes interrupts (807) or cancels (808) the download. */
    private volatile long stopAfter = Long.MAX_VALUE;
    /**
     * These fields are volatile, so values set by the test are seen by the observer's callbacks,
     * and the reverse.
     */
    private volatile boolean cancel;
    private volatile long firstProgress = -1;
    private final IDownUpLoadNotify observer = new IDownUpLoadNotify() {
        public void onStarted(int aType, String aId) {
            events.add("start " + aId);
        }

        public void onProgress(String aId, long aProgress, long aTotal) {
            if (firstProgress < 0) {
                firstProgress = aProgress;
            }
            if (aProgress > stopAfter) {
                // Resetting stopAfter before acting keeps later progress events from calling
                // interrupt or cancel again.
                stopAfter = Long.MAX_VALUE;
                if (cancel) {
                    DownLoadManager.getInstance().cancel(aId);
                } else {
                    DownLoadManager.getInstance().interrupt(aId);
                }
            }
        }

        public void onFinish(int aType, String aFile, boolean ifSuccess, String aMessage, int aCode) {
            // Finish is recorded as file, success flag and code separated by spaces, which run
            // splits apart.
            events.add(aFile + " " + ifSuccess + " " + aCode);
        }

        public void onConnectedSuccess() {
        }

        public void onFail() {
        }
    };
    private Store store;
    private File dir;

    @Before
    public void setUp() throws Exception {
        store = ReplacementServer.start().store;
        dir = new File(app.getFilesDir(), "dl");
        // The observer is registered through a static call, so tearDown removes it. Otherwise a
        // later test's downloads would also feed this queue.
        DownLoadCenter.registerObserver(observer);
    }

    @After
    public void tearDown() {
        DownLoadCenter.unRegisterObserver(observer);
    }

    private byte[] serve(String name, int size) {
        byte[] data = new byte[size];
        // A Random seeded with the size gives repeatable content, so serving the same name with a
        // new size changes the bytes.
        new Random(size).nextBytes(data);
        store.files.put("/dl/" + name, data);
        return data;
    }

    /** Starts the process and returns the error code its finish event carries. */
    private int run(IDownLoadProcess process) throws Exception {
        // The start event must name the first task id, and the finish event's file must match it
        // as well.
        String id = process.getTaskIds()[0];
        firstProgress = -1;
        process.start();
        assertEquals("start " + id, events.poll(20, TimeUnit.SECONDS));
        String[] finish = events.poll(20, TimeUnit.SECONDS).split(" ");
        assertEquals(id, finish[0]);
        int code = Integer.parseInt(finish[2]);
        // A finish counts as success exactly when its code is 200.
        assertEquals(code == 200, Boolean.parseBoolean(finish[1]));
        return code;
    }

    private IDownLoadProcess open(String name) {
        return DownLoadManager.getInstance().openDownLoadSnsPic(new File(dir, name).getPath(), URL + name);
    }

    @Test
    public void ttPictureNeedsALoggedInSession() throws Exception {
        byte[] data = serve("a.bin", 20000);
        store.ttTokens.put(10003L, 919L);
        String file = new File(dir, "a.bin").getPath();
        // Without user and token, openDownLoad ends with 500 and leaves no file. With user 10003
        // and token 919, which the store has issued, the same URL downloads in full and the .temp
        // file is gone.
        assertEquals(500, run(DownLoadManager.getInstance().openDownLoad(file, URL + "a.bin")));
        assertFalse(new File(file).exists());
        assertEquals(200, run(DownLoadManager.getInstance().openDownLoad(file, URL + "a.bin",
                10003L, BigInteger.ONE, BigInteger.TEN, 919L, 0, 0L, 0, 0, "g", "0", "jpg")));
        assertArrayEquals(data, Files.readAllBytes(new File(file).toPath()));
        assertFalse(new File(dir, "a.temp").exists());
    }

    /** Interrupts past the first 256 KiB written to disk: 807, with the offset saved. */
    private long interrupted(String name) throws Exception {
        // Any progress above 256 KiB interrupts. The saved offset is the number after the last
        // slash in the cfg file. It must equal the length of the temp file, whose name is the
        // target's with .bin replaced by .temp.
        stopAfter = 256 * 1024;
        assertEquals(807, run(open(name)));
        String cfg = new String(Files.readAllBytes(new File(dir, ".tt_temp_cfg").toPath()), "UTF-8");
        long offset = Long.parseLong(cfg.substring(cfg.lastIndexOf('/') + 1).trim());
        assertEquals(offset, new File(dir, name.replace(".bin", ".temp")).length());
        return offset;
    }

    @Test
    public void interruptedDownloadResumesWithRange() throws Exception {
        byte[] data = serve("big.bin", 300 * 1024);
        long offset = interrupted("big.bin");
        assertEquals(200, run(open("big.bin")));
        // The transfer resumes from the saved offset: the first progress report lies above it by
        // at most 8192 bytes instead of starting near zero.
        assertTrue(firstProgress > offset && firstProgress <= offset + 8192);
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "big.bin").toPath()));
    }

    /** Downloads m.bin checked against the given MD5; returns the finish code. */
    private int md5Run(String md5) throws Exception {
        String file = new File(dir, "m.bin").getPath();
        DownLoadTask task = new DownLoadTask(file, URL + "m.bin", 2);
        // The task's first file entry is replaced by one that carries the expected MD5.
        task.mDownLoadFilelist.set(0, new DownLoadFileStruct(file, URL + "m.bin", md5));
        DownLoadProcess process = new DownLoadProcess();
        process.setDownLoadTask(task);
        return run(process);
    }

    @Test
    public void md5AndCancelErrors() throws Exception {
        byte[] m = serve("m.bin", 1000);
        // A wrong hash fails with 806 and leaves neither the temp file nor the target behind.
        assertEquals(806, md5Run("0123456789abcdef0123456789abcdef"));
        assertFalse(new File(dir, "m.temp").exists() || new File(dir, "m.bin").exists());
        // %032x on a positive BigInteger gives 32 lowercase hex digits and keeps leading zeros,
        // the form the check must match.
        assertEquals(200, md5Run(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(m)))));
        assertArrayEquals(m, Files.readAllBytes(new File(dir, "m.bin").toPath()));

        serve("c.bin", 300 * 1024);
        cancel = true;
        stopAfter = 256 * 1024;
        // With cancel set, the stop calls cancel instead of interrupt. The result is 808, the temp
        // file is deleted and its cfg entry is removed, unlike after an interrupt.
        assertEquals(808, run(open("c.bin")));
        assertFalse(new File(dir, "c.temp").exists());
        assertFalse(new String(Files.readAllBytes(new File(dir, ".tt_temp_cfg").toPath()), "UTF-8").contains("c.temp"));
    }

    @Test
    public void resumeAnsweredWholeStartsOver() throws Exception {
        serve("s.bin", 300 * 1024);
        interrupted("s.bin");
        byte[] data = serve("s.bin", 1000); // changed on the server: the saved range is past its end
        // The download must succeed with exactly the new 1000 bytes, not the old prefix plus new
        // data.
        assertEquals(200, run(open("s.bin")));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "s.bin").toPath()));
    }

    @Test
    public void cutCfgLineIsSkipped() throws Exception {
        dir.mkdirs();
        // The second cfg line is cut short, with no separator or offset. Reading the cfg must skip
        // it rather than fail the new download.
        Files.write(new File(dir, ".tt_temp_cfg").toPath(), "x.temp////4096\ny.tem".getBytes("UTF-8"));
        byte[] data = serve("k.bin", 300 * 1024);
        assertEquals(200, run(open("k.bin")));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "k.bin").toPath()));
    }

    @Test
    public void fileTimeTaskDeletesTheOlderHalf() throws Exception {
        File full = new File(FileTimeTask.ROOT_PATH, "full");
        full.mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(FileTimeTask.ROOT_PATH + FileTimeTask.TIME_CFG))) {
            out.writeLong(0); // last cleanup long ago
        }
        // 7919 and 500 share no factor, so i * 7919 % 500 runs through 0 to 499 once each in
        // scrambled order; i = 1 gives 419 seconds past the base time. File names therefore do not
        // follow age.
        for (int i = 0; i < 500; i++) {
            File f = new File(full, "f" + i + ".jpg");
            f.createNewFile();
            f.setLastModified(1000000000000L + (i * 7919 % 500) * 1000L);
        }
        FileTimeTask.beginFileTimeTask();
        try {
            // The cleanup runs in the background, so the test waits until half of the 500 files
            // remain. endFileTimeTask runs even if that wait fails.
            await(() -> full.list().length == 250);
        } finally {
            FileTimeTask.endFileTimeTask();
        }
        for (File f : full.listFiles()) {
            // Each survivor is one of the 250 newest, at least 250 seconds past the base time.
            assertTrue(f.lastModified() >= 1000000000000L + 250 * 1000L);
        }
    }
}
