/*
 * Robolectric tests of the HTTP helpers: how HttpServerConnection builds and parses addresses, how
 * a GET message passes only a 200 reply to its parser, and what a POST message sends, checked
 * against a local JDK HttpServer that records the request.
 */
package com.android.net.am.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import team.creativethoughts.odm.serverrequest.documents.RequestDocument;
import team.creativethoughts.odm.serverrequest.documentsrequest.DocumentRequestPostMessage;
import team.creativethoughts.odm.serverrequest.establishment.EstablishmentMessage;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Test
    public void hostPortAndSchemeMakeTheAddress() {
        HttpServerConnection connection = new HttpServerConnection();
        // A port in the host is split off and kept for toString.
        connection.setHost("api.odmobility.com:8080");
        connection.setScheme("https");
        connection.setAppPath("api/v1");
        assertEquals("https://api.odmobility.com:8080/api/v1", connection.toString());
        // A non-numeric port is dropped: the host becomes "other" and the earlier 8080 stays.
        connection.setHost("other:port");
        assertEquals("other", connection.getHost());
        assertEquals(8080, connection.getPort());

        HttpServerConnection plain = new HttpServerConnection();
        plain.setHost("h");
        plain.setScheme("ftp");
        assertEquals(-1, plain.getPort());
        plain.setScheme("http://");
        assertEquals(80, plain.getPort());
        plain.setScheme(null);
        assertEquals("http", plain.getScheme());
        // Once set, port 80 stays after switching to https; only parse of an https URL without a
        // port gives 443.
        plain.setScheme("https");
        assertEquals(80, plain.getPort());
        assertEquals(443, HttpServerConnection.parse("https://h/p", false).getPort());
    }

    @Test
    public void parseKeepsTheParametersThatHaveOneValue() {
        // Of the four parameters only x=1 survives: y has an empty value, z has none and w has two
        // equal signs.
        HttpServerConnection connection = HttpServerConnection.parse("http://h:81/a/b?x=1&y=&z&w=a=b", true);
        assertEquals("h", connection.getHost());
        assertEquals(81, connection.getPort());
        assertEquals("/a/b", connection.getAppPath());
        assertEquals(1, connection.getRequestParameters().size());
        assertEquals("http://h:81/a/b?x=1", connection.toString());
        assertEquals(true, connection.getIgnoreSslErrors());
    }

    @Test
    public void aGetOf200ReachesItsParserAndOtherAnswersLeaveItUntouched() {
        EstablishmentMessage list = new EstablishmentMessage("api.storefront.example", "/api/v1/establishments/",
                false, EstablishmentMessage.Type.INITIAL);
        list.send();
        assertEquals(200, list.getResponseStatusCode());
        assertEquals(2, list.getEstablishments().length);
        assertEquals("Hillcrest Vision Center", list.getEstablishments()[1].getmName());

        EstablishmentMessage missing = new EstablishmentMessage("api.provider.example", "/api/v1/establishments/9",
                false, EstablishmentMessage.Type.DETAIL);
        missing.send();
        // A 404 keeps neither the raw response nor parsed details.
        assertEquals(404, missing.getResponseStatusCode());
        assertNull(missing.getServerResponse());
        assertNull(missing.getEstablishmentDetails());

        EstablishmentMessage unreachable = new EstablishmentMessage("localhost:1", "/", false,
                EstablishmentMessage.Type.DETAIL);
        unreachable.send();
        // An unreachable host surfaces as status 500 rather than an exception.
        assertEquals(500, unreachable.getResponseStatusCode());
    }

    @Test
    public void aPostSendsItsContentTypeAndBody() throws Exception {
        final String[] seen = new String[3];
        // Port 0 lets the system choose a free port, read back when building the host.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestMethod();
            seen[1] = String.join(",", exchange.getRequestHeaders().get("Content-Type"));
            seen[2] = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // A 201 with the two-byte body {} checks that a reply other than 200 is not kept.
            exchange.sendResponseHeaders(201, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("{}".getBytes());
            }
        });
        server.start();
        try {
            RequestDocument document = new RequestDocument();
            document.setmFirstName("Pat");
            document.setmDocumentReqFor("Rx");
            DocumentRequestPostMessage post = new DocumentRequestPostMessage(
                    "localhost:" + server.getAddress().getPort(), "/docs", false, document);
            post.send();
            // Only the two fields that were set appear in the body, in this order.
            assertArrayEquals(new String[] { "POST", "application/json",
                    "{\"first_name\":\"Pat\",\"document_request_for\":\"Rx\"}" }, seen);
            assertEquals(201, post.getResponseStatusCode());
            assertNull(post.getServerResponse());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
