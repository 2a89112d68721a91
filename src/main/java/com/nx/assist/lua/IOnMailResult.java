/*
 * Two outcomes; onFailed carries text describing the error.
 */
package com.nx.assist.lua;

/**
 * The outcome of one mail sent by MailSender; called on its background thread.
 */
public interface IOnMailResult {
    void onSuccess();

    void onFailed(String error);
}
