package com.nx.assist;

import com.aiwancoc.com.zsb.R;

/** The app's R.string values under the names the engine code uses. */
public final class L {
    public static final int engver_version = R.string.engver_version;
}
