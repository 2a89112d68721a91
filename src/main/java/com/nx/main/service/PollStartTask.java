/*
 * Re-posts itself on the UI handler every 200 ms until the service's scriptHandler is set, then
 * calls start() once.
 */
package com.nx.main.service;

class PollStartTask implements Runnable {

    final MainService service;

    PollStartTask(MainService service) {
        this.service=service;
    }

    @Override
    public void run() {
        if (service.scriptHandler == null) {
            service.uiHandler.postDelayed(this, 200);
        } else {
            service.start();
        }
    }
}
