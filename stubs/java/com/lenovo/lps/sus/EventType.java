/*
 * Stand-in for the maker's update SDK (see SUS): the events it sends to its SUSListener.
 */
package com.lenovo.lps.sus;

public enum EventType {
    SUS_QUERY_RESP,
    SUS_DOWNLOADSTART,
    SUS_DOWNLOADPROGRESS,
    SUS_DOWNLOADCOMPLETE,
    SUS_FAIL_DOWNLOAD_EXCEPTION,
    SUS_FAIL_DOWNOLADFOLDER_FOLDER_NOTEXIST,
    SUS_FAIL_INSUFFICIENTSTORAGESPACE,
    SUS_FAIL_NETWORKUNAVAILABLE
}
