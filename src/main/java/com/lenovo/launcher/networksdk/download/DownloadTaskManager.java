/*
 * Queues Downloader tasks for a dispatcher thread and refuses tasks whose path is already
 * recorded. addDownloadTask admits a task only when its path is new to taskIds, appends it, and
 * starts one TaskDispatcher thread if none is flagged as started. getDownloadTask hands tasks out
 * first in, first out, or null when the queue is empty. A path stays in taskIds after its task is
 * taken, so it is refused again until removeTaskIdSet drops it. taskQueue and taskIds each use
 * their own lock, while the started and stopped flags use the instance lock.
 */
package com.lenovo.launcher.networksdk.download;

import com.lenovo.launcher.networksdk.LogUtil;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载任务管理器
 */
public class DownloadTaskManager {
	
	private static final String logTag = DownloadTaskManager.class.getSimpleName();
	
    private static DownloadTaskManager instance = null;
    private LinkedList<Downloader> taskQueue = null;// 任务下载队列
    private Set<String> taskIds = null;// 任务队列里下载文件的设置表
    private final int capacity = 1000;
    private boolean stopped = false;
    /**
     * Set true in startWorker; only setStartThread changes it.
     */
    private boolean threadStarted = false;
    ExecutorService executor = null;
    
    /**
     * 开启工作线程
     */
    private void startWorker() {
        if (instance != null) {
            // The flag is set before the thread starts, so another add arriving while the thread
            // starts up finds it set and does not launch a second dispatcher.
            setStartThread(true);
            TaskDispatcher dispatcher = new TaskDispatcher(this);
            new Thread(dispatcher).start();
        }
    }
    
    private DownloadTaskManager() {
        taskQueue = new LinkedList<Downloader>();
        taskIds = new HashSet<String>();
        executor = Executors.newCachedThreadPool();
    }
    
    final synchronized void setStartThread(final boolean start) {
        threadStarted = start;
    }
	
    /**
     * 以单例模式返回实例化的单例对象
     * @return 可以保证唯一性的下载管理器
     */
    public static synchronized  DownloadTaskManager getInstance() {
        // The method is synchronized, so concurrent first calls still create only one manager.
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }
    
    /**
     * 增加下载任务
     * @param downloader
     */
    public void addDownloadTask(Downloader downloader) {
        synchronized (taskQueue) {
        	
        	//如果我下载管理器不含有这个下载任务，那么就添加，否则就忽略
            if (!isTaskRepeat(downloader.getPath())) {
                taskQueue.addLast(downloader);
                
                /**
                 * 当任务队列有任务并且该线程没有开始执行，那么就开始管理 
                 */
                if (taskQueue.size() > 0 && !isThreadStarted()) {
                    startWorker();
                }
            }
        }
    }

    public Downloader getDownloadTask(){
        Downloader downloader = null;
        
        synchronized (taskQueue) {
            if(taskQueue.size() > 0){

            	LogUtil.d(logTag, "下载管理器增加下载任务：取出任务");
                // removeFirst paired with addLast gives first-in, first-out order.
                downloader = taskQueue.removeFirst();
                
            }
        }
        
        return downloader;
    }
    
    public synchronized boolean getStop() {
        return stopped;
    }
    
    public synchronized boolean isThreadStarted() {
        return threadStarted;
    }
    
    /**
     * A false result means the path has just been added, so calling this only to test a path also
     * reserves it.
     */
    public boolean isTaskRepeat(final String path) {
        synchronized(taskIds){
            if (taskIds.contains(path)) {
                return true;
            } else {
            	LogUtil.d(logTag, "下载管理器增加下载任务：" + path);
                taskIds.add(path);
                return false;
            }
        }
    }
    
    /**
     * Returns whether the path was present; once it is removed, addDownloadTask accepts that path
     * again.
     */
    public boolean removeTaskIdSet(final String path) {
        synchronized(taskIds){
            if (taskIds.contains(path)) {
                taskIds.remove(path);
                return true;
            } else {
            	LogUtil.d(logTag, "下载管理器没有这个任务：" + path);
                return false;
            }
        }
    }

    /**
     * Nothing shown here clears the flag; getStop reads it under the same instance lock.
     */
    public synchronized void setStop() {
        stopped = true;
    }
}
