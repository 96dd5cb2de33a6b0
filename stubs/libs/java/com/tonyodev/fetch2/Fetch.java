// Stand-in for Fetch2's com.tonyodev.fetch2.Fetch (Fetch2 is not served on Maven Central): keeps
// download records by group, answers group queries on the main thread, and pauses, cancels,
// deletes (with the file) and removes them.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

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
        setStatus(id, Status.PAUSED);
        return this;
    }

    public Fetch cancel(int id) {
        setStatus(id, Status.CANCELLED);
        return this;
    }

    public Fetch delete(int id) {
        Download download = setStatus(id, Status.DELETED);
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

    private synchronized Download setStatus(int id, Status status) {
        Download download = downloads.get(id);
        if (download != null) {
            download.status = status;
        }
        return download;
    }
}
