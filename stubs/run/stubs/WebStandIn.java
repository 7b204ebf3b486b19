/*
 * Stand-in for the web sites the app reads, which can't be reached here: post and profile pages
 * and their media, ip-api.com, www.google.com and the maker's config server (appsite.example).
 * A small HTTP/1.1 server that serves the files of one folder by host name and path,
 * <folder>/<host>/<path> ("index.html" for a path that ends in "/"; the query is left out), and
 * 404 for anything else. It answers proxy-form requests, and https through CONNECT tunnels with a
 * certificate made at start for the folder's host names, which the JVM is told to trust. start()
 * points the JVM's http and https proxy settings at it, so that the app's requests come here
 * without any URL in the code changing.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class WebStandIn implements Runnable {
    private static final char[] PASSWORD = "stand-in".toCharArray();
    private final File root;
    private final ServerSocket server;
    private final SSLContext tls;

    private WebStandIn(File root) throws Exception {
        this.root = root;
        this.server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        this.tls = makeTls(root);
    }

    /** Serves root's files from now on, and sends the JVM's http and https requests here. */
    public static WebStandIn start(File root) throws Exception {
        WebStandIn standIn = new WebStandIn(root);
        Thread thread = new Thread(standIn, "web-stand-in");
        thread.setDaemon(true);
        thread.start();
        String port = String.valueOf(standIn.server.getLocalPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(standIn.tls.getSocketFactory());
        return standIn;
    }

    /** A key pair and certificate for every host folder, made by the JDK's keytool. */
    private static SSLContext makeTls(File root) throws Exception {
        StringBuilder names = new StringBuilder("dns:localhost");
        for (File host : root.listFiles(File::isDirectory)) {
            names.append(",dns:").append(host.getName());
        }
        File store = File.createTempFile("web-stand-in", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
                "-storepass", new String(PASSWORD), "-alias", "stand-in", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "30", "-dname", "CN=web stand-in",
                "-ext", "SAN=" + names).redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    @Override
    public void run() {
        while (true) {
            try {
                final Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            String[] request = readHead(client.getInputStream()).split(" ");
            if (request[0].equals("CONNECT")) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                String host = request[1].split(":")[0];
                try (SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(client, host, 443, true)) {
                    tunnel.setUseClientMode(false);
                    String[] inner = readHead(tunnel.getInputStream()).split(" ");
                    answer(tunnel.getOutputStream(), host, URI.create(inner[1]).getPath());
                }
            } else {
                URI target = URI.create(request[1]);
                answer(client.getOutputStream(), target.getHost(), target.getPath());
            }
        } catch (Exception e) {
            // The client went away, or sent what this stand-in does not serve.
        }
    }

    /** The request line; the headers after it are read and left out. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            String text = head.toString(StandardCharsets.ISO_8859_1);
            if (text.endsWith("\r\n\r\n")) {
                return text.substring(0, text.indexOf("\r\n"));
            }
        }
        throw new IOException("request ended early");
    }

    private void answer(OutputStream out, String host, String path) throws IOException {
        File file = new File(new File(root, host), path.isEmpty() || path.endsWith("/") ? path + "/index.html" : path);
        boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes(StandardCharsets.US_ASCII);
        String head = (found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found")
                + "\r\nContent-Type: " + (found ? contentType(file.getName()) : "text/plain")
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** By the file's ending; .txt files are Latin-1 text. */
    private static String contentType(String name) {
        if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (name.endsWith("json")) {
            return "application/json; charset=utf-8";
        } else if (name.endsWith(".txt")) {
            return "text/plain; charset=ISO-8859-1";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "image/jpeg";
    }
}
