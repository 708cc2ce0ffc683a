package stubserver;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Starts and stops the stand-in server (stubs/stubserver) as a process of its own, and reads what it received. */
public final class StubServers {

    private static Process process;

    public static synchronized void start() throws Exception {
        // A live server is reused, so each test class and each restart after stop() runs a single
        // process.
        if (process != null && process.isAlive()) return;
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        process = new ProcessBuilder(java, "-cp", "target/classes", "stubserver.StubServer",
                "stubs/data", "target/stub.p12", "target/stub-received", "stubs/hosts")
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        // Kills the server when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // The first field of the hosts file is the address the server listens on.
        String address = new String(Files.readAllBytes(Paths.get("stubs/hosts")), StandardCharsets.UTF_8).trim().split("\\s+")[0];
        // Up to 100 tries of a 200 ms connect plus a 100 ms sleep, so at most about 30 s.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address, 443), 200);
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("stub server did not start");
    }

    public static synchronized void stop() throws Exception {
        if (process != null) {
            process.destroy();
            // Waits for the process to end before the next start.
            process.waitFor();
            process = null;
        }
    }

    /** The bodies the server received at host + path, one a line; empty when none. */
    public static String received(String hostAndPath) throws Exception {
        Path file = Paths.get("target/stub-received", hostAndPath);
        return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
    }
}
