/*
 * Progress callback that ignores all updates; HttpRequest uses it in place of null.
 */
package com.valrovo.instasaver.support;

final class NoOpProgressCallback implements HttpRequest.ProgressCallback {
    public void onProgress(long progress, long total) {
    }
}
