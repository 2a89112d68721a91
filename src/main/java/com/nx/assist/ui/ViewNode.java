/*
 * Holds one node of a tree of UI controls built from a parsed description, each with a type
 * string, string attributes, child nodes and, once built, its Android view. Callers first link
 * nodes with addChild, then call createView on the root Window, which builds the views depth first
 * and wires click and selection callbacks that report to the root's AssistPanel. After that,
 * recursive walks read and write control state: saveViewState copies widget state back into the
 * attributes, applyValues and applyJsonValues push values in, queryValue and updateValue address a
 * control by id, and applyScale multiplies sizes. Every walk skips or quietly fails on nodes whose
 * view is still null.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.google.android.flexbox.FlexboxLayout;
import com.nx.assist.AssistOverlay;
import com.nx.assist.AssistCore;
import com.nx.baseui.X5WebView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each node is its own listener: it receives clicks on its Button view and selections from its
 * group or dropdown view, and forwards them with its id attribute to the root panel.
 */
public class ViewNode implements View.OnClickListener, OnItemSelectListener {
    /**
     * 父节点
     */
    protected ViewNode parent = null;
    /**
     * 节点类型
     */
    private String type = "";
    /**
     * 界面解析文档
     */
    private String path = "";
    /**
     * 对应ui的目录名
     */
    private String name = "";
    /**
     * Used only to construct views and to query the screen size in createView.
     */
    private Context context = null;
    /**
     * 子节点列表
     */
    protected List<ViewNode> children = new ArrayList<ViewNode>();
    /**
     * 节点属性列表
     */
    private Map<String, String> attributes = new HashMap<String, String>();
    /**
     * 资源所在的路径
     */
    private String rootDir = null;
    /**
     * 界面资源目录
     */
    private String resDir = "";
    /**
     * Set by createView just before the children are built. It stays null for unknown types, and
     * until createView has run.
     */
    private View view = null;

