/*
 * Holds one parsed server reply. When ret is 1, HttpJsonParser sets only ret and nextTime, so sid,
 * uptime and num stay 0 and preUrl stays null. Fields are package-private.
 */
package com.lenovo.artlock.download;

public class LoadTask {
	
	int ret;						//返回值
	long nextTime;					//下次拉取时间，单位是毫秒
	long sid;
	/**
	 * Server time value copied from the reply's data object; HttpJsonParser also saves it to
	 * preferences, readable through getUptime.
	 */
	long uptime;
	/**
	 * Read from the reply as given; it is not checked against the number of images.
	 */
	int num;
	String preUrl;					//图集URL前缀

	public LoadTask() {
	}
	public LoadTask(int ret){
		this.ret = ret;
	}
	public LoadTask(int ret, long nextTime){
		this.ret = ret;
		this.nextTime = nextTime;
	}
	public LoadTask(int ret, long nextTime, long sid, long uptime, int num, String preUrl) {
		this.ret = ret;
		this.nextTime = nextTime;
		this.sid = sid;
		this.uptime = uptime;
		this.num = num;
		this.preUrl = preUrl;
	}
	public long getNextTime() {
		return nextTime;
	}
	public int getNum() {
		return num;
	}
	public String getPreUrl() {
		return preUrl;
	}
	public int getRet() {
		return ret;
	}
	public long getSid() {
		return sid;
	}
	public long getUptime() {
		return uptime;
	}


	public void setNextTime(long nextTime) {
		this.nextTime = nextTime;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setPreUrl(String preUrl) {
		this.preUrl = preUrl;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public void setSid(long sid) {
		this.sid = sid;
	}
	public void setUptime(long uptime) {
		this.uptime = uptime;
	}
	
}
