package com.nx.assist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.AssistCore;
import com.nx.assist.AssistNative;
import com.nx.assist.AssistOverlay;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tabbed pages over a bottom bar; events go to native listeners as JSON carrying this panel's
 * handle.
 */
public class AssistPanel extends LinearLayout
	implements View.OnClickListener
{
	public AssistPanel(Context context) {
		super(context);

		setOrientation(LinearLayout.VERTICAL);
		handle = AssistCore.nextId();
	}

	private long handle = 0;

	public long getHandle()
	{
		return handle;
	}
	
	private ViewNode config = null;
	private LinearLayout bottomLayout = null;
	private TabLayout tabLayout = null;
	private ViewPager viewPager = null;
	private OnClickListener clickListener = null;
	private Object data = null;
	private TabPagerAdapter adapter = null;
	private List<PageView> pages = new ArrayList<PageView>();

	boolean laidOut = false;

	private View calendarView = null;

	/**
	 * Negative ids mean no listener. Load and close reset to -1 after sending, so each fires once
	 * per id set.
	 */
	private int onLoadEventId = -1;
	private int onClickEventId = -1;
	private int onCloseEventId = -1;
	private int onSelectEventId = -1;
	private int onWebViewJsEventId = -1;
	Button okButton = null;
	
    /**
     * Runs once, from the first global layout. The load event goes out before any view is
     * adjusted.
     */
    void applyUiConfig() {
		notifyLoad();

    	// Read before the view is hidden below, while it still holds its laid-out size.
    	final int screenHeight = calendarView.getHeight();
    	
    	{
    		final int visibility = calendarView.getVisibility();
    		
			if(visibility == View.VISIBLE) {
				calendarView.setVisibility(View.GONE);
			}
    	}
    	
    	boolean showTitleBar = config.getBooleanAttribute("showtitlebar", true);
    	boolean showConfirm = config.getBooleanAttribute("showconfirm", true);
    	
    	// A missing title bar makes findViewById return null; the exception is swallowed so setup
    	// continues.
    	try {
    		final View bar = getRootView().findViewById(R.id.titlebar);

    		if(showTitleBar) {
    			bar.setVisibility(View.VISIBLE);
    		}
    		else {
    			bar.setVisibility(View.GONE);
    		}
    	}
    	catch(final Exception ex) {
		}
    	

    	try {
    		final View btnBar = bottomLayout.findViewById(R.id.laybottom);
			if(!showConfirm) {
				btnBar.setVisibility(View.GONE);
			}
			else {
				btnBar.setVisibility(View.VISIBLE);
			}
    	}
    	catch(final Exception ex) {
    	}

    	int tagHeadPer = config.getIntAttribute("tagheader", 70);
    	Drawable tabBG = config.loadBackground("tagbackground");
    	if (tabBG != null) 
    		tabLayout.setBackground(tabBG);

    	LayoutParams tagLayoutParams = (LayoutParams)tabLayout.getLayoutParams();

    	tagLayoutParams.height = tagHeadPer * screenHeight;
    	tabLayout.setLayoutParams(tagLayoutParams);
    	
    	config.applyScale(screenHeight);
	}

	@Override
    public void addView(final View v) {
		if(!(v instanceof PageView)) return;
		
		PageView pv = (PageView)v;
		
		pv.getTitle();
		
		pages.add(pv);
		
		adapter.notifyDataSetChanged();
    }
	
	public void onHeightMeasured(int height) {
	}
	
	public String getTitle() {
		return config.getAttribute("title");
	}

    public boolean isTitleBarShown() {
    	return config.getBooleanAttribute("showtitlebar", true);
    }
    
    /**
     * Event type 1; load uses 0, clicks and JS events 2, select 3.
     */
    public void notifyClose() {
		if(onCloseEventId >= 0) {
			final JSONObject jo = new JSONObject();
			try {
				jo.put("handle", getHandle());
				jo.put("event", "close");
			} catch (Exception e) {
				
			}

			AssistNative.notfiyEvent(onCloseEventId, 1, jo.toString());
			onCloseEventId = -1;
		}
    }
    
    public void notifyLoad() {
		if(onLoadEventId >= 0) {
			final JSONObject jo = new JSONObject();
			try {
				jo.put("handle", getHandle());
				jo.put("event", "onload");
			} catch (Exception e) {
				
			}

			AssistNative.notfiyEvent(onLoadEventId, 0, jo.toString());
			onLoadEventId = -1;
		}
    }

	/**
	 * Returns null when no root dir is set or any step fails; creates the config subfolder if
	 * absent.
	 */
	public File getConfigFile() {
		File result = null;
		
		try {
			final String rootDir = config.getRootDir();
			if(!TextUtils.isEmpty(rootDir)) {
				String configFile = config.getAttribute("config");

				File fdir = new File(rootDir, "config");
				if (!fdir.exists()) {
					fdir.mkdir();
				}

				result = new File(fdir.getAbsolutePath(), configFile);
			}
		}
		catch(Exception ex) {
		
		}
		return result;
	}

	/**
	 * View state is pushed into config before it is serialised. Failures are swallowed and leave
	 * no signal.
	 */
	public void saveConfig() {
		try {
			config.saveViewState();

			final File cfg = getConfigFile();

			if(cfg != null) {
				final String action = AssistOverlay.buildActionJson(1, config);
				FileOutputStream fos = new FileOutputStream(cfg);
				try {
					fos.write(action.getBytes());
				} finally {
					fos.close();
				}
			}
		}
		catch(Exception ex) {
		
		}
	}

	@Override
	public void onClick(View v) {

		// Saves before forwarding, so the listener sees the persisted state.
		saveConfig();
		
		if(clickListener != null) {
			clickListener.onClick(v);
		}
	}

	public void setData(Object data) {
		this.data = data;
	}
	
	public void setOnClickEventID(int onClickEventId) {
		this.onClickEventId = onClickEventId;
	}

	/**
	 * Kept for forwarding from onClick and not registered on the panel, so taps on the panel
	 * itself don't reach it.
	 */
	@Override
	public void setOnClickListener(final OnClickListener l) {
		this.clickListener = l;
	}
	
	public void setOnCloseEventID(int onCloseEventId) {
		this.onCloseEventId = onCloseEventId;
	}
	
	public void setOnLoadEventID(int onLoadEventId) {
		this.onLoadEventId = onLoadEventId;
	}
	public void setOnSelectEventID(final int onSelectEventId) {
		this.onSelectEventId = onSelectEventId;
		Log.i("NX", "selectId");
	}
	public void setOnWebViewJsEventID(final int id) {
		this.onWebViewJsEventId = id;
	}

	class TabPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position), 0);
			return pages.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pages.get(position).getTitle();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);			
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}		
	}

	/**
	 * Each value is read as a string. Any parse error applies nothing; null or empty input is
	 * ignored.
	 */
	public void setUIConfigByJson(final String json) {
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject jo = new JSONObject(json);
				Iterator<String> keys = jo.keys();

				Map<String, String> keyValues = new HashMap<String, String>();

				while (keys.hasNext()) {
					String key = keys.next();
					keyValues.put(key, jo.getString(key));
				}

				config.applyValues(keyValues, true);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Every top-level value must be a JSON object; one that isn't aborts the update with nothing
	 * applied.
	 */
	public void setUIConfigByJsonEx(final String json) {
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject jo = new JSONObject(json);
				Iterator<String> keys = jo.keys();

				Map<String, JSONObject> keyValueObjs = new HashMap<String, JSONObject>();
				while (keys.hasNext()) {
					String key = keys.next();
					keyValueObjs.put(key, jo.getJSONObject(key));
				}

				config.applyJsonValues(keyValueObjs, true);
			}
		} catch (Exception e) {
		}
	}

	// From AssistOverlay.dispatchEvent: event 0 sets field values, 1 sets them as JSON objects.
	public void dispatchEvent(int event, String data) {
		if (event == 0) setUIConfigByJson(data);
		else if (event == 1) setUIConfigByJsonEx(data);
	}

	/**
	 * The click runs later on the overlay handler, not inside the caller's stack.
	 */
	public void postDeferredClick() {
		AssistOverlay.getInstance().getHandler().post(new ClickRunnable(this));
	}

	/**
	 * Must run before pages are added or layout happens. The OK button is tagged with this panel
	 * so handlers can reach it.
	 */
	public void initialize(final ViewNode config) {
		this.config = config;

		bottomLayout = (LinearLayout) LinearLayout.inflate(getContext(),
				R.layout.window_bottom, null);

		Button btnOK = (Button) bottomLayout.findViewById(R.id.btnok); 

		tabLayout = (TabLayout) bottomLayout.findViewById(R.id.tab);
		viewPager = (ViewPager) bottomLayout.findViewById(R.id.viewpager);

		calendarView = (View) bottomLayout.findViewById(R.id.calview);

		adapter = new TabPagerAdapter();
		tabLayout.setupWithViewPager(viewPager);
		viewPager.setAdapter(adapter);

		btnOK.setOnClickListener(this);
        this.okButton = btnOK;
		
		this.setTag(config);
		btnOK.setTag(this);
		
		getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
		
		// super.addView bypasses the PageView filter above.
		super.addView(bottomLayout);
	}

	public void setConfigItem(final String controlType, final String nodeId,
			final String value, final int isControl) {

		config.updateValue(controlType, nodeId, value, isControl);
	}

	public String getConfigItem(final String controlType, final String nodeId,
			final int isControl) {

		return config.queryValue(controlType, nodeId, isControl);
	}
	
	public boolean isConfigReady() {
		// False until initialize has set the config.
		return config != null? config.goBack() : false;
	}
	
	/**
	 * Without a saved file, starting values come from rootNode; otherwise from the saved JSON's
	 * data object.
	 */
	protected void loadConfig(final ViewNode rootNode) {
		final String cfg = readConfig();
		
		try {
			if(TextUtils.isEmpty(cfg)) {
				final Map<String, String> mapValues = new HashMap<String, String>();

				AssistOverlay.collectFieldValues(rootNode, mapValues);
				config.applyValues(mapValues, false);
			}
			else {
				final JSONObject data = new JSONObject(cfg).getJSONObject("data");
				final Iterator<String> keys = data.keys();

				final Map<String, String> mapValues = new HashMap<String, String>();
				
				while (keys.hasNext()) {
					final String key = keys.next();
					mapValues.put(key, data.getString(key));
				}
				
				config.applyValues(mapValues, false);
			}
		}
		catch(Exception ex) {
		
		}
	}

	public Object getData() {
		return this.data;
	}

	/**
	 * Lines are joined without separators. Returns null when there is no file or reading fails,
	 * and an empty string for an empty file.
	 */
	public String readConfig() {
		String result = null;
		
		FileInputStream fis = null;
        BufferedReader reader = null;
        
        try {
        	final File cfg = getConfigFile();
        	
        	if(cfg != null) {
	            fis = new FileInputStream(cfg);
	            reader = new BufferedReader(new InputStreamReader(fis));
	            
	            StringBuffer buffer = new StringBuffer();
	            
	            while (true) {
	            	
	            	String s = reader.readLine();
	            	
	            	if (s != null) {
	            		buffer.append(s);
	            	}
	            	else {
	            		result = buffer.toString();
	            		break;
	            	}
	            }        		
        	}
        }
        catch(Exception ex) {
        
        }
        finally {
        	if(fis != null) {
        		try {
        			fis.close();
        		} catch (Exception e) {
				}
        	}
        	if(reader != null) try {reader.close();}catch(Exception ex) {}
        }

        return result;
	}

	public void notifyJsEvent(final String type, final String arg) {
		Log.i("NX", "ev:" + type + ";" + onWebViewJsEventId + ";" + getHandle());
		// Unlike load and close, this fires on every call and the id stays set.
		if(onWebViewJsEventId >= 0) {
			if (!TextUtils.isEmpty(type)) {
				final JSONObject jo = new JSONObject();
				try {
					jo.put("handle", getHandle());
					// Base64.DEFAULT wraps long output and ends with a newline; receivers must
					// allow for it.
					jo.put("id", new String(Base64.encode(type.getBytes(), Base64.DEFAULT)));
					jo.put("event", "jsevent");
					// A null arg throws here and is caught, so the event is sent without jsarg.
					jo.put("jsarg", new String(Base64.encode(arg.getBytes(), Base64.DEFAULT)));
				} catch (Exception e) {

				}

				AssistNative.notfiyEvent(onWebViewJsEventId, 2, jo.toString());
			}
		}
	}

	public void notifyClick(final String id) {
		if (onClickEventId >= 0) {
			if (!TextUtils.isEmpty(id)) {
				final JSONObject jo = new JSONObject();
				try {
					jo.put("handle", getHandle());
					jo.put("id", new String(Base64.encode(id.getBytes(), Base64.DEFAULT)));
					jo.put("event", "click");
					Log.i("NX", "obj==>" + jo.toString());
				} catch (Exception e) {

				}
				AssistNative.notfiyEvent(onClickEventId, 2, jo.toString());
			}
		}	
	}

	public void notifySelect(final String id, final int index, final boolean checked) {
		if (onSelectEventId >= 0) {
			if (!TextUtils.isEmpty(id)) {
				final JSONObject jo = new JSONObject();
				try {
					jo.put("handle", getHandle());
					jo.put("id", new String(Base64.encode(id.getBytes(), Base64.DEFAULT)));
					jo.put("event", "select");
					jo.put("arg1", index);
					// Sent as 1 or 0, not as a JSON boolean.
					jo.put("arg2", checked ? 1 : 0);
				} catch (Exception e) {

				}
				AssistNative.notfiyEvent(onSelectEventId, 3, jo.toString());
			}
		}	
	}

}
