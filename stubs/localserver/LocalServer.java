package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

/**
 * Replacement for the app's outside web services, which cannot be had here; the app's settings
 * (R.string.mail_service, R.string.app_theme, R.string.uninstall_prevent) point at it on this
 * machine.
 *
 * - POST /send_email (email, password): the forgot-password mail; it records the mail it would
 *   send to that address.
 * - GET /app_theme: the banners of other apps as the lock screens' receiver reads them, in the
 *   shape {"data":[{"id","title","icon","description"}]}.
 * - POST /uninstall_prevent (email): records the address that turned uninstall protection on.
 *
 * It speaks HTTPS only, with the key and certificate for localhost that the build writes to
 * target/localserver.p12 and names in the JVM's javax.net.ssl key and trust store settings.
 *
 * Run alone: java -Djavax.net.ssl.keyStore=target/localserver.p12
 * -Djavax.net.ssl.keyStorePassword=localserver localserver.LocalServer [port] [banners.json]
 */
public class LocalServer {

    /** A mail the service would have sent. */
    public static class Mail {
        public final String to;
        public final String body;

        Mail(String to, String body) {
            this.to = to;
            this.body = body;
        }
    }

    private final HttpsServer server;
    private final List<Mail> mails = new ArrayList<>();
    private final List<String> protectedAddresses = new ArrayList<>();
    private String banners = "{\"data\":[]}";

    public LocalServer(int port) throws IOException {
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        try {
            server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.createContext("/send_email", exchange -> {
            Map<String, String> form = form(exchange);
            Mail mail = new Mail(form.get("email"), "Your password is " + form.get("password")
                    + (form.containsKey("image1") ? ", drawn in the attached " + form.get("image1") : ""));
            synchronized (mails) {
                mails.add(mail);
            }
            System.out.println("[mail] to " + mail.to + ": " + mail.body);
            reply(exchange, 200, "{\"status\":\"sent\"}");
        });
        server.createContext("/app_theme", exchange -> reply(exchange, 200, banners));
        server.createContext("/uninstall_prevent", exchange -> {
            synchronized (protectedAddresses) {
                protectedAddresses.add(form(exchange).get("email"));
            }
            reply(exchange, 200, "{\"status\":\"ok\"}");
        });
    }

    public LocalServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The JSON served at /app_theme. */
    public void setBanners(String json) {
        banners = json;
    }

    public List<Mail> sentMails() {
        synchronized (mails) {
            return new ArrayList<>(mails);
        }
    }

    public List<String> protectedAddresses() {
        synchronized (protectedAddresses) {
            return new ArrayList<>(protectedAddresses);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
        }
        Map<String, String> fields = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            // Each part: headers naming the field (and a file name for a file), a blank line, the
            // value. A file's field records the file's name.
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : body.toString("ISO-8859-1").split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                if (split > 0 && name.find()) {
                    fields.put(name.group(1), name.group(3) != null ? name.group(3) : part.substring(split + 4).trim());
                }
            }
            return fields;
        }
        for (String pair : body.toString("UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = new LocalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        if (args.length > 1) {
            server.setBanners(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        }
        server.start();
        System.out.println("Listening on localhost:" + server.server.getAddress().getPort());
    }
}
