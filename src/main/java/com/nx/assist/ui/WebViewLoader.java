/*
 * Creates a web view through ViewFactory for a ViewNode on whatever thread runs it, then hands the
 * result to a ViewSlot that other threads wait on.
 */
package com.nx.assist.ui;

import com.nx.assist.AssistCore;
import com.nx.baseui.ViewFactory;
import com.nx.baseui.X5WebView;

/**
 * 异步加载Web浏览器的线程
 * 
 *
 */
class WebViewLoader implements Runnable{
    final String tag;
    final int width;
    final int height;
    final String url;
    final ViewNode.ViewSlot holder;
    final ViewNode owner;
    
    WebViewLoader(ViewNode owner, String tag, int width, int height, String url, ViewNode.ViewSlot holder){
        this.owner=owner;
        this.tag=tag;
        this.width=width;
        this.height=height;
        this.url=url;
        this.holder=holder;        
    }
    
    @Override
    public void run() {
        X5WebView webView=null;
        try{
            webView=ViewFactory.createWebView(AssistCore.getContext(), 1, tag, width, height, url, owner);
        }catch(Exception err){}
        
        // ready is set and waiters are woken even when creation failed and view is null, so no
        // thread waiting on holder is left blocked.
        synchronized(holder)
        {
            holder.view=webView;
            holder.ready = true;
            holder.notifyAll();//唤醒等待加载结果的线程
        }   
    }

}
