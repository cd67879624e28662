/*
 * Stand-in for the maker's update SDK (see SUS): the callback that receives query results and
 * download events on the main thread.
 */
package com.lenovo.lps.sus;

public interface SUSListener {
    void onUpdateNotification(EventType event, String msg, Object obj, long time);
}
