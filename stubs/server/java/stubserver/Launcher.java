/*
 * Part of the stand-in server for the app's remote hosts: starts it for the tests and the start
 * command. ensureRunning() does nothing when something already answers on 127.0.0.1:80;
 * otherwise it starts StubServer in its own JVM (a SunJSSE server inside the Robolectric JVM
 * would break TLS there), passing on stub.keystore / stub.storepass / stub.data and the hosts and
 * trust-store settings, waits until ports 80 and 443 answer, and stops that process when this JVM
 * exits. Its output goes to -Dstub.log (default <tmp>/stubserver.log).
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Launcher {
    private static Process started;

    public static synchronized void ensureRunning() {
        if (started != null && started.isAlive() && answers(80) && answers(443)) return;
        try {
            if (!answers(80)) start();
            long end = System.currentTimeMillis() + 20_000;
            while (!(answers(80) && answers(443))) {
                if (started != null && !started.isAlive() && !answers(80)) {
                    throw new IllegalStateException("stub server exited with " + started.exitValue() + ", see " + log());
                }
                if (System.currentTimeMillis() > end) throw new IllegalStateException("stub server not answering, see " + log());
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot start the stub server: " + e, e);
        }
    }

    private static void start() throws IOException {
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        // The class path root holding StubServer.class, read from the class file's URL: under
        // Robolectric's class loader the class has no code source.
        String url = String.valueOf(Launcher.class.getResource("/stubserver/StubServer.class"));
        try {
            URI root = url.startsWith("jar:") ? URI.create(url.substring(4, url.indexOf("!/")))
                    : URI.create(url.substring(0, url.length() - "stubserver/StubServer.class".length()));
            cmd.add("-cp");
            cmd.add(new File(root).getPath());
        } catch (Exception e) {
            throw new IOException("no class location for StubServer: " + url, e);
        }
        String store = System.getProperty("stub.keystore", "target/stub-certs/server.p12");
        cmd.add("-Dstub.keystore=" + new File(store).getAbsolutePath());
        cmd.add("-Dstub.storepass=" + System.getProperty("stub.storepass", "changeit"));
        for (String p : new String[]{"stub.data", "stub.tesseract", "jdk.net.hosts.file", "javax.net.ssl.trustStore",
                "javax.net.ssl.trustStorePassword"}) {
            if (System.getProperty(p) != null) cmd.add("-D" + p + "=" + System.getProperty(p));
        }
        cmd.add("stubserver.StubServer");
        File log = log();
        Files.createDirectories(log.getAbsoluteFile().getParentFile().toPath());
        started = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
        Process p = started;
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
    }

    private static File log() {
        return new File(System.getProperty("stub.log", new File(System.getProperty("java.io.tmpdir"), "stubserver.log").getPath()));
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
