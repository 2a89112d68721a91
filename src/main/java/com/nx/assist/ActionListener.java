/*
 * AssistDialog calls exactly one of these per button press, and none when given a null listener.
 */
package com.nx.assist;

/**
 * The user's answer to an AssistDialog.
 */
public interface ActionListener {
    void onAction();

    void onCancel();
}
