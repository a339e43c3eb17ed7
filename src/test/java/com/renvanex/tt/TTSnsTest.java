/*
 * Exercises SNS posting through ITTApi: createSns with text alone, or with bytes, a Bitmap or a
 * file path, checked against the posts and pictures the ReplacementServer store records. Every
 * test starts logged out with an SNDA client of version 2406 installed. It logs in through login,
 * which plays the client's token reply, and reads the SDK's SNS_CREATE events from the queue the
 * observer fills. Events are compared as type, error code and the transaction number passed to
 * createSns, so each call's event can be told apart.
 */
package com.renvanex.tt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.renvanex.stubserver.ReplacementServer;
import com.renvanex.stubserver.Store;
import com.renvanex.tt.downloadmodule.FileTimeTask;
import com.renvanex.tt.downloadmodule.IDownUpLoadNotify;
import com.renvanex.tt.downloadmodule.UpLoadDataCenter;
import com.renvanex.tt.downloadmodule.UpLoadManager;
import com.renvanex.tt.sdk.module.TTGameInfo;
import com.renvanex.tt.sdk.openapi.IEventObserver;
import com.renvanex.tt.sdk.openapi.ITTApi;
import com.renvanex.tt.sdk.openapi.TTApiFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TTSnsTest extends TTTestBase {
    private static final String PICTURES = "http://images.sns.example/";
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final IEventObserver observer = (type, err, data) ->
            events.add(type + "," + err + "," + ((android.os.Bundle) data).getInt("nTransaction"));
    private Store store;
    private ITTApi api;

    @Before
    public void setUp() throws Exception {
        store = ReplacementServer.start().store;
        TTGameInfo.setToken(0); // process-wide: each test starts logged out
        install(SNDA, 2406);
        api = TTApiFactory.createTTAPI(game, 7);
        // The observer is registered on this API instance, so tearDown unregisters it before
        // releasing.
        api.registerObserver(observer);
    }

    @After
    public void tearDown() {
        api.unRegisterObserver(observer);
        TTApiFactory.releaseTTAPI();
    }

    /** The TT client hands out the token the TT server issued to the user. */
    private void login(long user, long token, boolean issued) {
        // Skipping the store entry leaves the client holding a token the server will reject, which
        // snsFailuresReachObservers relies on.
        if (issued) {
            store.ttTokens.put(user, token);
        }
        api.getToken(new Calls());
        reply("tokenforce", 0, token, user);
    }

    private String event() throws InterruptedException {
        // Waits up to 20 seconds. On timeout it returns null, so the string comparison fails
        // instead of the test hanging.
        return events.poll(20, TimeUnit.SECONDS);
    }

    private Store.SnsPost post(String text) {
        // Finds the post by its text; no match fails the test.
        for (Store.SnsPost post : store.posts.values()) {
            if (post.content.equals(text)) {
                return post;
            }
        }
        throw new AssertionError("no post " + text);
    }

    /** The post's picture as the server keeps it. */
    private byte[] picture(String text) {
        // Picture URLs start with PICTURES, and the rest is the key under which the store keeps
        // the bytes.
        return store.pictures.get(post(text).pictures.get(0).replace(PICTURES, ""));
    }

    @Test
    public void postsTextAndPictures() throws Exception {
        login(10001, 555, true);
        // Each event carries the transaction number of its call, 1 to 4 here, with error 0.
        assertTrue(api.createSns("only text", 1));
        assertEquals(IEventObserver.eEventType.SNS_CREATE + ",0,1", event());
        assertTrue(post("only text").pictures.isEmpty());

        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 0, 13, 10, 45, 45};
        File path = new File(app.getFilesDir(), "photo.jpg");
        Files.write(path.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 9, 8, 7});
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertTrue(api.createSns("bytes", bytes, 2));
        assertEquals(IEventObserver.eEventType.SNS_CREATE + ",0,2", event());
        assertTrue(api.createSns("bitmap", bitmap, 3));
        assertEquals(IEventObserver.eEventType.SNS_CREATE + ",0,3", event());
        assertTrue(api.createSns("path", path.getPath(), 4));
        assertEquals(IEventObserver.eEventType.SNS_CREATE + ",0,4", event());

        // Raw bytes and file contents must reach the server unchanged. The bitmap is only checked
        // to be non-empty, since the test does not fix its encoded form.
        assertArrayEquals(bytes, picture("bytes"));
        String name = post("bytes").pictures.get(0).replace(PICTURES, "");
        // A copy of the uploaded picture is also kept under FileTimeTask's root in
        // .snspic/.feedpic, named as on the server.
        assertArrayEquals(bytes, Files.readAllBytes(new File(FileTimeTask.ROOT_PATH + ".snspic/.feedpic/" + name).toPath()));
        assertEquals(10001, post("bitmap").userId);
        assertTrue(picture("bitmap").length > 0);
        assertArrayEquals(Files.readAllBytes(path.toPath()), picture("path"));
    }

    @Test
    public void longPictureAnswerIsRead() throws Exception {
        login(10003, 556, true);
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 5};
        // Adds a 1000-character field to the server's answer to a picture upload, and the post
        // must still be made. The finally block resets it, so a failed assertion does not leave
        // the longer answer for later uploads.
        store.pictureAnswerExtra = ",\"note\":\"" + new String(new char[1000]).replace('\0', 'n') + "\"";
        try {
            assertTrue(api.createSns("long answer", bytes, 8));
            assertEquals(IEventObserver.eEventType.SNS_CREATE + ",0,8", event());
        } finally {
            store.pictureAnswerExtra = "";
        }
        assertArrayEquals(bytes, picture("long answer"));
    }

    @Test
    public void failedUploadCarriesItsErrorCode() throws Exception {
        File path = new File(app.getFilesDir(), "lost.jpg");
        Files.write(path.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 6});
        LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        IDownUpLoadNotify notify = new IDownUpLoadNotify() {
            public void onFinish(int aType, String aFile, boolean ifSuccess, String aMessage, int aCode) {
                codes.add(aCode);
            }

            public void onStarted(int aType, String aId) {
            }

            public void onProgress(String aId, long aProgress, long aTotal) {
            }

            public void onConnectedSuccess() {
            }

            public void onFail() {
            }
        };
        UpLoadDataCenter.registerObserver(notify);
        try {
            // no such path on the picture server: every attempt is answered 404
            UpLoadManager.getInstance().openUpLoadSnsPic(path.getPath(), "http://upload.sns.example/gone.php").start();
            // The failed upload finishes with code 800.
            assertEquals(800, (int) codes.poll(20, TimeUnit.SECONDS));
        } finally {
            UpLoadDataCenter.unRegisterObserver(notify);
        }
    }

    @Test
    public void snsFailuresReachObservers() throws Exception {
        assertFalse(api.createSns("no token yet", 5)); // TTGameInfo.checkArgs
        // A refused call still notifies observers, here with error 4.
        assertEquals(IEventObserver.eEventType.SNS_CREATE + ",4,5", event());
        login(10002, 777, false); // a token the server never issued
        // A token unknown to the server passes the local checks, so createSns returns true. The
        // refusal arrives later as error 6.
        assertTrue(api.createSns("refused", new byte[] {1, 2}, 6));
        assertEquals(IEventObserver.eEventType.SNS_CREATE + ",6,6", event());
        store.ttTokens.put(10002L, 777L);
        // Empty text is refused locally with error 4, even once the token is valid.
        assertFalse(api.createSns("", 7));
        assertEquals(IEventObserver.eEventType.SNS_CREATE + ",4,7", event());
        // None of the refused posts reached the store.
        assertTrue(store.posts.values().stream().noneMatch(p -> p.userId == 10002));
    }
}
