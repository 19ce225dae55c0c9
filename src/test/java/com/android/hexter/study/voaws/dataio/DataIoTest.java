/*
 * Tests the HTTP helpers and the database queries. Small HttpServer instances built by serve
 * answer the posts: one echoes the request body, so the test reads exactly what AsyncDataPost
 * sent, and one drops the connection halfway. The mp3 download goes to StandInServer. Each
 * asynchronous call reports through a callback into the shared reply field, which the tests poll
 * with Host.waitFor.
 */
package com.android.hexter.study.voaws.dataio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.android.hexter.study.voaws.AppTest;
import com.android.hexter.study.voaws.base.Constant;
import com.android.hexter.study.voaws.db.GetDBdata;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

import stubs.Host;
import stubs.StandInServer;

public class DataIoTest extends AppTest {
    /**
     * Written by the helpers' callbacks and polled by the tests; it is reset before each call so
     * that an earlier answer can't end the wait.
     */
    private String reply;

    /** A server of the caller's, answering with the handler; gives its URL. */
    private static String serve(HttpHandler handler) throws Exception {
        // Port 0 picks a free port; the context at / takes every path, so the /post in the
        // returned URL only fills the path.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/post";
    }

    /** A server that answers each post with the body it got. */
    private static String echoServer() throws Exception {
        return serve(exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // The response length is the request's, so the helper's result is the posted body
            // itself.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @Test
    public void postSendsAFormAndAPictureScaledToTheScreen() throws Exception {
        String url = echoServer();
        Map<String, String> form = new HashMap<>();
        form.put("user", "anna lee");
        new AsyncDataPost(result -> reply = result, form).execute(url);
        Host.waitFor(() -> reply != null);
        // A form alone is sent URL-encoded, with the space turned into a plus.
        assertEquals("user=anna+lee", reply);

        File picture = new File(Constant.FILE_LOCAL, "photo.jpg");
        ImageIO.write(new BufferedImage(1000, 800, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        reply = null;
        new AsyncDataPost(result -> reply = result, picture.getPath(), form).execute(url);
        Host.waitFor(() -> reply != null);
        assertTrue(reply.contains("name=\"user\"\r\n\r\nanna lee"));
        assertTrue(reply.contains("filename=\"upload.jpg\""));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(Constant.FILE_LOCAL, "upload.jpg").getPath(), bounds);
        // Shrunk by whole steps until a side fits half the screen's height (470 / 2 here).
        assertEquals(470, Constant.SCREEN_HEIGHT);
        // Whatever whole steps are tried, dividing by 2 leaves the 800 side at 400, still over
        // 235, while dividing by 4 brings it to 200, so 1000 × 800 becomes 250 × 200.
        assertEquals(250, bounds.outWidth);
        assertEquals(200, bounds.outHeight);
    }

    @Test
    public void mp3IsDownloadedIntoItsFolderAndABrokenOneIsNotKept() throws Exception {
        // The second argument names the file saved in the given folder with .mp3 added; "streamok"
        // is the success answer.
        new AsyncDataGetOrFile(result -> reply = result, Constant.FILE_MP3, app)
                .execute("http://appdata.example/mp3/the-night-train.mp3", "the-night-train");
        Host.waitFor(() -> reply != null);
        assertEquals("streamok", reply);
        assertArrayEquals(Files.readAllBytes(new File(StandInServer.DATA, "mp3/the-night-train.mp3").toPath()),
                Files.readAllBytes(new File(Constant.FILE_MP3, "the-night-train.mp3").toPath()));

        // The connection drops halfway: no part of the file is kept to be served later.
        String broken = serve(exchange -> {
            // A length of 0 makes HttpServer send a chunked body of open length, so the 5000
            // flushed bytes arrive and then the body ends without its final chunk when the handler
            // throws.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[5000]);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        // Primed with a marker, because null is the answer expected for the failed download.
        reply = "pending";
        new AsyncDataGetOrFile(result -> reply = result, Constant.FILE_MP3, app).execute(broken, "broken");
        Host.waitFor(() -> !"pending".equals(reply));
        assertNull(reply);
        assertFalse(new File(Constant.FILE_MP3, "broken.mp3").exists());
    }

    @Test
    public void databaseQueriesAnswerAsDocumented() throws Exception {
        // An empty table gives "0" from getmaxid rather than null, while getoneresult gives null
        // instead of an empty cursor, so its callers have to check for null.
        assertEquals("0", GetDBdata.getmaxid(app, "select rowid from tb_article"));
        assertNull(GetDBdata.getoneresult(app, "select rowid from tb_article"));
        storeStories(2);
        assertEquals("2", GetDBdata.getmaxid(app, "select rowid from tb_article order by rowid"));
        assertEquals(2, GetDBdata.getoneresult(app, "select rowid from tb_article").getCount());
    }
}
