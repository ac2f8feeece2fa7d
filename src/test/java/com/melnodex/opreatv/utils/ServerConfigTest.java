package com.melnodex.opreatv.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The rules of the server config that the start, the home tabs and the update prompt read. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {
    private HttpServer server;
    private String body;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void load(String xml) {
        body = xml;
        ServerConfig.getInstance().loadConfigFromUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/config");
    }

    @Test
    public void itemsAreReadAtAnyDepthByNameInAnyCaseAndTheLastWins() {
        load("\uFEFF<config><group><item name=\"ENABLE_WASU\" enable=\"true\"/></group>"
                + "<item name=\"update\" vercode=\"1.10.0\" url=\"http://h/a.apk\" type=\"force\"/>"
                + "<item name=\"enable_wasu\" enable=\"false\"/><item name=\"other\" value=\"x\"/></config>");
        assertEquals(false, ServerConfig.getBoolean(ServerConfig.ENABLE_WASU, true));
        assertEquals("1.10.0", ServerConfig.getString(ServerConfig.UPDATE_VERSION, ""));
        assertEquals("force", ServerConfig.getString(ServerConfig.UPDATE_IS_FORCE, ""));
    }

    @Test
    public void aDocumentWithoutKnownItemsOrNotXmlChangesNothing() {
        load("<config><item name=\"top_tab_setting\" value=\"1|2\"/></config>");
        load("<config><item name=\"other\" value=\"x\"/></config>");
        assertEquals("1|2", ServerConfig.getString(ServerConfig.TOP_TAB_OPERA, ""));
        load("{\"error\":0}");
        assertEquals("1|2", ServerConfig.getString(ServerConfig.TOP_TAB_OPERA, ""));
    }
}
