/*
 * Declares no methods, so implementing it adds no behaviour to a class.
 */
package com.nx.main.utils;

public interface MarkerListener {
}
