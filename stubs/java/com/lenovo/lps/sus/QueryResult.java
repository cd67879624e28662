/*
 * Stand-in for the maker's update SDK (see SUS): the answer to a version query, filled from the
 * stand-in update server's JSON.
 */
package com.lenovo.lps.sus;

public class QueryResult {
    /** "SUCCESS", "LATESTVERSION", "NOTFOUND" or "EXCEPTION"; the other fields only with SUCCESS. */
    public String resultType;
    public String packageName;
    public String channelKey;
    public String custKey;
    public String newVerCode;
    public String newVerName;
    public String verDescribe;
    public String forceUpdate;
    public String newFullPKGDownloadURL;
    public String newFullPKGFileName;
    public long newFullPKGSize;
    /** The stand-in server offers full packages only, so this is the full size and no patch. */
    public long downloadPKGRealSize;
    public boolean bPatchUpdateEnableFlag;
}
