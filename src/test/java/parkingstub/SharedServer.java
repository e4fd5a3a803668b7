package parkingstub;

import java.io.File;
import java.io.IOException;

/**
 * One stub parking server for the whole test JVM (this package is kept out of Robolectric's
 * sandboxes, so every sandbox sees the same one); the app's address setting points at it.
 */
public final class SharedServer {
    private static ParkingServer server;

    public static synchronized ParkingServer get() throws IOException {
        if (server == null) {
            server = ParkingServer.start(0, new File("stubs/data"));
            System.setProperty("parking.server", server.address());
        }
        return server;
    }

    /** Runs the action with nothing listening at the server's address, then listens there again. */
    public static synchronized void withoutServer(Runnable action) throws IOException {
        int port = get().port();
        server.stop();
        try {
            action.run();
        } finally {
            server.listen(port);
        }
    }
}
