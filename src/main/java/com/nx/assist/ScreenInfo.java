package com.nx.assist;

/**
 * The screen service AssistServiceFactory hands out: AssistService or the accessibility one.
 */
public interface ScreenInfo {
}
