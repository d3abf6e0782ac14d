package com.fenneLin.event;

/**
 * Receives the answer to a data request: the request's id, a result code (0 is success), the
 * data and any extra values the request carried. The return value tells whether it was handled.
 */
public interface DataArrivedListener {
    boolean OnNewDataArrived(int requestId, int resultCode, Object data, Object... params);
}
