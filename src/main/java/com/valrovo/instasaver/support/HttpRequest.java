/*
 * Small HTTP client over HttpURLConnection: a request keeps its URL and method, opens its
 * connection lazily through a shared factory, and reads the status, headers and body from it.
 * Status and header reads first call finish, which sets progress back to NO_OP and closes any
 * multipart output. Bodies go from getInputStream through buffer into a CopyTask that fills a byte
 * buffer, decoded with the Content-Type charset or UTF-8. setHeader and setConnectTimeout must
 * come before the first status, header or body read, because those reads connect. I/O errors
 * surface as the unchecked HttpRequestException.
 */
package com.valrovo.instasaver.support;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

public class HttpRequest {
    private static final String[] EMPTY_ARRAY = new String[0];
    /**
     * Shared by every request and consulted once per request, when its connection is first
     * created.
     */
    private static ConnectionFactory connectionFactory = ConnectionFactory.DEFAULT;
    private final URL url;
    private final String method;
    private HttpURLConnection connection = null;
    private String proxyHost;
    private int proxyPort;
    private HttpRequest.MultipartOutput multipartOutput;
    private boolean multipart;
    private boolean ignoreCloseExceptions = true;
    private boolean uncompress = false;
    /**
     * Chunk size for both buffer() and CopyTask.
     */
    int bufferSize = 8192;
    /**
     * Starts at -1 and is passed as the total in each progress update.
     */
    long totalSize = -1L;
    long bytesCopied = 0L;
    /**
     * Never null, because the constructor and setProgress substitute NO_OP.
     */
    ProgressCallback progress;

    public HttpRequest(CharSequence url, String method) throws HttpRequestException {
        this.progress = ProgressCallback.NO_OP;

        try {
            // A malformed URL is rethrown unchecked, so construction fails without a checked
            // exception.
            this.url = new URL(url.toString());
        } catch (MalformedURLException e) {
            throw new HttpRequestException(e);
        }

        this.method = method;
    }

