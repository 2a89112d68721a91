/*
 * Re-posts itself on the UI handler every 200 ms until the service's scriptHandler is set, then
 * calls stop() once.
 */
package com.nx.main.service;

class PollStopTask implements Runnable {
    final MainService service;

    PollStopTask(MainService service) {
        this.service=service;
    }

    @Override
    public void run() {
        if (service.scriptHandler == null) {
            service.uiHandler.postDelayed(this, 200);
        } else {
            service.stop();
        }
    }
}
