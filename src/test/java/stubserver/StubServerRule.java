package stubserver;

import org.junit.rules.ExternalResource;

import java.io.File;

/**
 * Runs the server stand-in on a free port of 127.0.0.1 for each test, with the app pointed at it
 * through opreatv.server.
 */
public class StubServerRule extends ExternalResource {
    private StubServer server;

    @Override
    protected void before() throws Exception {
        server = new StubServer(0, new File("stubs/server/data"));
        server.start();
        System.setProperty("opreatv.server", url());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("opreatv.server");
    }

    public StubServer server() {
        return server;
    }

    /** The server's base address, as opreatv.server gives it. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }
}
