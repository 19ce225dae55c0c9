/*
 * Stand-in for the servers the app names, which can't be had here: its data server
 * (voawsdata.txt, translateapi.txt, daily.txt, spread.htm), the lyric and audio host, the
 * translation API behind SearchWords (/openapi.do, XML) and the page translator behind
 * TranslateUtil (a page whose result_box holds the text). Translations are made word by word
 * with data/dict.txt. The app reaches it unchanged through the JVM's proxy settings
 * (http.proxyHost=127.0.0.1, http.proxyPort=port()), so every http:// URL comes here.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    public static final File DATA = new File("stubs/data");
    private final Map<String, String> enToZh = new HashMap<>();
    private final Map<String, String> zhToEn = new HashMap<>();
    private final ServerSocket socket;

    private StandInServer() throws IOException {
        for (String line : Files.readAllLines(new File(DATA, "dict.txt").toPath())) {
            String[] pair = line.split("\t");
            enToZh.put(pair[0], pair[1]);
            zhToEn.put(pair[1], pair[0]);
        }
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts the server on a free loopback port, answering on a thread of its own. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = server.socket.accept();
                    new Thread(() -> server.answer(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in-server");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    private void answer(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String requestLine = readLine(in);
            int length = 0;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                if (header.toLowerCase().startsWith("content-length:"))
                    length = Integer.parseInt(header.substring(15).trim());
            }
            // The body is read only to clear it from the stream and is then dropped, and the
            // method is never looked at, so a POST is answered as a GET of the same URL and only
            // query parameters count, whereas an HTTP service may take its parameters from a
            // posted body.
            in.readNBytes(length);
            // The JVM sends a URL's spaces raw, so the target is all between the first and last space.
            String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
            if (target.startsWith("http://"))
                target = target.substring(target.indexOf('/', 7));
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = params(q < 0 ? "" : target.substring(q + 1));
            OutputStream out = c.getOutputStream();
            if (path.equals("/openapi.do")) {
                String text = params.getOrDefault("q", "");
                reply(out, 200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<youdao-fanyi><errorCode>0</errorCode><query><![CDATA[" + text + "]]></query>"
                        + "<translation><paragraph><![CDATA[" + translate(text, false)
                        + "]]></paragraph></translation></youdao-fanyi>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/") && params.containsKey("langpair")) {
                String text = translate(params.getOrDefault("text", ""), params.get("langpair").endsWith("|en"));
                reply(out, 200, "text/html; charset=UTF-8", ("<html><body><span id=\"result_box\">"
                        + text.replace("&", "&amp;").replace("<", "&lt;") + "</span></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                File file = new File(DATA, path);
                if (file.isFile() && !path.contains(".."))
                    reply(out, 200, type(path), Files.readAllBytes(file.toPath()));
                else
                    reply(out, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * English to Chinese word by word; Chinese to English by the longest dictionary word at each
     * place. What the dictionary lacks stays as it is.
     */
    String translate(String text, boolean toEnglish) {
        List<String> words = new ArrayList<>();
        for (String token : text.trim().split("\\s+")) {
            if (!toEnglish) {
                String word = token.replaceAll("^\\p{Punct}+|\\p{Punct}+$", "").toLowerCase();
                words.add(enToZh.getOrDefault(word, word));
                continue;
            }
            for (int i = 0, j; i < token.length(); i = j) {
                for (j = token.length(); j > i + 1 && !zhToEn.containsKey(token.substring(i, j)); j--)
                    ;
                words.add(zhToEn.getOrDefault(token.substring(i, j), token.substring(i, j)));
            }
        }
        return String.join(" ", words);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String type(String path) {
        if (path.endsWith(".htm"))
            return "text/html; charset=UTF-8";
        return path.endsWith(".mp3") ? "audio/mpeg" : "text/plain; charset=UTF-8";
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r')
                line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static void reply(OutputStream out, int status, String type, byte[] body) throws IOException {
        // Every reply closes the connection and only 200 or 404 is ever sent, whereas an HTTP/1.1
        // server keeps a connection open for further requests unless told otherwise.
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }
}
