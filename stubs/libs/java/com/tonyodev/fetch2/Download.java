// Stand-in for Fetch2's com.tonyodev.fetch2.Download (Fetch2 is not served on Maven Central):
// one download record of a Fetch: its id, target file, group, state and progress.
package com.tonyodev.fetch2;

import com.liulishuo.okdownload.DownloadTask;

public class Download {

    private final int id;
    private final String file;
    final int group;
    Status status;
    final DownloadTask task;
    long downloaded;
    long total;

    Download(int id, String file, int group, Status status, DownloadTask task) {
        this.id = id;
        this.file = file;
        this.group = group;
        this.status = status;
        this.task = task;
    }

    public int getId() {
        return id;
    }

    public String getFile() {
        return file;
    }

    public Status getStatus() {
        return status;
    }

    /** Percent done; -1 while the total size is unknown. */
    public int getProgress() {
        return total > 0 ? (int) (downloaded * 100 / total) : -1;
    }
}
