/*
 * Runs the cling's draw loop on its own thread once start() is called.
 */
package com.lenovo.artlock;

class ClingThread extends Thread {
    final Cling cling;

    public ClingThread(Cling c) {
        this.cling = c;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.cling.runDrawLoop();
    }
}
