// Stand-in for Fetch2's com.tonyodev.fetch2.Download (Fetch2 is not served on Maven Central):
// one download record of a Fetch: its id, target file, group and state.
package com.tonyodev.fetch2;

public class Download {

    private final int id;
    private final String file;
    final int group;
    Status status;

    Download(int id, String file, int group, Status status) {
        this.id = id;
        this.file = file;
        this.group = group;
        this.status = status;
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
}
