// Stand-in for Fetch2's com.tonyodev.fetch2.Fetch (Fetch2 is not served on Maven Central): enqueues
// requests as okdownload tasks (listener calls on the main thread), keeps their records by group,
// answers group queries on the main thread, and pauses or cancels (stopping the task), deletes
// (stopping the task and deleting the file) and removes them.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Fetch {

    private final Map<Integer, Download> downloads = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean closed;

    public synchronized boolean isClosed() {
        return closed;
    }

    /** Starts the download as an okdownload task, whose calls (and so listener's) come on the main thread. */
    public Fetch enqueue(Request request, final FetchListener listener) {
        File file = new File(request.file);
        DownloadTask task = new DownloadTask.Builder(request.url, file.getParentFile()).setFilename(file.getName())
                .setMinIntervalMillisCallbackProcess(100).build();
        final Download download = new Download(task.getId(), request.file, request.group, Status.QUEUED, task);
        synchronized (this) {
            downloads.put(download.getId(), download);
        }
        task.enqueue(new DownloadListener1() {
            public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
                synchronized (Fetch.this) {
                    if (download.status == Status.QUEUED) {
                        download.status = Status.DOWNLOADING;
                    }
                }
            }

            public void retry(DownloadTask task, ResumeFailedCause cause) {
            }

            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                download.downloaded = currentOffset;
                download.total = totalLength;
                listener.onProgress(download);
            }

            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
                synchronized (Fetch.this) {
                    if (download.status != Status.QUEUED && download.status != Status.DOWNLOADING) {
                        return; // paused, cancelled or deleted here: no call
                    }
                    download.status = cause == EndCause.COMPLETED ? Status.COMPLETED : Status.FAILED;
                }
                if (cause == EndCause.COMPLETED) {
                    listener.onCompleted(download);
                } else {
                    listener.onError(download, realCause);
                }
            }
        });
        return this;
    }

    public Fetch getDownloadsInGroup(final int group, final Func<List<Download>> func) {
        final List<Download> found = new ArrayList<>();
        synchronized (this) {
            for (Download download : downloads.values()) {
                if (download.group == group) {
                    found.add(download);
                }
            }
        }
        mainHandler.post(new Runnable() {
            public void run() {
                func.call(found);
            }
        });
        return this;
    }

    public Fetch pause(int id) {
        stop(id, Status.PAUSED);
        return this;
    }

    public Fetch cancel(int id) {
        stop(id, Status.CANCELLED);
        return this;
    }

    public Fetch delete(int id) {
        Download download = stop(id, Status.DELETED);
        if (download != null) {
            new File(download.getFile()).delete();
        }
        return this;
    }

    public synchronized Fetch remove(int id) {
        downloads.remove(id);
        return this;
    }

    public synchronized void close() {
        closed = true;
    }

    /** Sets the status and cancels the okdownload task (a no-op once it has ended). */
    private Download stop(int id, Status status) {
        Download download;
        synchronized (this) {
            download = downloads.get(id);
            if (download != null) {
                download.status = status;
            }
        }
        if (download != null) {
            download.task.cancel();
        }
        return download;
    }
}
