/*
 * Stand-in for the app's two servers, which can't be had here: the ringtone list and files
 * (Globals.getRingtonesUrl) and the settings value (MainActivity.scheduleUpdateCheck). It serves
 * a folder over HTTPS: its yesterday/ and today/ files, and the setting kept in setting.txt. The
 * key and certificate come from the keystore that javax.net.ssl.trustStore names.
 */
package ringtoneserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RingtoneServer {

    private static final String FILES = "/ringtones/files/";
    private final Path root;
    private final HttpsServer server;

    public RingtoneServer(Path root, int port) throws Exception {
        this.root = root.toAbsolutePath().normalize();
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("javax.net.ssl.trustStore")))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/ringtones/android16.php", ex -> send(ex, list(ex)));
        server.createContext("/ringtones/updates/", ex -> send(ex, Files.readAllBytes(this.root.resolve("setting.txt"))));
        server.createContext(FILES, ex -> {
            Path file = this.root.resolve(ex.getRequestURI().getPath().substring(FILES.length())).normalize();
            if (file.startsWith(this.root) && Files.isRegularFile(file)) {
                send(ex, Files.readAllBytes(file));
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        });
    }

    public RingtoneServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Yesterday's urls, yesterday's titles, today's urls, today's titles, joined by "<:>". */
    private byte[] list(HttpExchange ex) throws IOException {
        String base = "https://" + ex.getRequestHeaders().getFirst("Host") + FILES;
        List<String> parts = new ArrayList<>();
        for (String day : new String[] {"yesterday", "today"}) {
            List<String> urls = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            try (Stream<Path> files = Files.list(root.resolve(day))) {
                files.map(f -> f.getFileName().toString()).sorted().forEach(name -> {
                    urls.add(base + day + "/" + name);
                    titles.add(name.replaceFirst("\\.[^.]*$", "").replace('_', ' '));
                });
            }
            parts.add(String.join(",", urls));
            parts.add(String.join(",", titles));
        }
        return String.join("<:>", parts).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves the folder given as the first argument (default: this stub's files/) on port 443. */
    public static void main(String[] args) throws Exception {
        new RingtoneServer(Paths.get(args.length > 0 ? args[0] : "stubs/server/files"), 443).start();
    }
}
