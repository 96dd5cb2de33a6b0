// Stand-in for Fetch2's com.tonyodev.fetch2.FetchListener (Fetch2 is not served on Maven Central):
// the progress, completion and error calls of one download, made on the main thread.
package com.tonyodev.fetch2;

public interface FetchListener {
    void onProgress(Download download);

    void onCompleted(Download download);

    void onError(Download download, Throwable throwable);
}
