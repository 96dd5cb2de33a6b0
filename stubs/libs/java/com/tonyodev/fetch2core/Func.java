// Stand-in for Fetch2's com.tonyodev.fetch2core.Func (Fetch2 is not served on Maven Central):
// the callback that receives a result.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
