/*
 * Runs the holder's cling draw loop on whichever thread executes this runnable. The field is read
 * at run time, not at construction.
 */
package com.lenovo.artlock;

class DeferredRunner implements Runnable {
    final ClingHolder holder;

    DeferredRunner(ClingHolder clingHolder) {
        this.holder = clingHolder;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.holder.cling.runDrawLoop();
    }
}
