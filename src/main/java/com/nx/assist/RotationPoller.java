package com.nx.assist;

final class RotationPoller implements Runnable {
    @Override
    public void run() {
        // Pushes the display rotation every 5 seconds forever. Errors are ignored so the loop
        // keeps going, which means it needs its own thread.
        while (true) {
            try {
                AssistNative.setRotate(AssistCore.windowManager.getDefaultDisplay().getRotation());
            } catch (Exception e) {}
            try {
                Thread.sleep(5000);
            } catch (Exception e) {}
        }
    }
}
