// Stand-in for Fetch2's com.tonyodev.fetch2.Request (Fetch2 is not served on Maven Central):
// what to download (url), the file to save it to, and the group it joins.
package com.tonyodev.fetch2;

public class Request {

    final String url;
    final String file;
    int group;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public void setGroupId(int groupId) {
        this.group = groupId;
    }
}
