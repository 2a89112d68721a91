package com.nx.main.floatwindow.util;

/** Listener type that FloatingView stores through setOnExpandListener. */
public interface OnExpandListener {
}
