/*
 * Copies an input stream into an output stream for an HttpRequest, updating the request's byte
 * counter and progress callback after each chunk. The ClosingTask base closes the given closeable
 * after the copy ends or fails.
 */
package com.valrovo.instasaver.support;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CopyTask extends HttpRequest.ClosingTask<HttpRequest> {
    final HttpRequest request;
    final InputStream input;
    final OutputStream output;

    CopyTask(HttpRequest request, Closeable closeable, boolean ignoreCloseExceptions, InputStream input, OutputStream output) {
        super(closeable, ignoreCloseExceptions);
        this.request = request;
        this.input = input;
        this.output = output;
    }

    @Override
    public HttpRequest perform() throws IOException {
        // Chunks are bufferSize bytes; bytesCopied is a running total on the request that is not
        // reset here, and totalSize is reported unchanged.
        final byte[] buffer = new byte[request.bufferSize];
        int size;
        while ((size = input.read(buffer)) != -1) {
            output.write(buffer, 0, size);
            request.bytesCopied += size;
            request.progress.onProgress(request.bytesCopied, request.totalSize);
        }
        return this.request;
    }
}
