/*
 * Starts the app the way the launcher would, against files served by an in-process HTTP server on
 * 127.0.0.1. launch writes key/value settings into the loginPrefs1 preferences, resolves the
 * package's launch intent, drives that activity through setup and returns the SearchFragment in
 * its content container. launchWith first serves a playlist at /list.m3u and passes its address
 * under key L. The server and its path map are static, so they are shared by every test in the
 * JVM, and serving the same path again replaces its body.
 */
package org.lanvotec.playlist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Serves files on 127.0.0.1 and starts the app on them, as the launcher would. */
final class AppUnderTest {

    /**
     * Holds four channels: two in News, one in Sports and one with no attributes. "Local NEWS"
     * differs in case so the search tests can check case-insensitive matching.
     */
    static final String CHANNELS = "#EXTM3U\n"
            + "#EXTINF:-1 tvg-logo=\"http://127.0.0.1:1/a.png\" group-title=\"News\",World News\n"
            + "http://127.0.0.1:1/news.m3u8\n"
            + "#EXTINF:-1 group-title=\"Sports\",Sport One\n"
            + "http://127.0.0.1:1/sport.m3u8\n"
            + "#EXTINF:-1 group-title=\"News\",Local NEWS\n"
            + "http://127.0.0.1:1/local.m3u8\n"
            + "#EXTINF:-1,Movies\n"
            + "http://127.0.0.1:1/movies.m3u8\n";

    /**
     * Maps a request path to its body; it is concurrent because the server thread reads it while
     * test code writes it.
     */
    private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /**
     * Created on first use and never stopped in this code, so it keeps serving every registered
     * path.
     */
    private static HttpServer server;

    private AppUnderTest() {
    }

    /** serves the bytes at the path and returns their address */
    static synchronized String serve(String path, byte[] body) throws Exception {
        // Port 0 lets the OS choose a free port; the actual port is read back through getAddress
        // to build the returned address.
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] bytes = files.get(exchange.getRequestURI().getPath());
                // A length of -1 tells HttpServer to send no body, so an unknown path gets an
                // empty 404 while a known path gets 200 with its exact byte length.
                exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (bytes != null) {
                        out.write(bytes);
                    }
                }
            });
            server.start();
        }
        files.put(path, body);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** writes the settings (key, value, ...) and starts the launcher activity on them */
    static SearchFragment launch(String... settings) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = app.getSharedPreferences("loginPrefs1", Context.MODE_PRIVATE).edit();
        // Settings come in key, value pairs; an odd count makes the last key read past the end of
        // the array and throw.
        for (int i = 0; i < settings.length; i += 2) {
            editor.putString(settings[i], settings[i + 1]);
        }
        // commit writes synchronously, so the settings are stored before the activity starts.
        editor.commit();
        // The launcher activity is looked up from the manifest rather than named directly; if
        // there were no launcher entry this returns null and the next step throws.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, resume and visible, so by get() the fragment added in
        // onCreate is attached and its view is built.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        // Throws ClassCastException if the content container holds anything other than a
        // SearchFragment.
        return (SearchFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** serves the playlist and starts the app on it */
    static SearchFragment launchWith(String playlist, String... settings) throws Exception {
        // The varargs are copied into a growable list so the L pair can be appended after the
        // caller's own settings.
        List<String> all = new ArrayList<String>(List.of(settings));
        all.add("L");
        all.add(serve("/list.m3u", playlist.getBytes(StandardCharsets.UTF_8)));
        return launch(all.toArray(new String[0]));
    }

    /** the texts of the rows an adapter shows */
    static List<String> rows(Adapter adapter) {
        List<String> texts = new ArrayList<String>();
        // A null adapter gives an empty list instead of an exception.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built fresh with no convert view and a null parent; this throws
            // NullPointerException if the row layout lacks R.id.text_view.
            TextView text = adapter.getView(i, null, null).findViewById(R.id.text_view);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /** lets background work such as image loading finish */
    static void settle() throws InterruptedException {
        // Twenty rounds of a 25 ms real sleep, for work on other threads, plus 250 ms of simulated
        // main-looper time: about 0.5 s of wall time and 5 s of looper time in all.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }
}
