/*
 * Checks AudioPlayer against a local HTTP server that counts requests. The first play of a URL
 * must store the downloaded bytes in the activity's files directory, under HashUtil.hash of the
 * URL, and start playing. A second player for the same URL must play without a new request. The
 * media shadow is taught to know the stored file by its bytes, so it can play it. A URL that fails
 * must leave player null and crash no thread. The hash is checked against the well-known SHA-1 of
 * "abc".
 */
package unnamed;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private static final String SOUND = "ID3 sound bytes";

    @Test
    public void playDownloadsOnceAndStarts() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.mp3", ex -> {
            requests.incrementAndGet();
            // SOUND is ASCII, so its character count equals the number of bytes sent.
            ex.sendResponseHeaders(200, SOUND.length());
            ex.getResponseBody().write(SOUND.getBytes());
            ex.close();
        });
        server.start();
        // the media layer knows a descriptor by the bytes behind it
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                return new String(new FileInputStream(fd).readAllBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Media info is registered under the same string the transform yields for the downloaded
        // file. Without it, the shadow player would not know the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SOUND), new ShadowMediaPlayer.MediaInfo());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.mp3";
        try {
            AudioPlayer audio = new AudioPlayer();
            audio.play(activity, url);
            assertTrue(Phone.runUntil(5000, () -> audio.player != null && audio.player.isPlaying()));
            // The file name comes from hashing the URL, so the test finds the same file that the
            // player wrote.
            File file = new File(activity.getFilesDir(), HashUtil.hash(url));
            assertEquals(SOUND, new String(Files.readAllBytes(file.toPath())));
            AudioPlayer again = new AudioPlayer();
            again.play(activity, url);
            assertTrue(Phone.runUntil(5000, () -> again.player != null && again.player.isPlaying()));
            // One request for two plays shows the second player read the stored file.
            assertEquals(1, requests.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableOrMalformedUrlPlaysNothing() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on background threads are collected here, instead of passing unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // One URL points at a closed port and the other has no scheme. Both must end with no
            // player.
            for (String url : new String[]{"http://127.0.0.1:1/a.mp3", "a.mp3"}) {
                AudioPlayer audio = new AudioPlayer();
                audio.play(Robolectric.buildActivity(Activity.class).setup().get(), url);
                Phone.run(1000);
                assertNull(audio.player);
            }
            assertEquals(Collections.emptyList(), crashes); // the download ended on its thread
        } finally {
            // The earlier handler is restored, so later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void hashIsSha1Hex() throws Exception {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HashUtil.hash("abc"));
    }
}
