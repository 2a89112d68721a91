/*
 * Each constant matches one create method of ViewFactory, from createTextView to createWebView.
 */
package com.nx.baseui;

/**
 * The widget class a layer view was created as. The kinds made as TextViews come first, up to
 * BUTTON, because UiLayoutManager compares ordinals.
 */
enum ViewType
{
	TEXT_VIEW, EDIT_TEXT, BUTTON, CHECK_BOX, RADIIO_GROUP, SPINNER, LINE, IMAGE_VIEW, WEB_VIEW
}
