package com.nx.main.utils;

/**
 * Reads the log file off the main thread; the next show() loads it again.
 */
class LogLoader implements Runnable {
    final LogViewer outer;

    LogLoader(LogViewer outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.refreshLog();
        outer.loadThread = null;
    }
}
