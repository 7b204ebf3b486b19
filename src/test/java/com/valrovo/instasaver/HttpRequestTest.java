/*
 * Tests HttpRequest against files served from the site copy. It covers status codes, body decoding
 * in the response's charset, and reading one parameter out of a header value. The parser is
 * reached through a subclass that exposes the protected method.
 */
package com.valrovo.instasaver;

import com.valrovo.instasaver.support.HttpRequest;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HttpRequestTest {
    static final String CONFIG = "http://appsite.example/config.json";

    @After
    public void restore() throws IOException {
        Helpers.restore();
    }

    @Test
    public void getReadsStatusAndBodyInTheResponsesCharset() throws IOException {
        // é and è are single bytes in ISO-8859-1, so the body matches only if it is decoded with
        // the reported charset rather than UTF-8.
        Helpers.serve("appsite.example/latin1.txt", "Caf\u00e9 cr\u00e8me".getBytes(StandardCharsets.ISO_8859_1));
        HttpRequest request = HttpRequest.get("http://appsite.example/latin1.txt");
        assertTrue(request.ok());
        assertEquals("ISO-8859-1", request.getCharset());
        assertEquals("Caf\u00e9 cr\u00e8me", request.getBody());

        // A path with no file still gives a readable response: status 404 and the body "not
        // found".
        HttpRequest missing = HttpRequest.get("http://appsite.example/missing.json");
        assertFalse(missing.ok());
        assertEquals(404, missing.getStatusCode());
        assertEquals("not found", missing.getBody());
    }

    @Test
    public void headerParameters() {
        HttpRequest request = HttpRequest.get(CONFIG);
        assertEquals("utf-8", request.getHeaderParameter("Content-Type", "charset"));
        assertNull(request.getHeaderParameter("Content-Length", "charset"));
        ParameterReader reader = new ParameterReader();
        // Parameters before the wanted one are skipped, and the quotes around its value are
        // removed.
        assertEquals("utf-8", reader.parseParameter("text/html; q=1; charset=\"utf-8\"", "charset"));
        // A quoted empty value comes back as the two quote characters.
        assertEquals("\"\"", reader.parseParameter("text/html; charset=\"\"", "charset"));
        assertNull(reader.parseParameter("text/html;", "charset"));
        // Names are matched case-sensitively, so "Charset" does not count as "charset".
        assertNull(reader.parseParameter("text/html; Charset=utf-8", "charset"));
    }

    /** Reaches the protected parser as a subclass would. */
    static class ParameterReader extends HttpRequest {
        ParameterReader() {
            super(CONFIG, "GET");
        }

        /**
         * Declaring the override in this package lets HttpRequestTest, which is in the same
         * package, call the method on a ParameterReader.
         */
        @Override
        protected String parseParameter(String value, String paramName) {
            return super.parseParameter(value, paramName);
        }
    }
}