    private HttpURLConnection createConnection() {
        try {
            HttpURLConnection conn;
            // A proxy is used only when proxyHost is set; the connection then goes through an HTTP
            // proxy at proxyHost and proxyPort.
            if (this.proxyHost != null) {
                conn = connectionFactory.open(this.url, this.createProxy());
            } else {
                conn = connectionFactory.open(this.url);
            }
            // setRequestMethod throws ProtocolException, an IOException, for an unknown method,
            // which is rethrown unchecked.
            conn.setRequestMethod(this.method);

            return conn;
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    private Proxy createProxy() {
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(this.proxyHost, this.proxyPort));
    }

    protected HttpRequest finish() throws IOException {
        // Every status and header read passes through here, so a callback set earlier is replaced
        // with NO_OP at that point, and getBody reaches this before copying.
        this.setProgress(null);
        if (this.multipartOutput == null) {
            return this;
        } else {
            if (this.multipart) {
                this.multipartOutput.part("\r\n--00content0boundary00--\r\n");
                throw null;
            }

            // ignoreCloseExceptions starts true, so a failed close is dropped and the output is
            // still cleared below.
            if (this.ignoreCloseExceptions) {
                try {
                    this.multipartOutput.close();
                } catch (IOException e) {
                }
            } else {
                this.multipartOutput.close();
            }

            // Cleared so later calls return through the null check at once.
            this.multipartOutput = null;
            return this;
        }
    }

    protected HttpRequest finishUnchecked() throws HttpRequestException {
        try {
            return this.finish();
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    public int getStatusCode() throws HttpRequestException {
        try {
            this.finish();
            // getResponseCode connects and sends the request if needed, so request settings must
            // already be in place.
            return this.getConnection().getResponseCode();
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    public String getContentEncoding() {
        return this.getHeader("Content-Encoding");
    }

    public int getContentLength() {
        // Gives -1 when Content-Length is absent or not a number.
        return this.getIntHeader("Content-Length");
    }

    public HttpURLConnection getConnection() {
        // Created once on first use; every getter and setter goes through this, so even toString
        // creates the connection.
        if (this.connection == null) {
            this.connection = this.createConnection();
        }

        return this.connection;
    }

    public String getMethod() {
        return this.getConnection().getRequestMethod();
    }

    public boolean ok() throws HttpRequestException {
        return HttpURLConnection.HTTP_OK == this.getStatusCode();
    }

    public InputStream getInputStream() throws HttpRequestException {
        InputStream input;
        // Statuses below 400 read the normal stream; 400 and above prefer the error stream.
        if (this.getStatusCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
            try {
                input = this.getConnection().getInputStream();
            } catch (IOException e) {
                throw new HttpRequestException(e);
            }
        } else {
            input = this.getConnection().getErrorStream();
            // Without an error stream the normal stream is tried, and HttpURLConnection throws
            // there for error statuses; a 404 with no positive Content-Length then yields an empty
            // body.
            if (input == null) {
                try {
                    input = this.getConnection().getInputStream();
                } catch (IOException e) {
                    if (this.getContentLength() > 0) {
                        throw new HttpRequestException(e);
                    }

                    input = new ByteArrayInputStream(new byte[0]);
                }
            }
        }

        // Decompresses only when uncompress is set and the server reports gzip; uncompress starts
        // false.
        if (this.uncompress && "gzip".equals(this.getContentEncoding())) {
            try {
                return new GZIPInputStream(input);
            } catch (IOException e) {
                throw new HttpRequestException(e);
            }
        } else {
            return input;
        }
    }

    public URL getUrl() {
        return this.getConnection().getURL();
    }

    public String toString() {
        return this.getMethod() + ' ' + this.getUrl();
    }

    private static String charsetOrDefault(String charset) {
        return charset != null && charset.length() > 0 ? charset : "UTF-8";
    }

    public BufferedInputStream buffer() throws HttpRequestException {
        return new BufferedInputStream(this.getInputStream(), this.bufferSize);
    }

    protected ByteArrayOutputStream newBuffer() {
        int size = this.getContentLength();
        // Pre-sizes the buffer only for a positive Content-Length; -1 or 0 uses the default
        // capacity.
        return size > 0 ? new ByteArrayOutputStream(size) : new ByteArrayOutputStream();
    }

    public static HttpRequest get(CharSequence url) throws HttpRequestException {
        return new HttpRequest(url, "GET");
    }

    public HttpRequest setHeader(String name, String value) {
        this.getConnection().setRequestProperty(name, value);
        return this;
    }

    public String getCharset() {
        return this.getHeaderParameter("Content-Type", "charset");
    }

    public String getBody(String charset) throws HttpRequestException {
        ByteArrayOutputStream output = this.newBuffer();

        try {
            // copy closes the buffered input stream once it is fully read.
            this.copy(this.buffer(), output);
            // An unknown charset name makes toString throw UnsupportedEncodingException, an
            // IOException, which is rethrown unchecked.
            return output.toString(charsetOrDefault(charset));
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    public String getHeader(String name) throws HttpRequestException {
        // finishUnchecked runs first so any pending multipart output is closed before headers are
        // read.
        this.finishUnchecked();
        return this.getConnection().getHeaderField(name);
    }

    public int getIntHeader(String name) throws HttpRequestException {
        return this.getIntHeader(name, -1);
    }

    public String getHeaderParameter(String headerName, String paramName) {
        return this.parseParameter(this.getHeader(headerName), paramName);
    }

    public String getBody() throws HttpRequestException {
        // Uses the charset parameter of Content-Type; when that is null, getBody(String) falls
        // back to UTF-8.
        return this.getBody(this.getCharset());
    }

    public HttpRequest setConnectTimeout(int timeout) {
        this.getConnection().setConnectTimeout(timeout);
        return this;
    }

    public int getIntHeader(String name, int defaultValue) throws HttpRequestException {
        this.finishUnchecked();
        return this.getConnection().getHeaderFieldInt(name, defaultValue);
    }

    /**
     * Returns a named parameter of a header value. For example, text/html; charset="utf-8" with
     * charset gives utf-8.
     */
    protected String parseParameter(String value, String paramName) {
        if (value != null && value.length() != 0) {
            int length = value.length();
            // start is 0 when the value has no ';' and equals length when ';' is the last
            // character; both mean no parameters, so null is returned.
            int start = value.indexOf(';') + 1;
            if (start != 0 && start != length) {
                int end = value.indexOf(';', start);
                if (end == -1) {
                    end = length;
                }

                while (start < end) {
                    int nameEnd = value.indexOf('=', start);
                    String pn;
                    // Each segment between semicolons is matched by its trimmed name before '='; a
                    // segment without '=' or with another name is skipped.
                    if (nameEnd != -1 && nameEnd < end && paramName.equals(value.substring(start, nameEnd).trim())) {
                        pn = value.substring(nameEnd + 1, end).trim();
                        int pnLength = pn.length();
                        // An empty value, as in charset=, does not match, and the search goes on
                        // with later segments.
                        if (pnLength != 0) {
                            // Quotes are stripped only when the value is longer than 2, so a value
                            // of exactly two quote characters comes back unchanged.
                            if (pnLength > 2 && '"' == pn.charAt(0) && '"' == pn.charAt(pnLength - 1)) {
                                return pn.substring(1, pnLength - 1);
                            }

                            return pn;
                        }
                    }

                    // Example: in a/b; x=1; charset=utf-8 the segment x=1 fails the name test,
                    // start moves past its ';', and the next segment returns utf-8.
                    start = end + 1;
                    end = value.indexOf(';', start);
                    if (end == -1) {
                        end = length;
                    }
                }

                return null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    protected HttpRequest copy(final InputStream input, final OutputStream output) throws IOException {
        // The input stream doubles as the closeable, so the copy closes the input but leaves the
        // output open.
        return new CopyTask(this, input, this.ignoreCloseExceptions, input, output).call();
    }

    public HttpRequest setProgress(ProgressCallback callback) {
        // Mapping null to NO_OP lets CopyTask report progress without a null check.
        if (callback == null) {
            this.progress = ProgressCallback.NO_OP;
        } else {
            this.progress = callback;
        }

        return this;
    }

    public interface ProgressCallback {
        ProgressCallback NO_OP = new NoOpProgressCallback();

        void onProgress(long progress, long total);
    }

    public interface ConnectionFactory {
        ConnectionFactory DEFAULT = new DefaultConnectionFactory();

        HttpURLConnection open(URL url) throws IOException;

        HttpURLConnection open(URL url, Proxy proxy) throws IOException;
    }

    protected abstract static class ClosingTask<V> extends Task<V> {
        private final Closeable closeable;
        private final boolean ignoreCloseExceptions;

        protected ClosingTask(Closeable closeable, boolean ignoreCloseExceptions) {
            this.closeable = closeable;
            this.ignoreCloseExceptions = ignoreCloseExceptions;
        }

        /**
         * Flushes before closing; a flush failure always propagates, while a close failure is
         * dropped when ignoreCloseExceptions is set.
         */
        protected void cleanup() throws IOException {
            if (this.closeable instanceof Flushable) {
                ((Flushable) this.closeable).flush();
            }

            if (this.ignoreCloseExceptions) {
                try {
                    this.closeable.close();
                } catch (IOException e) {
                }
            } else {
                this.closeable.close();
            }

        }
    }

    protected abstract static class Task<V> implements Callable<V> {
        protected Task() {
        }

        public V call() throws HttpRequestException {
            boolean thrown = false;

            try {
                // Only IOException and HttpRequestException from perform are handled; other
                // runtime exceptions pass through unchanged, still after cleanup.
                return this.perform();
            } catch (HttpRequestException e) {
                thrown = true;
                throw e;
            } catch (IOException e) {
                thrown = true;
                throw new HttpRequestException(e);
            } finally {
                // A cleanup failure is only reported when no request error is already being thrown
                try {
                    this.cleanup();
                } catch (IOException e) {
                    if (!thrown) {
                        throw new HttpRequestException(e);
                    }
                }

            }
        }

        protected abstract V perform() throws HttpRequestException, IOException;

        protected abstract void cleanup() throws IOException;
    }

    public static class HttpRequestException extends RuntimeException {
        private static final long serialVersionUID = -1170466989781746231L;

        public HttpRequestException(IOException cause) {
            super(cause);
        }

        /**
         * The cast holds because the only constructor takes an IOException.
         */
        public IOException getCause() {
            return (IOException) super.getCause();
        }
    }

    public static class MultipartOutput extends BufferedOutputStream {
        protected MultipartOutput() {
            super(null);
        }

        public HttpRequest.MultipartOutput part(String key) throws IOException {
            throw null;
        }
    }
}
