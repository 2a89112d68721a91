package com.nx.assist;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.ui.AssistPanel;
import com.nx.assist.ui.ViewInflater;
import com.nx.assist.ui.ViewNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AssistOverlay implements View.OnClickListener {
	class PendingResult {
		public boolean done = false;
		public String result = null;
		public LinearLayout layout = null;
		public PendingResult() {
			
		}
	}
	protected class ViewLoader implements Runnable {
		private String title = null;
		private String name = null;
		private String extra = null;
		private View view = null;
		private Thread thread = null;
		public ViewLoader(String name, String title, String extra) {
			this.title = title;
			this.name = name;
			this.extra = extra;
		}
		/**
		 * Blocks the caller until inflation finishes on a worker thread. The thread is cleared
		 * afterwards, so each call inflates again.
		 */
		public synchronized View getView() {
			if (thread == null) {
				thread = new Thread(this);
				thread.start();
				try {
					thread.join();
				} catch (Exception e) {
							
				}
				thread = null;
			}
			return view;
		}
		@Override
		public void run() {
			view = ViewInflater.getInstance().inflate(name, title, extra);
		}
	}
	Context context = null;
	private Handler handler = null;
	WindowManager windowManager = null;
	Map<PendingResult, Integer> pendingResults = new HashMap<PendingResult, Integer>();
	Map<Long, AssistPanel> contentViews = new HashMap<Long, AssistPanel>();
	boolean ready = false;
	private static AssistOverlay instance = null;
	
	private AssistOverlay() {
		
	}
	
	public static AssistOverlay getInstance() {
		if (instance == null) {
			instance = new AssistOverlay();
		}
		return instance;
	}
	/**
	 * Adds and at once removes a blank view on the main thread. init must have run first, since
	 * handler is only set there.
	 */
	public void flush() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				View view = new View(context);
				windowManager.addView(view, new WindowManager.LayoutParams());
	            windowManager.removeViewImmediate(view);
			}
		});
	}
	public Handler getHandler() {
		return handler;
	}
	/**
	 * Runs on the main thread. Each pending window gets the event through the first child of its
	 * container.
	 */
	protected void dispatchEvent(int event, String data) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (pendingResults) {
					for(PendingResult pr : pendingResults.keySet()) {
						synchronized (pr) {
							LinearLayout parent = (LinearLayout)pr.layout.findViewById(R.id.contain);
							AssistPanel view = (AssistPanel)parent.getChildAt(0);
							if (view != null) view.dispatchEvent(event, data);
						}
					}
				}
			}
		});
	}
	/**
	 * Must run before any other method, because the handler is created here. The throwaway view
	 * probes that an overlay can be added; any failure is swallowed.
	 */
	protected void init(Context ctx) {
		context = ctx;
		ViewInflater.getInstance().setContext(ctx);
		handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
				// From O on, apps may only use TYPE_APPLICATION_OVERLAY for overlays.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				} else {
					layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				}
				layoutParams.format = PixelFormat.TRANSLUCENT;
				layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				layoutParams.gravity = Gravity.TOP;
				try {
					View view = new View(context);
					windowManager.addView(view, layoutParams);
					windowManager.removeView(view);
				} catch(Exception e) {
					
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		// The close button re-shows the panel through showContentView, which does nothing once the
		// handle has left contentViews.
		if (v.getId() == R.id.close) {
			AssistPanel avp = (AssistPanel)((LinearLayout)v.getRootView().findViewById(R.id.contain)).getChildAt(0);
			showContentView(avp.getHandle(), false);
		} else {
			// Only the back button carries a panel tag, set in showContentView.
			AssistPanel avp = (AssistPanel)v.getTag();
			if (avp != null) {	
				synchronized (pendingResults) {
					if (contentViews.get(avp.getHandle()) != null) {
						contentViews.remove(avp.getHandle());
					}
				}
				avp.notifyClose();
				PendingResult pr = (PendingResult)avp.getData();
				ViewNode vn = (ViewNode)avp.getTag();
				// The result is action 1 plus every field value found under the panel's ViewNode
				// tag.
				String result = buildActionJson(1, vn);
				// Locks pendingResults before pr, the same order showDialogAndWait uses.
				synchronized (pendingResults) {
					synchronized (pr) {
						LinearLayout parent = (LinearLayout)pr.layout.findViewById(R.id.contain);
						AssistPanel view = (AssistPanel)parent.getChildAt(0);
						// The result is delivered only if this panel is still the one shown in its
						// pending window.
						if (view == avp) {
							pr.result = result;
							pr.done = true;
							windowManager.removeView(pr.layout);
							// Wakes the thread blocked in showDialogAndWait, which then returns
							// pr.result.
							pr.notify();
						}
					}
				}
			}
		}
	}
	private void showWindow(LinearLayout layout, int x, int y, int width, int height) throws Exception {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        
        // Both coordinates negative centers the window. With only one negative, that one is
        // clamped to 0 and anchored top-left, e.g. (-1, 50) becomes (0, 50).
        if (x < 0 && y < 0) {
        	params.gravity = Gravity.CENTER; 
        	x = 0;
        	y = 0;
        } else {
        	if (x < 0) x = 0;
        	if (y < 0) y = 0;
        	params.gravity = Gravity.TOP | Gravity.LEFT;        	
        }
                
        params.x = x;
        params.y = y;
        params.width = width;
        params.height = height;
        layout.findViewById(R.id.close).setOnClickListener(this);
		LinearLayout parent = (LinearLayout)layout.findViewById(R.id.contain);
        AssistPanel avp = (AssistPanel)parent.getChildAt(0);
        avp.setOnClickListener(this);
        
		Log.i("NX", "showUI:" + width + ";" + height);
        // A layout that is already attached is moved and resized rather than added twice.
        if (layout.getParent() != null) {
            windowManager.updateViewLayout(layout, params);
        } else {
        	windowManager.addView(layout, params);
        }
		if (!ready) showContentView(avp.getHandle(), false);
    }
	
	/**
	 * Walks the tree depth first. Fields without an id are skipped, and a later duplicate id
	 * overwrites an earlier one.
	 */
	public static void collectFieldValues(ViewNode vn, Map<String, String> vals) {
		if (vn != null) {
			String name = vn.getType();
			int fieldType = 0; // 0 - None, 1 - EditText, 2 - RadioGroup/ComboBox, 3 - CheckBoxGroup
			if (name.equals("EditText")) {
				fieldType = 1;
			} else if (name.equals("RadioGroup") || name.equals("ComboBox")) {
				fieldType = 2;
			} else if (name.equals("CheckBoxGroup")) {
				fieldType = 3;
			}
			if (fieldType > 0) {
				Map<String, String> attrs = vn.getAttributes();
				String id = attrs.get("id");
				String text = attrs.get("text");
				String select = attrs.get("select");
				if (!TextUtils.isEmpty(id)) {
					if (fieldType == 1) {
						vals.put(id, TextUtils.isEmpty(text) ? "" : text);
					} else if (fieldType == 2) {
						String t = "";
						if (!TextUtils.isEmpty(select)) {
							int v = 0;
							try {
								// A non-numeric selection becomes 0.
								v = Integer.parseInt(select);
							} catch (Exception e) {
								
							}
							t = String.valueOf(v);
						}
						vals.put(id, t);
					} else if (fieldType == 3) {
						String t = "";
						if (!TextUtils.isEmpty(select)) {
							// Each part is parsed separately, e.g. "1@x@3" becomes "1@0@3".
							String[] uss = select.split("@");
							for (int us = 0; us < uss.length; us++) {
								int v = 0;
								try {
									v = Integer.parseInt(uss[us]);
								} catch (Exception e) {
									
								}
								t += String.valueOf(v);
								if (us != uss.length - 1) t += "@";
							}
						}
						vals.put(id, t);
					}
				}
			}
	        List<ViewNode> vl = vn.getChildren();
			Iterator<ViewNode> vli = vl.iterator();
			while (vli.hasNext()) {
				collectFieldValues(vli.next(), vals);
			}
		}
	}

	public static String buildActionJson(int action, ViewNode root) {
	    HashMap<String, String> mp = new HashMap<String, String>();
		collectFieldValues(root, mp);
		String sd = AssistCore.mapToJson(mp);
        // Example: action 1 with one edit field gives {"action":1,"data":{"name":"abc"}}, with
        // data as produced by mapToJson.
        return String.format("{\"action\":%d,\"data\":%s}", action, sd);
	}
	/**
	 * Does nothing for a handle not in contentViews. Sizes of -1 make showWindow center the
	 * window.
	 */
	public void showContentView(long handle, boolean fullscreen) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				AssistPanel avp = contentViews.get(handle);
				if (avp != null) {
					LinearLayout layout = (LinearLayout)LinearLayout.inflate(context, R.layout.window, null);
					TextView tv = (TextView)layout.findViewById(R.id.title);
					String ttl = avp.getTitle();
					tv.setText(TextUtils.isEmpty(ttl) ? "" : ttl);
					// In fullscreen the header, and with it the back button, is hidden, so only
					// non-fullscreen panels can report a back click.
					if (fullscreen) {
						layout.findViewById(R.id.header).setVisibility(View.GONE);
					} else {
						View bk = layout.findViewById(R.id.back);
						bk.setOnClickListener(AssistOverlay.this);
						bk.setTag(avp);
					}
					tv.setTextColor(context.getResources().getColor(R.color.colorLitteBlack));
					LinearLayout parent = (LinearLayout)layout.findViewById(R.id.contain);
					PendingResult pr = (PendingResult)avp.getData();
					// A shown panel moves out of its window, which this one replaces.
					if (avp.getParent() != null) {
						((LinearLayout)avp.getParent()).removeView(avp);
						windowManager.removeView(pr.layout);
					}
					parent.addView(avp, new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
					pr.layout = layout;
					try {
						showWindowSized(-1, -1, -1, -1, pr, layout);
					} catch (Exception e) {
						
					}
				}
			}
		});
	}
	/**
	 * Only sizes larger than the screen are clamped; negative values such as -1 pass through
	 * unchanged.
	 */
	final void showWindowSized(int x, int y, int width, int height, PendingResult pr, LinearLayout layout) throws Exception {
		if (layout != null) {
			Point p = AssistCore.getScreenSize(context);
			if (width > p.x) width = p.x;  
			if (height > p.y) height = p.y;
			showWindow(layout, x, y, width, height);
		}
	}
	/**
	 * Drops all registered panels, so showContentView and queryValue no longer find earlier
	 * handles.
	 */
	public void markReady() {
		ready = true;
		contentViews.clear();
	}
	public View createView(String name, String title, String extra) {
		return new ViewLoader(name, title, extra).getView();
	}
	protected void postCallback(int evt, String value) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				AssistNative.postCallback(evt, value);
			}
		});
	}
	protected void postContentEvent(int event, String action, String data, String value, int screen) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				AssistNative.postContentEvent(event, action, data, value, screen);
			}
		});
	}
	protected String queryValue(int handle, String controlType, String nodeId, int isControl) {
		synchronized (pendingResults) {
			try {
				// The int handle is widened to match the Long keys. Returns null for an unknown
				// handle or on any exception.
				AssistPanel avp = contentViews.get((long) handle);
				if (avp != null) {
					return avp.getConfigItem(controlType, nodeId, isControl);
				}
			} catch (Exception ex) {
				
			}
		}
		return null;
	}
	/**
	 * Blocks the calling thread until onClick stores a result. Calling it on the main thread would
	 * also block the posted showWindowSized. Before markReady it returns "" at once.
	 */
	public String showDialogAndWait(int x, int y, int width, int height, String title, String content, int evtLoad, int evtClick, int evtClose, int evtSelect) {
		PendingResult pr = new PendingResult();
		LinearLayout layout = null;
		synchronized (pendingResults) {
			if (ready) {
				pendingResults.put(pr, 1);
				AssistPanel avp;
				
				// The first inflate produces the panel itself; layout is then reused for the
				// window frame around it.
				layout = (LinearLayout)ViewInflater.getInstance().inflate(null, title, content);
				if (layout == null) {
					pendingResults.remove(pr);
					return "";
				}
				avp = (AssistPanel)layout;
				contentViews.put(avp.getHandle(), avp);
				avp.setOnLoadEventID(evtLoad);
				avp.setOnClickEventID(evtClick);
				avp.setOnCloseEventID(evtClose);
				avp.setOnSelectEventID(evtSelect);
				int scrw = avp.getLayoutParams().width;
				int scrh = avp.getLayoutParams().height;
				// Values of -1 or more replace the panel's own size, while anything below -1 keeps
				// it.
				if (width >= -1) scrw = width;
				if (height >= -1) scrh = height;
				Log.i("NX", "sz:" + width + ";" + height + ";" + scrw + ";" + scrh);
				layout = (LinearLayout)LinearLayout.inflate(context, R.layout.window, null);
				TextView tv = (TextView)layout.findViewById(R.id.title);
				String ttl = avp.getTitle();
				tv.setText(TextUtils.isEmpty(ttl) ? "" : ttl);
				tv.setTextColor(context.getResources().getColor(R.color.colorLitteBlack));
				LinearLayout parent = (LinearLayout)layout.findViewById(R.id.contain);
				parent.addView(avp, new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
				pr.layout = layout;
				avp.setData(pr);
				final int xx = x;
				final int yy = y;
				final int aw = scrw;
				final int ah = scrh;
				final PendingResult apr = pr;
				final LinearLayout alayout = layout;
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							showWindowSized(xx, yy, aw, ah, apr, alayout);
						} catch (Exception e) {
							// No window: the waiting caller gets "" as when no UI loads.
							synchronized (apr) {
								apr.result = "";
								apr.done = true;
								apr.notify();
							}
						}
					}
				});
			}
		}
		if (layout != null) {// UI loaded
			synchronized (pr) {
				try {
					while (!pr.done) pr.wait();
				} catch (Exception e) {

				}
			}
		} else {
			pr.result = "";
		}
		String result = pr.result;
		// Removing the entry stops dispatchEvent from reaching this window.
		synchronized (pendingResults) {
			pendingResults.remove(pr);
		}
		return result;
	}
}
