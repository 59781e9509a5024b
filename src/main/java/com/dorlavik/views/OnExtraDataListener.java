/*
 * Callback that returns an untyped map of extra data to its caller.
 */
package com.dorlavik.views;

import java.util.Map;

public interface OnExtraDataListener {
    public Map getExtraData();
}