    /**
     * Picks the two directories from whether name is set. For example, with path "/a/b/c/ui.xml"
     * and an empty name, rootDir becomes "/a/b/c" and resDir becomes "/a/b/界面". With name "demo",
     * rootDir is "demo" and resDir is "/a/b/c".
     */
    public ViewNode(Context context, String name, String type, String path) {
        super();
        this.context = context;
        this.type = type;
        this.name = name;
        this.path = path;
        if (!TextUtils.isEmpty(this.name)) {
            rootDir = this.name;
            resDir = new File(path).getParent();
        } else {
            rootDir = new File(path).getParent();
            // If path has no parent directory, rootDir is null and new File(null) throws
            // NullPointerException. The exception is caught and resDir stays "", which turns off
            // the resDir lookups in loadBackground and the WebView branch.
            try {
                String parent = new File(rootDir).getParent();
                resDir = new File(parent, "界面").getAbsolutePath();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Overwrites any earlier value under the same name. Null values are stored as null, whereas
     * setAttributeOrEmpty stores "".
     */
    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * Returns the live map, so callers' edits change what a later createView or applyScale reads.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public List<ViewNode> getChildren() {
        return children;
    }

    public ViewNode getParent() {
        return parent;
    }

    /**
     * Follows parent links to the topmost node. onClick, onItemSelected and the WebView event id all
     * cast that node's view to AssistPanel, so the root must be a Window whose view has already
     * been created.
     */
    public ViewNode getRoot() {
        ViewNode root = this;
        ViewNode parent = root;
        while (parent != null) {
            root = parent;
            parent = root.getParent();
            if (parent == null) {
                break;
            }
        }
        return root;
    }

    public String getType() {
        return type;
    }

    /**
     * Builds this node's view by type, then builds and attaches the child views recursively, then
     * applies the enable, visibility and listener settings. An unknown type returns null and its
     * whole subtree is left unbuilt. The WebView branch blocks on a handler post, so this must not
     * run on the thread that handler serves.
     */
    public View createView() {
        View view = null;
        if (type.equals("Window")) {
            AssistPanel panel = new AssistPanel(context);
            view = panel;
            // Width and height default to match parent. Positive sizes are capped at the
            // shorter screen side. For example, on a 1080x2340 screen a width of 1500 and a height
            // of 2000 both become 1080.
            int width = getIntAttribute("width", LinearLayout.LayoutParams.MATCH_PARENT);
            int height = getIntAttribute("height", LinearLayout.LayoutParams.MATCH_PARENT);
            Point p = AssistCore.getScreenSize(context);
            int screenWidth = p.x;
            int screenHeight = p.y;
            // Keeps the shorter screen side in screenWidth, which is then the one cap for both
            // width and height.
            if (screenWidth > screenHeight) {
                screenWidth = screenHeight;
            }
            if (width > screenWidth) {
                width = screenWidth;
            }
            if (height > screenWidth) {
                height = screenWidth;
            }
            Drawable dg = loadBackground("background");
            if (dg != null) {
                view.setBackground(dg);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    width, height);
            // The panel is initialized with this node before any child view exists; loadConfig
            // runs only after the children are attached.
            panel.initialize(this);
            view.setLayoutParams(lp);
        } else if (type.equals("Page")) {
            PageView panel = new PageView(context);
            view = panel;
            String tag = getAttribute("title");
            // A missing title yields an empty name tag rather than null.
            panel.setNameTag(!TextUtils.isEmpty(tag) ? tag : "");
            Drawable drawable = loadBackground("background");
            if (drawable != null) {
                view.setBackground(drawable);
            } else {
                // 默认背景透明
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if (type.equals("LinearLayout")) {
            ItemContainer panel = new ItemContainer(context, this);
            view = panel;
            String align = getAttribute("align");
            if (!TextUtils.isEmpty(align)) {
                // Gravity is set only when align is given, so the container otherwise keeps its
                // own default.
                panel.setGravity(parseGravity(align));
            }
        } else if (type.equals("TextView")) {
            TextView textView = new TextView(context);
            view = textView;

            String txt = getAttribute("text");
            // -1 acts as "not set": any value of 0 or less leaves the platform text size. Positive
            // values are in sp.
            int textSize = getIntAttribute("textsize", -1);
            // 字体颜色
            int textColor = getColorAttribute("textcolor", Colors.littleBlack);
            String align = getAttribute("align");
            Drawable drawable = loadBackground("background");
            if (drawable != null) {
                textView.setBackground(drawable);
            } else {
                // 默认背景透明
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            // With no align, parseGravity returns LEFT|CENTER_VERTICAL.
            textView.setGravity(parseGravity(align));
            if (textSize > 0) {
                textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP, textSize);
            }

            textView.setText(txt);
            textView.setTextColor(textColor);
            // Wrap content is the default when width or height is absent or unparsable.
            int width = getIntAttribute("width", LinearLayout.LayoutParams.WRAP_CONTENT);
            int height = getIntAttribute("height", LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    width, height);
            textView.setLayoutParams(lp);
        } else if (type.equals("ComboBox")) {
            // The selection types get this node in their constructor; their enable state and
            // selection listener are set after their Option children are attached.
            view = new Dropdown(context, this);
        } else if (type.equals("Option")) {
            view = new OptionItem(context, this);
        } else if (type.equals("CheckBoxGroup")) {
            view = new CheckBoxGroup(context, this);
        } else if (type.equals("RadioGroup")) {
            view = new RadioGroup2(context, this);
        } else if (type.equals("EditText")) {
            EditText pad = new EditText(context);
            view = pad;
            // 默认为单行
            boolean singleLine = getBooleanAttribute("singleline", true);
            pad.setSingleLine(singleLine);
            // 多行
            if (!singleLine) {
                pad.setHorizontalScrollBarEnabled(false);
                pad.setNextFocusDownId(pad.getId());
            }
            // Codes: 0 is plain text, 1 is numbers and 2 is password, each with the multi-line
            // flag added when singleline is false. Any other code leaves the EditText's default
            // input type.
            int inputType = getIntAttribute("inputtype", 0);
            try {
                Log.i("NX", "inputType:" + inputType);
                if (inputType == 0) {
                    if (singleLine) {
                        pad.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_NORMAL);
                    } else {
                        pad.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    }
                } else if (inputType == 1) {
                    if (singleLine) {
                        // 纯数字输入
                        pad.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        pad.setInputType(InputType.TYPE_CLASS_NUMBER
                                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    }
                } else if (inputType == 2) {
                    // 密码显示
                    if (singleLine) {
                        pad.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        pad.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD
                                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    }
                }
            } catch (Exception ex) {
            }
            // The EditText takes its text from "text" and the Button takes its label from "title";
            // applyJsonValues and updateValue later set the text of both directly.
            String txt = getAttribute("text");

            int textSize = getIntAttribute("textsize", -1);
            // 字体颜色
            int textColor = getColorAttribute("textcolor", Colors.littleBlack);
            String align = getAttribute("align");
            Drawable drawable = loadBackground("background");
            if (drawable != null) {
                pad.setBackground(drawable);
            } else {
                // 默认背景
                pad.setBackgroundResource(R.drawable.draw_edittext);
            }
            pad.setGravity(parseGravity(align));
            if (textSize > 0) {
                pad.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            Log.i("NX", "text:" + txt + ";");
            pad.setText(txt);
            pad.setTextColor(textColor);
            int width = getIntAttribute("width", LinearLayout.LayoutParams.WRAP_CONTENT);
            int height = getIntAttribute("height", LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    width, height);
            pad.setLayoutParams(lp);
        } else if (type.equals("Button")) {
            TextView pad = new TextView(context);
            pad.setAllCaps(false);
            view = pad;
            // A default padding is written back into the attributes, not applied here, because
            // applyScale reads "padding" from the attributes later. parseRect reads "5,5,5,5" as
            // left, top, right and bottom.
            if (TextUtils.isEmpty(getAttribute("padding"))) {
                // 默认内边距:上下,左右
                setAttributeOrEmpty("padding", "5,5,5,5");
            }
            String btnText = getAttribute("title");
            int btnTextSize = getIntAttribute("textsize", -1);
            // Defaults differ from TextView: the text is white and, below, the alignment is
            // "center".
            int btnTextColor = getColorAttribute("textcolor", Color.WHITE);
            String btnAlign = getAttribute("align");
            Drawable drawable = loadBackground("background");
            if (drawable != null) {
                pad.setBackground(drawable);
            } else {
                // 默认背景
                pad.setBackgroundResource(R.drawable.draw_corn_btn);
            }
            // Clicks reach onClick on this node, which reports the node's id to the root panel.
            pad.setOnClickListener(this);
            if (TextUtils.isEmpty(btnAlign)) {
                btnAlign = "center";
            }
            pad.setGravity(parseGravity(btnAlign));
            if (btnTextSize > 0) {
                pad.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP, btnTextSize);
            }
            pad.setText(btnText);
            pad.setTextColor(btnTextColor);
            int btnW = getIntAttribute("width", LinearLayout.LayoutParams.WRAP_CONTENT);
            int btnH = getIntAttribute("height", LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(btnW,
                    btnH);
            pad.setLayoutParams(lp);
        } else if (type.equals("WebView")) {
            int width = getIntAttribute("width", LinearLayout.LayoutParams.WRAP_CONTENT);
            int height = getIntAttribute("height", LinearLayout.LayoutParams.WRAP_CONTENT);

            String url = getAttribute("url");
            String cssid = getAttribute("id");
            ViewSlot slot = new ViewSlot();
            if (!TextUtils.isEmpty(resDir) && !TextUtils.isEmpty(url)) {
                File page = new File(resDir, url);
                if (page.exists()) {
                    url = "file://" + page.getAbsolutePath();
                }
            }
            // 在主线程创建WebView,当前线程等待创建完成
            AssistOverlay.getInstance().getHandler().post(new WebViewLoader(this, cssid, width, height, url, slot));
            // Waiting on the slot's monitor until ready is true covers spurious wakeups. An
            // interrupt ends the wait early, and view is then whatever slot.view holds, possibly
            // null.
            synchronized (slot) {
                try {
                    while (!slot.ready) {
                        slot.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A null slot.view takes the early null return below, so no background is loaded for
            // it.
            view = slot.view;
            if (view != null) {
                Drawable drawable = loadBackground("background");
                if (drawable != null) {
                    view.setBackground(drawable);
                }
            }
        }
        // Returning null here means the parent's loop skips this node without attaching anything.
        if (view == null) {
            return null;
        }
        // The view is stored before the children are built, so each sync method can reach it
        // afterwards.
        this.view = view;
        if (children.size() > 0) {
            try {
                // getDeclaredMethod finds only an addView(View) declared on the view's own class,
                // not an inherited one. When it is missing, the exception is logged and no child
                // is built. An exception from one child's creation also stops the children after
                // it.
                Method addMethod = view.getClass().getDeclaredMethod(
                        "addView", View.class);
                for (int i = 0; i < children.size(); i++) {
                    ViewNode node = children.get(i);
                    View childView = node.createView();
                    if (childView != null) {
                        addMethod.invoke(view, childView);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i("NX", "err:" + ex.toString());
            }
        }
        // Window views get no enable or visibility handling. Instead the panel is measured and
        // configured once its pages are in place.
        if (type.equals("Window")) {
            AssistPanel panel = (AssistPanel) view;
            panel.onHeightMeasured(0);
            panel.loadConfig(this);
        } else {
            try {
                // Group types take the enable flag through setEnableEx and register this node for
                // item selections. Every other type uses setEnabled.
                boolean enable = getBooleanAttribute("enable", true);
                if (type.equals("CheckBoxGroup")) {
                    CheckBoxGroup cbg = (CheckBoxGroup) this.view;
                    cbg.setEnableEx(enable);
                    cbg.setOnItemSelectListener(this);
                } else if (type.equals("RadioGroup")) {
                    RadioGroup2 group = (RadioGroup2) this.view;
                    group.setEnableEx(enable);
                    group.setOnItemSelectListener(this);
                } else if (type.equals("ComboBox")) {
                    Dropdown dropdown = (Dropdown) this.view;
                    dropdown.setEnableEx(enable);
                    dropdown.setOnItemSelectListener(this);
                } else {
                    this.view.setEnabled(enable);
                }
            } catch (Exception ex) {
            }
            try {
                // Only the View constants 0 (VISIBLE), 4 (INVISIBLE) and 8 (GONE) are applied.
                // Other numbers, and unparsable text that falls back to VISIBLE, change nothing.
                int showType = getIntAttribute("showtype", View.VISIBLE);
                if (showType == View.GONE || showType == View.INVISIBLE || showType == View.VISIBLE) {
                    view.setVisibility(showType);
                }
            } catch (Exception ex) {
            }
        }
        return view;
    }

    public View getView() {
        return view;
    }

    public String getRootDir() {
        return rootDir;
    }

    /**
     * Copies current widget state back into attributes: EditText text escaped with escapeJson, and
     * the selected index of ComboBox and RadioGroup, as strings. Only nodes whose view exists
     * record state, and every child is visited regardless.
     */
    protected void saveViewState() {
        getAttribute("id");
        if (view != null && !TextUtils.isEmpty("id")) {
            if (type.equals("EditText")) {
                String txt = ((EditText) view).getText().toString();
                setAttributeOrEmpty("text", AssistCore.escapeJson(txt));
            } else if (type.equals("ComboBox") || type.equals("RadioGroup")) {
                int sel = 0;
                if (type.equals("ComboBox")) {
                    sel = ((Dropdown) view).getSelected();
                } else {
                    sel = ((RadioGroup2) view).getSelectedIndex();
                }
                setAttributeOrEmpty("select",
                        String.valueOf(sel));
            } else if (type.equals("CheckBoxGroup")) {
                CheckBoxGroup cbg = (CheckBoxGroup) view;
                try {
                    List<Integer> l = cbg.getCheckedIndices();
                    // Joins the checked indices with "@" and no trailing separator. For example,
                    // [0, 2, 3] gives "0@2@3", and an empty list gives "", which is stored as "".
                    String vs = "";
                    for (int i = 0; i < l.size(); i++) {
                        vs += l.get(i);
                        if (i == l.size() - 1) {
                            break;
                        }
                        vs += "@";
                    }
                    setAttributeOrEmpty("select", vs);
                } catch (Exception ex) {
                }
            }
        }
        for (ViewNode child : children) {
            child.saveViewState();
        }
    }

    /**
     * The id may be null when the node has none; it is passed on unchanged.
     */
    @Override
    public void onClick(View v) {
        String id = getAttribute("id");
        ((AssistPanel) getRoot().view).notifyClick(id);
    }

    /**
     * Converts an "a|b" alignment string into Gravity bits. Null or empty gives
     * LEFT|CENTER_VERTICAL; otherwise the bits start at 0, so unknown tokens alone give 0.
     * "center" replaces the bits gathered so far: "left|center" gives CENTER, but "center|left"
     * gives CENTER|LEFT.
     */
    private int parseGravity(String align) {
        int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        if (!TextUtils.isEmpty(align)) {
            // right|top
            String[] aligns = align.split("\\|");
            gravity = 0;
            for (String al : aligns) {
                if (al.equals("center")) {
                    gravity = Gravity.CENTER;
                    continue;
                }
                if (al.equals("center_vertical")) {
                    gravity |= Gravity.CENTER_VERTICAL;
                    continue;
                }
                if (al.equals("center_horizontal")) {
                    gravity |= Gravity.CENTER_HORIZONTAL;
                    continue;
                }
                if (al.equals("left")) {
                    gravity |= Gravity.LEFT;
                    continue;
                }
                if (al.equals("top")) {
                    gravity |= Gravity.TOP;
                    continue;
                }
                if (al.equals("right")) {
                    gravity |= Gravity.RIGHT;
                    continue;
                }
                if (al.equals("bottom")) {
                    gravity |= Gravity.BOTTOM;
                    continue;
                }
            }
        }
        return gravity;
    }

    /**
     * left,top,right,bottom
     */
    private Rect parseRect(String keyPadding) {
        // Returns null only for a null or empty string. A string without exactly four comma parts
        // gives an all-zero Rect, and each unparsable part becomes 0. For example, "1,x,3,4" gives
        // left 1, top 0, right 3 and bottom 4.
        Rect padding = null;
        if (!TextUtils.isEmpty(keyPadding)) {
            padding = new Rect();
            String[] sh = keyPadding.split(",");
            if (sh.length == 4) {
                int[] pads = new int[4];
                for (int i = 0; i < pads.length; i++) {
                    try {
                        pads[i] = Integer.parseInt(sh[i]);
                    } catch (Exception ex) {

                    }
                }
                padding.left = pads[0];
                padding.top = pads[1];
                padding.right = pads[2];
                padding.bottom = pads[3];
            }
        }
        return padding;
    }

    /**
     * Enforces the nesting rules: Window takes only Page, Page and LinearLayout take anything but
     * Page and Window, and the three group types take only Option. Every other type accepts
     * nothing. The parent link is set even when the child is rejected and false is returned.
     */
    protected boolean addChild(ViewNode subNode) {
        if (subNode != null) {
            subNode.setParent(this);
            String subType = subNode.getType();
            if (type.equals("Window")) {
                if (subType.equals("Page")) {
                    children.add(subNode);
                    return true;
                }
            } else if (type.equals("Page") || type.equals("LinearLayout")) {
                if (!subType.equals("Page") && !subType.equals("Window")) {
                    children.add(subNode);
                    return true;
                }
            } else if (type.equals("ComboBox") || type.equals("CheckBoxGroup") || type.equals("RadioGroup")) {
                if (subType.equals("Option")) {
                    children.add(subNode);
                    return true;
                }
            }
        }
        return false;
    }

    protected void setParent(ViewNode parent) {
        this.parent = parent;
    }

    /**
     * Null or empty values are stored as "", so the key exists afterwards.
     */
    public void setAttributeOrEmpty(String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            attributes.put(name, value);
        } else {
            attributes.put(name, "");
        }
    }

    /**
     * A missing, empty or unparsable value gives defVal; for example "12px" gives defVal and "12"
     * gives 12.
     */
    public int getIntAttribute(String name, int defVal) {
        int val = defVal;
        try {
            String s = attributes.get(name);
            if (!TextUtils.isEmpty(s)) {
                val = Integer.parseInt(s);
            }
        } catch (Exception e) {

        }
        return val;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * Looks up this node's JSON object by id. It updates width and height attributes, background
     * and text color, then applies per-type values from "value" before recursing into all
     * children. JSONObject.getString throws for a missing key, so each field is read in its own
     * try and stays null when absent.
     */
    protected void applyJsonValues(Map<String, JSONObject> valMap, boolean ignoreEmpty) {
        String id = getAttribute("id");
        if (view != null && !TextUtils.isEmpty("id")) {
            JSONObject jo = valMap.get(id);
            if (jo != null) {
                try {
                    String w = jo.getString("width");
                    if (!TextUtils.isEmpty(w)) {
                        setAttributeOrEmpty("width", w);
                    }

                } catch (Exception ex) {

                }
                try {
                    String h = jo.getString("height");
                    if (!TextUtils.isEmpty(h)) {
                        setAttributeOrEmpty("height", h);
                    }

                } catch (Exception ex) {

                }

                String edtVal = null;
                try {
                    edtVal = jo.getString("value");
                } catch (Exception ex) {

                }
                String bgVal = null;
                try {
                    bgVal = jo.getString("background");
                } catch (Exception ex) {

                }
                String colorVal = null;
                try {
                    colorVal = jo.getString("textcolor");
                } catch (Exception ex) {

                }
                // Width and height are read back from the attributes, so a JSON size just stored,
                // or an earlier one, wins over WRAP_CONTENT.
                int w = getIntAttribute("width", LinearLayout.LayoutParams.WRAP_CONTENT);
                int h = getIntAttribute("height", LinearLayout.LayoutParams.WRAP_CONTENT);
                if (!TextUtils.isEmpty(bgVal)) {
                    attributes.put("background", bgVal);
                    Drawable drawable = loadBackground("background");
                    if (drawable != null) {
                        view.setBackground(drawable);
                    }
                }
                if (!TextUtils.isEmpty(colorVal)) {
                    attributes.put("textcolor", colorVal);
                    // A color that is not "#" plus hex falls back to littleBlack here, even though
                    // the attribute was replaced.
                    int textColor = getColorAttribute("textcolor", Colors.littleBlack);
                    try {
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(textColor);
                        }
                    } catch (Exception ex) {

                    }
                }
                if (type.equals("LinearLayout")) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
                    view.setLayoutParams(lp);
                } else if (type.equals("Button") || type.equals("TextView") || type.equals("EditText")) {
                    TextView ev = (TextView) view;
                    if (edtVal != null) {
                        ev.setText(edtVal);
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
                    view.setLayoutParams(lp);
                } else if (type.equals("ComboBox") || type.equals("RadioGroup")) {
                    int index = 0;
                    if (edtVal != null) {
                        try {
                            index = Integer.parseInt(edtVal);
                        } catch (Exception ex) {

                        }
                        if (type.equals("ComboBox")) {
                            Dropdown d = (Dropdown) view;
                            d.setSelected(index);
                            view.setLayoutParams(new LinearLayout.LayoutParams(w, h));
                        } else {
                            RadioGroup2 g = (RadioGroup2) view;
                            g.setSelectedIndex(index);
                            view.setLayoutParams(new FlexboxLayout.LayoutParams(w, h));
                        }
                    }
                } else if (type.equals("CheckBoxGroup")) {
                    CheckBoxGroup cbg = (CheckBoxGroup) view;
                    // With ignoreEmpty and no value, uncheckAll runs and the split on null throws,
                    // which leaves every item unchecked. Each unparsable entry checks index 0.
                    if (!TextUtils.isEmpty(edtVal) || ignoreEmpty) {
                        cbg.uncheckAll();
                        try {
                            String[] vs = edtVal.split("@");
                            for (int i = 0; i < vs.length; i++) {
                                int index = 0;
                                try {
                                    index = Integer.parseInt(vs[i]);
                                } catch (Exception ex) {

                                }
                                cbg.checkItem(index);
                            }
                        } catch (Exception ex) {

                        }
                    }
                    Log.i("NX", "checkbox=>" + cbg.toString());
                } else if (type.equals("WebView")) {
                    X5WebView webView = (X5WebView) view;
                    // A WebView takes "value" as its URL and falls back to "url" when value is
                    // missing or empty.
                    if (TextUtils.isEmpty(edtVal)) {
                        try {
                            edtVal = jo.getString("url");
                        } catch (Exception ex) {

                        }
                    }
                    if (!TextUtils.isEmpty(edtVal)) {
                        webView.loadUrl(edtVal);
                    }
                }
            }
        }
        for (ViewNode child : children) {
            child.applyJsonValues(valMap, ignoreEmpty);
        }
    }

    /**
     * Only "#" followed by hex digits is parsed, with the "#" stripped before parseHex. Names like
     * "red" or a malformed value give defVal.
     */
    public int getColorAttribute(String name, int defVal) {
        int val = defVal;
        try {
            String s = attributes.get(name);
            if (!TextUtils.isEmpty(s)) {
                if (s.matches("^#[A-Fa-f0-9]+$")) {
                    //注意必须去掉#号
                    val = AssistCore.parseHex(s.replaceAll("^#", ""));
                }
            }
        } catch (Exception e) {

        }
        return val;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" ignoring case, so any other non-empty text
     * gives false rather than defVal.
     */
    public boolean getBooleanAttribute(String name, boolean defVal) {
        boolean val = defVal;
        try {
            String s = attributes.get(name);
            if (!TextUtils.isEmpty(s)) {
                val = Boolean.parseBoolean(s);
            }
        } catch (Exception e) {

        }
        return val;
    }

    /**
     * 加载背景(图片/颜色)
     */
    protected Drawable loadBackground(String attName) {
        Drawable drawable = null;
        String bg = attributes.get(attName);
        if (!TextUtils.isEmpty(bg)) {
            if (new File(bg).exists()) {
                //绝对路径
                return AssistCore.loadDrawableFromFile(bg);
            } else if (!TextUtils.isEmpty(resDir)) {
                //相对于资源目录
                String res = resDir + "/";
                res += bg;
                if (new File(res).exists()) {
                    drawable = AssistCore.loadDrawableFromFile(res);
                    return drawable;
                }
            }
            if (bg.matches("^#[A-Fa-f0-9]+$")) {
                int color = AssistCore.parseHex(bg.replaceAll("^#", ""));
                drawable = new ColorDrawable(color);
            } else if (bg.startsWith("http:")) {
                drawable = AssistCore.loadDrawableFromUrl(bg);
            } else {
                drawable = AssistCore.loadImageFromZip(path, "res/" + bg);
            }
        }
        return drawable;
    }

    /**
     * Pushes plain string values keyed by id, visiting every child afterwards. Unlike
     * applyJsonValues, a node needs a non-empty id, and ComboBox and RadioGroup move to index 0
     * even when their id has no value or an unparsable one.
     */
    protected void applyValues(Map<String, String> valMap, boolean ignoreEmpty) {
        String id = getAttribute("id");
        if (view != null && !TextUtils.isEmpty(id)) {
            String value = valMap.get(id);
            if (type.equals("EditText")) {
                EditText ev = (EditText) view;
                Log.i("NX", "txt:" + value);
                // A missing key gives null here, which clears the field's text.
                ev.setText(value);
            } else if (type.equals("ComboBox") || type.equals("RadioGroup")) {
                int index = 0;
                try {
                    index = Integer.parseInt(value);
                } catch (Exception ex) {

                }
                if (type.equals("ComboBox")) {
                    Dropdown d = (Dropdown) view;
                    d.setSelected(index);
                } else {
                    RadioGroup2 g = (RadioGroup2) view;
                    g.setSelectedIndex(index);
                }
            } else if (type.equals("CheckBoxGroup")) {
                CheckBoxGroup cbg = (CheckBoxGroup) view;
                if (!TextUtils.isEmpty(value) || ignoreEmpty) {
                    cbg.uncheckAll();
                    try {
                        String[] vs = value.split("@");
                        for (int i = 0; i < vs.length; i++) {
                            int index = 0;
                            try {
                                index = Integer.parseInt(vs[i]);
                            } catch (Exception ex) {

                            }
                            cbg.checkItem(index);
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        }
        for (ViewNode child : children) {
            child.applyValues(valMap, ignoreEmpty);
        }
    }

    /**
     * Depth-first search that returns the first non-null result, checking this node before its
     * children. A node matches when its non-empty id equals controlID and either its type equals
     * controlType or isControl is non-zero. In that case controlType picks the read: "View" with 1
     * returns the visibility number, for example "0" when visible, and with 2 returns "1" or "0"
     * for enabled.
     */
    protected String queryValue(String controlType, String controlID, int isControl) {
        if (!TextUtils.isEmpty(controlType) && !TextUtils.isEmpty(controlID)) {
            try {
                String id = getAttribute("id");
                //如果同type也匹配,或者仅仅id匹配
                if (!TextUtils.isEmpty(id) && (controlType.equals(type) || (isControl != 0)) && controlID.equals(id)) {
                    if (controlType.equals("View")) {
                        if (isControl == 1) {
                            return Integer.toString(view.getVisibility());
                        } else if (isControl == 2) {
                            return view.isEnabled() ? "1" : "0";
                        }
                    } else if (controlType.equals("Button")) {
                        TextView btn = (TextView) view;
                        return btn.getText().toString();
                    } else if (controlType.equals("EditText")) {
                        EditText edt = (EditText) view;
                        return edt.getText().toString();
                    } else if (controlType.equals("TextView")) {
                        TextView edt = (TextView) view;
                        return edt.getText().toString();
                    } else if (controlType.equals("ComboBox") || controlType.equals("RadioGroup")) {
                        int sel = 0;
                        if (controlType.equals("ComboBox")) {
                            sel = ((Dropdown) view).getSelected();
                        } else {
                            sel = ((RadioGroup2) view).getSelectedIndex();
                        }
                        return Integer.toString(sel);
                    } else if (controlType.equals("CheckBoxGroup")) {
                        CheckBoxGroup cbg = (CheckBoxGroup) view;
                        List<Integer> l = cbg.getCheckedIndices();
                        String vs = "";
                        for (int i = 0; i < l.size(); i++) {
                            vs += l.get(i);
                            if (i != (l.size() - 1)) {
                                vs += "@";
                            }
                        }
                        return vs;
                    }
                }
            } catch (Exception ex) {

            }
            for (ViewNode child : children) {
                String value = child.queryValue(controlType, controlID, isControl);
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same matching as queryValue but does not stop at a match: every matching node in
     * the subtree is updated. Empty controlType or controlID does nothing and skips the children.
     */
    protected void updateValue(String controlType, String controlID, String value, int isControl) {
        if (!TextUtils.isEmpty(controlType) && !TextUtils.isEmpty(controlID)) {
            try {
                String id = getAttribute("id");
                //如果同type也匹配,或者仅仅id匹配
                if (!TextUtils.isEmpty(id) && (controlType.equals(type) || (isControl != 0)) && controlID.equals(id)) {
                    if (controlType.equals("View")) {
                        // Unparsable text leaves -1, which is not a visibility constant and counts
                        // as enabled. So "0" disables the control, while "1" and "abc" enable it.
                        int visible = -1;
                        try {
                            visible = Integer.parseInt(value);
                        } catch (Exception ex) {

                        }
                        if (isControl == 1) {
                            if (visible == View.GONE || visible == View.VISIBLE || visible == View.INVISIBLE) {
                                view.setVisibility(visible);
                            }
                        } else if (isControl == 2) {
                            boolean enable = visible != 0;
                            if (type.equals("CheckBoxGroup")) {
                                ((CheckBoxGroup) this.view).setEnableEx(enable);
                            } else if (type.equals("RadioGroup")) {
                                ((RadioGroup2) this.view).setEnableEx(enable);
                            } else if (type.equals("ComboBox")) {
                                ((Dropdown) this.view).setEnableEx(enable);
                            } else {
                                this.view.setEnabled(enable);
                            }
                        }
                    } else if (controlType.equals("Button")) {
                        TextView btn = (TextView) view;
                        // A null value throws here; the exception is logged by the outer catch,
                        // and the children are still visited.
                        btn.setText(value.toString());
                    } else if (controlType.equals("EditText")) {
                        EditText edt = (EditText) view;
                        edt.setText(value);
                    } else if (controlType.equals("TextView")) {
                        TextView edt = (TextView) view;
                        edt.setText(value);
                    } else if (controlType.equals("ComboBox")) {
                        Dropdown ddb = (Dropdown) view;
                        try {
                            int index = Integer.parseInt(value);
                            ddb.setSelected(index);
                        } catch (Exception ex) {

                        }
                    } else if (controlType.equals("RadioGroup")) {
                        RadioGroup2 g = (RadioGroup2) view;
                        try {
                            int index = Integer.parseInt(value);
                            g.setSelectedIndex(index);
                        } catch (Exception ex) {

                        }
                    } else if (controlType.equals("CheckBoxGroup")) {
                        CheckBoxGroup cbg = (CheckBoxGroup) view;
                        try {
                            // All items are cleared first. An unparsable entry stops the loop,
                            // keeping only the entries checked before it.
                            cbg.uncheckAll();
                            String[] vs = value.split("@");
                            for (String s : vs) {
                                cbg.checkItem(Integer.parseInt(s));
                            }
                        } catch (Exception ex) {

                        }
                    } else if (controlType.compareTo("WebView") == 0) {
                        // For a WebView, isControl 1 registers a non-negative JavaScript event id
                        // on the root panel, and 2 loads value as a URL.
                        if (isControl == 1) {
                            int onJsID = -1;
                            try {
                                onJsID = Integer.parseInt(value);
                            } catch (Exception ex) {

                            }
                            if (onJsID >= 0) {
                                AssistPanel panel = (AssistPanel) getRoot().view;
                                panel.setOnWebViewJsEventID(onJsID);
                            }
                        } else if (isControl == 2) {
                            X5WebView wbv = (X5WebView) view;
                            if (wbv != null) {
                                wbv.loadUrl(value);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Log.i("NX", "tag1 err:" + ex.toString());
            }
            for (ViewNode child : children) {
                child.updateValue(controlType, controlID, value, isControl);
            }
        }
    }

    /**
     * Multiplies margins and padding from the attributes, and positive layout width and height, by
     * scale. MATCH_PARENT and WRAP_CONTENT stay as they are. For example, scale 2 with width 100
     * and margin "1,2,3,4" gives width 200 and margins 2,4,6,8. Sizes come from the current layout
     * params, so a second call doubles them again.
     */
    public void applyScale(int scale) {
        try {
            // Views whose layout params are not LinearLayout.LayoutParams throw here; the node is
            // left unchanged, but its children are still scaled.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            String keyPadding = getAttribute("padding");
            String keyMargin = getAttribute("margin");
            Rect margins = parseRect(keyMargin);
            if (margins != null) {
                layoutParams.setMargins(margins.left * scale, margins.top * scale, margins.right * scale, margins.bottom * scale);
            }
            Rect padding = parseRect(keyPadding);
            // ComboBox views keep their own padding.
            if (padding != null && !type.equals("ComboBox")) {
                view.setPadding(padding.left * scale, padding.top * scale, padding.right * scale, padding.bottom * scale);
            }
            //width,height=-1/-2,>0
            ViewNode parent = getParent();
            // A parent that is a Page, or whose orientation is anything but HORIZONTAL, stacks children
            // vertically, so a match-parent height gets weight 1. Under a HORIZONTAL parent,
            // or with no parent, a match-parent width gets it instead.
            int orientType = 1;
            if (parent != null && (parent.getType().equals("Page") || parent.getIntAttribute("orientation", LinearLayout.VERTICAL) != LinearLayout.HORIZONTAL))
                orientType = 1;
            else
                orientType = 0;
            int w = view.getLayoutParams().width;
            int h = view.getLayoutParams().height;
            if (orientType != 0) {
                if (h == LinearLayout.LayoutParams.MATCH_PARENT) {
                    layoutParams.weight = 1.0f;
                }
            } else {
                if (w == LinearLayout.LayoutParams.MATCH_PARENT) {
                    layoutParams.weight = 1.0f;
                }
            }
            h = h > 0 ? h * scale : h;
            w = w > 0 ? w * scale : w;
            layoutParams.width = w;
            layoutParams.height = h;
            view.setLayoutParams(layoutParams);
        } catch (Exception ex) {

        }
        for (ViewNode child : children) {
            child.applyScale(scale);
        }
    }

    /**
     * A WebView that can go back steps back and returns true. Otherwise only the first child is
     * asked and its answer returned, so a back action reaches only WebViews along the chain of
     * first children. A node with no children returns false.
     */
    public boolean goBack() {
        boolean done = false;
        if (getType().compareTo("WebView") == 0) {
            X5WebView wbView = (X5WebView) this.getView();
            if (wbView != null) {
                done = wbView.canGoBack();
                if (done) {
                    wbView.goBack();
                    return done;
                }
            }
        }
        // 只交给第一个子节点处理
        for (ViewNode child : children) {
            done = child.goBack();
            break;
        }
        return done;
    }

    /**
     * Called by the group and dropdown views this node registered with in createView. Forwards the
     * node's id, the item index and the checked flag to the root panel.
     */
    @Override
    public void onItemSelected(int index, boolean checked) {
        String id = getAttribute("id");
        AssistPanel panel = (AssistPanel) getRoot().view;
        panel.notifySelect(id, index, checked);
    }

    /**
     * Hands the WebView from the creating code back to the thread blocked in createView.
     * createView reads both fields only while holding this object's monitor.
     */
    class ViewSlot {
        public View view = null;
        boolean ready = false;
    }
}
