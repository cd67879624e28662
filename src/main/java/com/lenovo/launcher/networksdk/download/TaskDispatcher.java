/*
 * Polls the manager for queued Downloader tasks, hands each to the manager's executor, sleeps one
 * second when none is waiting, and once getStop() turns true shuts the executor down and clears
 * the started flag.
 */
package com.lenovo.launcher.networksdk.download;

/**
 * 任务调度模块
 * <p>循环从DownloadTaskManager取下载任务交给线程池执行，停止后关闭线程池。</p>
 *
 */
class TaskDispatcher implements Runnable {
	final DownloadTaskManager manager;
	
	TaskDispatcher(DownloadTaskManager manager){
		this.manager = manager;
	}
	
	@Override
	public void run() {
		while(!manager.getStop()){
			Downloader task = manager.getDownloadTask();
			if (task != null){
				manager.executor.execute(task);//多并发下载
			}else{
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (manager.getStop()){
			manager.executor.shutdown();
			manager.setStartThread(false);
		}
	}

}
