// Stand-in for the ad SDK's repackaged OkHttp (outside code): the failure of a call that was cancelled or
// paused (OkHttp gives a plain IOException "Canceled"), so it can be told apart from a network failure.
package com.lorradex.bd;

import java.io.IOException;

public class CanceledException extends IOException {
    public CanceledException(IOException cause) {
        super(cause.getMessage(), cause);
    }
}
