/*
 * Turns an XML string into a ViewNode tree and then into views. A single lazily created instance
 * holds the Context from setContext, which must be set before inflate because every ViewNode is
 * built with it. inflate attaches each start tag under the current node and steps back to the
 * parent on each end tag, then asks the root ViewNode to create the view.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.util.Log;
import android.util.Xml;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.xmlpull.v1.XmlPullParser;

/**
 * 初始化器，把XML脚本转换为界面控件树
 * 
 *
 */
public class ViewInflater {
	private static ViewInflater instance = null;
	private Context context=null;
	
	private ViewInflater () {
	}
	
	public static ViewInflater getInstance() {
		if(instance == null) {
			instance = new ViewInflater();
		}
		return instance;
	}
	
	/**
     * 设置呈现界面控件系统活动时的环境上下文。
     * 
     * @param context 环境上下文
     */
	public void setContext(Context context){
		this.context=context;
	}
	
		
	/**
	 * 把XML正文包含的属性配置，填充到指定的界面控件实体元素的属性集中
	 * 
	 * @param xmlParser XML脚本
	 * @param pNode 界面控件实体元素
	 */
	private void parseAttributes( XmlPullParser xmlParser,
			                             ViewNode pNode){
		// Copies every attribute as raw strings; ViewNode getters convert them to ints, colors or
		// drawables later.
		int n=xmlParser.getAttributeCount();
		for(int i=0; i<n; i++){
			pNode.setAttribute(xmlParser.getAttributeName(i), xmlParser.getAttributeValue(i));
		}
	}
	
	
	/**
	 * 把XML脚本转换为指定界面控件文档下的控件树
	 * 
	 * @param name
	 * @param xml
	 * @param movPath
	 * @return
	 */
	public LinearLayout inflate(String name, String xml, String movPath){
	    
            File fp = new File(movPath);
            // A movPath that does not exist returns null before any parsing; the path is also
            // passed to every ViewNode.
            if(!fp.exists()) {
            	return null;
            }
	    
		XmlPullParser xmlParser=null;
		ViewNode currentNode=null;
		ViewNode rootNode=null;
		
		
		try{
			xmlParser=Xml.newPullParser();
			
			xmlParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			xmlParser.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8")), "utf-8");
			int eventType=xmlParser.getEventType();
			
			while(eventType != XmlPullParser.END_DOCUMENT){
				
				if(eventType==XmlPullParser.START_TAG){
					
					String eleName=xmlParser.getName();
					ViewNode pNode = new ViewNode(context,name,eleName,movPath);
					parseAttributes(xmlParser, pNode);
					
					// Only elements inside the first Window are kept; start tags seen before it
					// are skipped without being attached.
					if(eleName.equals("Window")){
						// 只处理第一个Window根元素
						if(rootNode!=null){
							break;
						}
						rootNode=pNode;
						currentNode=pNode;
					}else if(rootNode!=null){
						currentNode.addChild(pNode);
						currentNode=pNode;
					}
					
				}else if(eventType==XmlPullParser.END_TAG){
					// Each end tag steps currentNode to getParent(), so tags must balance for
					// children to attach to the right node.
					if(rootNode!=null && currentNode !=null){
						currentNode=currentNode.getParent();
					}
				}
				
				eventType=xmlParser.next();
				
			}

		}catch(Exception err){
			// Parse errors are only logged. If a Window was already found, the partial tree is
			// still turned into views below.
			Log.i("NX", "err:"+err.toString());
		}
		
		if(rootNode!=null) {
			// The root's view is cast to LinearLayout, so a Window must create one.
			return (LinearLayout) rootNode.createView();
		}
		
		return null;
		
	}
	
}
