/*
 * A lazily created singleton: the synchronized getter builds the one instance on first use and
 * returns it afterwards, and the constructor is private.
 */
package com.nx.assist;

/**
 * The assist-side screen service, one per process.
 */
public class AssistService implements ScreenInfo {
    private static AssistService instance = null;

    private AssistService() {
    }

    public static synchronized AssistService getInstance() {
        if (instance == null) {
            instance = new AssistService();
        }
        return instance;
    }
}
