// Stand-in for Fetch2's com.tonyodev.fetch2.Status (Fetch2 is not served on Maven Central):
// the states a download record passes through.
package com.tonyodev.fetch2;

public enum Status {
    QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED
}
