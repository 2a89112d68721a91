package com.nx.assist.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.aiwancoc.com.zsb.R;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.nx.assist.NetHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

/** The engine's LuaEngine calls — HTTP, mail, images and plugin APKs — against local servers. */
@RunWith(RobolectricTestRunner.class)
public class LuaEngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer http;
    private GreenMail smtp;
    /**
     * Captured when the test instance is made, before any test sets it, so tearDown can put it
     * back.
     */
    private final String oldPort = System.getProperty("mail.smtp.port");

    @After
    public void tearDown() {
        if (http != null) http.stop(0);
        if (smtp != null) smtp.stop();
        if (oldPort == null) System.clearProperty("mail.smtp.port");
        else System.setProperty("mail.smtp.port", oldPort);
    }

    /** Answers every request with its method, X-Token header, content type and body. */
    static class EchoHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            // Joining the parts with | lets one string show the method, header, content type and
            // body the client sent; an absent header prints as null.
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            byte[] answer = (ex.getRequestMethod() + "|" + ex.getRequestHeaders().getFirst("X-Token") + "|"
                    + ex.getRequestHeaders().getFirst("Content-Type") + "|" + body).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        }
    }

    /**
     * Serves the same bytes with status 200 to every request, for image downloads.
     */
    static class BytesHandler implements HttpHandler {
        final byte[] bytes;

        BytesHandler(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        }
    }

    /**
     * Reads the stream to its end in 4 KB chunks; it does not close the stream.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private String startHttp(String path, HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, and the returned URL carries the port actually
        // bound.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(path, handler);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /**
     * Encodes a blank ARGB image of the given size as PNG; tests check only its decoded
     * dimensions.
     */
    static byte[] png(int w, int h) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void httpCallsReturnTheServersAnswerAndNullWhenItIsDown() throws Exception {
        String url = startHttp("/echo", new EchoHandler());
        // httpGet sends no Content-Type, so the echo shows null; the map's entries become request
        // headers.
        assertEquals("GET|t1|null|", LuaEngine.httpGet(url, Collections.singletonMap("X-Token", "t1")));
        // httpPost sends the map form-encoded.
        assertEquals("POST|t2|application/x-www-form-urlencoded|name=nx",
                LuaEngine.httpPost(url, Collections.singletonMap("X-Token", "t2"), Collections.singletonMap("name", "nx")));
        // httpPostData sends the given content type as is; the next call shows text/plain gaining
        // a utf-8 charset.
        assertEquals("POST|null|application/json; charset=utf-8|{\"a\":1}",
                LuaEngine.httpPostData(url, "{\"a\":1}", "application/json; charset=utf-8", 5));
        // a null body goes out as the text "null"
        assertEquals("POST|null|text/plain; charset=utf-8|null", LuaEngine.httpPostData(url, null, "text/plain", 5));

        // With the server stopped, every call answers null instead of throwing.
        http.stop(0);
        http = null;
        assertNull(LuaEngine.httpGet(url, null, 2));
        assertNull(LuaEngine.httpPost(url, null, null, 2));
        assertNull(LuaEngine.httpPostData(url, "x", "text/plain", 2));
        // A download that cannot connect reports its failure.
        BlockingQueue<String> download = new ArrayBlockingQueue<>(1);
        // NetHelper.request reports through its listener from another thread, so the outcome goes
        // into a queue the test polls for up to 20 seconds; progress is ignored.
        NetHelper.request(url, tmp.getRoot() + "/got", (read, length, done) -> { }, new NetHelper.ResultListener() {
            @Override
            public void onSuccess(String savedPath) {
                download.add("saved");
            }

            @Override
            public void onFailure(String errorMessage) {
                download.add("failed");
            }
        });
        assertEquals("failed", download.poll(20, TimeUnit.SECONDS));
    }

    /** Records what the mail task reports; it runs on the task's background thread. */
    static class Result implements IOnMailResult {
        final BlockingQueue<String> outcome = new ArrayBlockingQueue<>(4);

        @Override
        public void onSuccess() {
            outcome.add("ok");
        }

        @Override
        public void onFailed(String error) {
            outcome.add("failed " + error);
        }

        /**
         * Waits up to 20 seconds and fails if nothing was reported.
         */
        String await() throws InterruptedException {
            String s = outcome.poll(20, TimeUnit.SECONDS);
            assertNotNull("no mail result", s);
            return s;
        }
    }

    /**
     * Writes the text as UTF-8 into a new file in the temporary folder and returns it, for use as
     * an attachment path.
     */
    private File file(String name, String text) throws IOException {
        File f = tmp.newFile(name);
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    @Test
    public void mailGoesToTheSmtpServerWithAttachmentsAndReportsFailure() throws Exception {
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        // MailSender builds its session from the system properties: the port is set there.
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        String from = "bot@localhost", to = "me@localhost";
        String a = file("a.txt", "first").getPath(), b = file("b.txt", "second").getPath();

        Result r = new Result();
        // The body travels as part 0 of a multipart message, as the check below reads it.
        LuaEngine.sendMail(from, "pw", to, "127.0.0.1", false, "plain", "<b>hi</b>", r);
        assertEquals("ok", r.await());
        // One attachment gives two parts: the body, then a.txt.
        LuaEngine.sendMailWithFile(from, "pw", to, "127.0.0.1", false, "one", "body", a, r);
        assertEquals("ok", r.await());
        // Two attachments give three parts.
        LuaEngine.sendMailWithMultiFile(from, "pw", to, "127.0.0.1", false, "two", "body", new String[]{a, b}, r);
        assertEquals("ok", r.await());
        // a missing attachment is read only when the mail is written: the send fails and says so
        LuaEngine.sendMailWithMultiFile(from, "pw", to, "127.0.0.1", false, "cut", "body",
                new String[]{a, tmp.getRoot() + "/none.txt"}, r);
        assertTrue(r.await().contains("none.txt"));
        // a null list sends nothing and reports nothing
        LuaEngine.sendMailWithMultiFile(from, "pw", to, "127.0.0.1", false, "none", "body", null, r);

        // Only three mails arrive: the failed send and the null-list call deliver none.
        assertTrue(smtp.waitForIncomingEmail(10000, 3));
        MimeMessage[] got = smtp.getReceivedMessages();
        assertEquals(3, got.length);
        assertEquals("plain", got[0].getSubject());
        assertEquals(from, got[0].getFrom()[0].toString());
        assertEquals(to, got[0].getAllRecipients()[0].toString());
        assertEquals("<b>hi</b>", ((Multipart) got[0].getContent()).getBodyPart(0).getContent());
        Multipart one = (Multipart) got[1].getContent();
        assertEquals(2, one.getCount());
        assertEquals("a.txt", one.getBodyPart(1).getFileName());
        assertEquals("first", new String(readAll(one.getBodyPart(1).getInputStream()), StandardCharsets.UTF_8));
        Multipart two = (Multipart) got[2].getContent();
        assertEquals(3, two.getCount());
        assertEquals("b.txt", two.getBodyPart(2).getFileName());
        // No further outcome was queued, which shows that the null-list call reported nothing.
        assertNull(r.outcome.poll(200, TimeUnit.MILLISECONDS));

        smtp.stop();
        smtp = null;
        // With the server stopped, the send reports failure with a message.
        LuaEngine.sendMail(from, "pw", to, "127.0.0.1", false, "lost", "body", r);
        assertTrue(r.await().startsWith("failed "));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imageDrawablesComeFromColoursTheResourceZipAndHttp() throws Exception {
        // A #AARRGGBB string becomes a ColorDrawable of that colour.
        ColorDrawable colour = (ColorDrawable) LuaEngine.getImageDrawable("#FF00FF00");
        assertEquals(0xFF00FF00, colour.getColor());
        // Empty and null names give null.
        assertNull(LuaEngine.getImageDrawable(""));
        assertNull(LuaEngine.getImageDrawable(null));

        File zip = tmp.newFile("res.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("res/icon.png"));
            out.write(png(4, 3));
        }
        // setResPath points image lookups at a zip; a bare name is read from its res/ folder, so
        // icon.png finds res/icon.png.
        LuaEngine.setResPath(zip.getPath());
        BitmapDrawable fromZip = (BitmapDrawable) LuaEngine.getImageDrawable("icon.png");
        assertEquals(4, fromZip.getBitmap().getWidth());
        assertEquals(3, fromZip.getBitmap().getHeight());
        // A name absent from the zip gives null.
        assertNull(LuaEngine.getImageDrawable("missing.png"));

        String url = startHttp("/pic.png", new BytesHandler(png(5, 2)));
        // An http URL is downloaded rather than looked up in the zip.
        BitmapDrawable fromHttp = (BitmapDrawable) LuaEngine.getImageDrawable(url);
        assertEquals(5, fromHttp.getBitmap().getWidth());
        http.stop(0);
        http = null;
        // With the server gone, the same URL gives null.
        assertNull(LuaEngine.getImageDrawable(url));
        // A secure address is fetched from its server too, not looked up in the zip.
        try (ServerSocket secure = new ServerSocket(0)) {
            // The socket accepts one connection and closes it, so no image comes back and the
            // drawable is null, while reached proves that a connection was made.
            FutureTask<Boolean> reached = new FutureTask<>(() -> {
                secure.accept().close();
                return true;
            });
            new Thread(reached).start();
            assertNull(LuaEngine.getImageDrawable("https://127.0.0.1:" + secure.getLocalPort() + "/pic.png"));
            assertTrue(reached.get(10, TimeUnit.SECONDS));
        }
    }

    /**
     * The JVM cannot define classes from dex, so the plugin's own classes are not loaded here:
     * the plugin is the app's resource APK, its resources are read, and classes come through the host.
     */
    @Test
    public void loadApkGivesThePluginsResourcesAndFailsOnAMissingFile() throws Exception {
        try {
            // A missing file throws FileNotFoundException rather than returning null.
            LuaEngine.loadApk(tmp.getRoot() + "/none.apk");
            fail("a missing APK must throw");
        } catch (FileNotFoundException expected) {
        }

        Properties config = new Properties();
        // Robolectric's test_config.properties names the app's resource APK, which serves here as
        // the plugin.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        String apk = config.getProperty("android_resource_apk");
        ApkLoader loader = LuaEngine.loadApk(apk);
        Resources res = loader.getResources();
        assertNotNull(res);
        // The string is read through the loaded APK's Resources.
        assertEquals("1", res.getString(R.string.is_show_float));
        // Known classes come through the host loader; an unknown class or a null plugin name gives
        // null, not an exception.
        assertEquals(String.class, loader.loadClass("java.lang.String"));
        assertNull(loader.loadClass("org.example.NoSuchPlugin"));
        assertNull(loader.loadPlugin(null));
    }
}
