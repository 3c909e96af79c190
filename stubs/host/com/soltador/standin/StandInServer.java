// Stand-in for the maker's web endpoints (ad mediation JSON, cross promotion product list and
// rest form, promo xml, Parse backend): one HTTPS server on 127.0.0.1:443 that the placeholder
// hosts of stubs/hosts point at. It answers GETs with the files under stubs/data/<host>/<path>,
// records every POST body and answers it from a template in stubs/data filled with the posted
// values.
package com.soltador.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** Key store with the server's certificate (made by the build with keytool). */
    static final String KEYSTORE = System.getProperty("standin.keystore", "target/standin.jks");
    static final String STOREPASS = "standin";
    static final File DATA = new File(System.getProperty("standin.data", "stubs/data"));

    private static HttpsServer server;
    private static final Map<String, List<String>> POSTED = new HashMap<String, List<String>>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** Starts the server unless it runs already. */
    public static synchronized void start() {
        if (server != null)
            return;
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                keyStore.load(in, STOREPASS.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(keyStore, STOREPASS.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);

            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", StandInServer::handle);
            server.start();
        } catch (Exception e) {
            server = null;
            throw new IllegalStateException("stand-in server did not start: " + e, e);
        }
    }

    /** Stops the server, so its hosts are unreachable until the next start. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Bodies posted to the path so far, oldest first. */
    public static List<String> posted(String path) {
        synchronized (POSTED) {
            List<String> bodies = POSTED.get(path);
            return bodies == null ? Collections.<String>emptyList() : new ArrayList<String>(bodies);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        File file = new File(DATA, host + path);
        int status = 200;
        byte[] answer;
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (POSTED) {
                POSTED.computeIfAbsent(path, k -> new ArrayList<String>()).add(body);
            }
            Map<String, String> values = formValues(body);
            File template = values.containsKey("method")
                    ? new File(file, values.get("method") + ".xml")
                    : new File(file.getParentFile(), "post.json");
            if (!values.containsKey("method"))
                status = 201;
            values.put("objectId", "obj" + NEXT_ID.getAndIncrement());
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            values.put("createdAt", iso.format(new Date()));
            answer = template.isFile() ? fill(read(template), values) : null;
        } else {
            if (!file.isFile() && path.endsWith(".png"))
                file = new File(DATA, "image.png");
            answer = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        if (answer == null) {
            status = 404;
            answer = ("not found: " + host + path).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static Map<String, String> formValues(String body) {
        Map<String, String> values = new HashMap<String, String>();
        if (body.startsWith("{"))
            return values;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Puts each value, XML-escaped, in place of its {name} in the template. */
    private static byte[] fill(String template, Map<String, String> values) {
        for (Map.Entry<String, String> value : values.entrySet()) {
            String escaped = value.getValue().replace("&", "&amp;").replace("<", "&lt;")
                    .replace(">", "&gt;").replace("\"", "&quot;");
            template = template.replace("{" + value.getKey() + "}", escaped);
        }
        return template.getBytes(StandardCharsets.UTF_8);
    }
}
