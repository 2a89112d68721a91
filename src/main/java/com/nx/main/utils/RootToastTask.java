/*
 * Runnable that uses SystemUtils.appContext to show a long toast saying root permission could not
 * be obtained; any exception is dropped.
 */
package com.nx.main.utils;

import android.widget.Toast;

final class RootToastTask implements Runnable{
    @Override
    public void run() {
        try {
            Toast.makeText(SystemUtils.appContext,"获取root权限失败，请先root设备",Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {

        }
    }
}
