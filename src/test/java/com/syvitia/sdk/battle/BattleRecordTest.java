/*
 * Exercises battle record upload and download through IGGBattleRecordFacade under Robolectric,
 * with both storage permissions granted before each test. Each test writes record files into the
 * app's files directory and hands them to the facade together with an Outcome listener. It then
 * waits on that listener's done flag before checking the IGGException code, the error type and,
 * for uploads, the try count. One round trip checks the bytes StorageServer holds for game 1001
 * under a br_ name, and the downloaded copy, against the original file. The other tests feed bad
 * files, scripted Backend replies or an unknown name to reach each failure code.
 */
package com.syvitia.sdk.battle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.error.IGGException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Await;
import standin.Backend;
import standin.Game;
import standin.StorageServer;

@RunWith(RobolectricTestRunner.class)
public class BattleRecordTest {
    /**
     * Both permissions are granted before every test; the second test denies WRITE alone to make
     * the facade constructor fail.
     */
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private Application app;

    /** What a listener was told: type 0 = finished, else the error type. */
    private static class Outcome implements IGGBattleRecordUploader.IGGBattleRecordUpladerListener,
            IGGBattleRecordDownloader.IGGBattleRecordDownloaderListener {
        /**
         * Volatile because callbacks may run on another thread while await polls; the other fields
         * are written before done, so the volatile write makes them visible once done reads true.
         */
        volatile boolean done;
        IGGException error;
        int type;
        /**
         * Only the upload success callback sets this; the round-trip test expects 1 for an upload
         * that was allowed 2 tries.
         */
        int tries;
        /**
         * Only the download success callback sets this, and its local file is what the test reads
         * back.
         */
        IGGBattleRecord record;

        @Override
        public void onUploadFinished(IGGException error, IGGBattleRecord bRecord, int tryCount) {
            this.error = error;
            tries = tryCount;
            done = true;
        }

        @Override
        public void onUplaoadFailed(IGGException exception, IGGBattleRecord bReocrd, int errorType, String message) {
            error = exception;
            type = errorType;
            done = true;
        }

        @Override
        public void onDownloadFinished(IGGException exception, IGGBattleRecord bReocrd) {
            error = exception;
            record = bReocrd;
            done = true;
        }

        @Override
        public void onDownloadFailed(IGGException exception, String fileBasename, int errorType, String message) {
            error = exception;
            type = errorType;
            done = true;
        }

        /**
         * Returns this so a test can go straight from waiting to the recorded fields.
         */
        Outcome await() {
            Await.until(() -> done);
            return this;
        }
    }

    @Before
    public void settings() {
        Game.setUp("", false);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(READ, WRITE);
    }

    /**
     * Fills the file with each index cast to byte, so the bytes wrap every 256; a 300-byte file
     * holds 0 to 255 and then 0 to 43, which lets the byte comparisons catch any reordering.
     */
    private File file(String name, int size) throws Exception {
        File file = new File(app.getFilesDir(), name);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void aRecordUploadedThroughTheFacadeDownloadsAgain() throws Exception {
        File file = file("match1.gz", 300);
        IGGBattleRecordFacade facade = new IGGBattleRecordFacade();
        Outcome upload = new Outcome();
        // Allows 2 tries, but the assertion below expects the upload to succeed on the first.
        facade.upload(new IGGBattleRecord(file), 2, upload);
        assertTrue(upload.await().error.isNone());
        assertEquals(1, upload.tries);
        assertArrayEquals(Files.readAllBytes(file.toPath()), StorageServer.file("1001", "br_match1.gz"));

        Outcome download = new Outcome();
        // Downloads by the stored br_ name into a records folder under the cache directory; the
        // record that comes back points at the written local file.
        facade.download("br_match1.gz", new File(app.getCacheDir(), "records").getPath(), download);
        assertTrue(download.await().error.isNone());
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(download.record.getLocalFile().toPath()));
    }

    @Test
    public void theFacadeNeedsStorageAccess_andRefusesBadRecordsWith230202() throws Exception {
        shadowOf(app).denyPermissions(WRITE);
        // A method reference to the no-argument constructor; with WRITE denied the constructor
        // itself throws.
        assertThrows(RuntimeException.class, IGGBattleRecordFacade::new);
        shadowOf(app).grantPermissions(WRITE);

        // Four rejected inputs: a file never written, a .txt extension, a 28-character name, and a
        // size one byte over 1 MiB, that is 1048577 bytes.
        File[] bad = {new File(app.getFilesDir(), "gone.gz"), file("match.txt", 10),
                file("a-name-of-twenty-eight-ch.gz", 10), file("big.gz", 1024 * 1024 + 1)};
        for (File record : bad) {
            Outcome outcome = new Outcome();
            new IGGBattleRecordFacade().upload(new IGGBattleRecord(record), 0, outcome);
            // The error is read without await, so the rejection reaches the listener before upload
            // returns; the file name serves as the assertion message.
            assertEquals(record.getName(), "230202", outcome.error.getCode());
            assertEquals(103, outcome.type);
        }
    }

    @Test
    public void unreadableRepliesFailWith230204AfterTheRetries_andAServerErrcodeAt230201() throws Exception {
        // Each request to the /faulty/ route takes the next scripted reply, and the counter
        // records how many posts an upload made.
        Queue<String> replies = new ConcurrentLinkedQueue<>();
        AtomicInteger posts = new AtomicInteger();
        Backend.route("localhost", "/faulty/", request -> {
            posts.incrementAndGet();
            return Backend.Response.text(200, replies.remove());
        });
        // Points every API path of this storage at the scripted route, so the facade's posts land
        // there.
        IGGStorage faulty = new IGGStorage(IGGSDKConstant.IGGIDC.SND) {
            @Override
            public String getAPIURL(String path) {
                return "http://localhost/faulty/" + path;
            }
        };
        IGGBattleRecord record = new IGGBattleRecord(file("match2.gz", 10));
        // With 1 passed to upload, a plain-text body and a non-numeric errcode are each posted
        // twice before failing with 230204 and type 103, while the numeric errcode 7 stops after
        // one post with 230201 and type 102.
        String[][] cases = {{"busy", "busy"}, {"{\"errcode\":\"x\"}", "{\"errcode\":\"x\"}"}, {"{\"errcode\":\"7\"}"}};
        String[] codes = {"230204", "230204", "230201"};
        int[] types = {103, 103, 102};
        for (int i = 0; i < cases.length; i++) {
            replies.addAll(Arrays.asList(cases[i]));
            posts.set(0);
            Outcome outcome = new Outcome();
            new IGGBattleRecordFacade("1001", faulty).upload(record, 1, outcome);
            assertEquals(codes[i], outcome.await().error.getCode());
            assertEquals(types[i], outcome.type);
            // Because the post count must match the number of scripted replies, each case consumes
            // exactly its own queue and leaves nothing for the next one.
            assertEquals(cases[i].length, posts.get());
        }

        Outcome download = new Outcome();
        // A name the server does not have ends in 230103 and type 101 through onDownloadFailed.
        new IGGBattleRecordFacade().download("br_none.gz", app.getCacheDir().getPath(), download);
        assertEquals("230103", download.await().error.getCode());
        assertEquals(101, download.type);
    }
}
