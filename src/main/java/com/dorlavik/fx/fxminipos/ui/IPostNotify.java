/*
 * Lets a screen react to a server Response by its status code.
 */
package com.dorlavik.fx.fxminipos.ui;

import com.dorlavik.fx.fxminipos.bean.Response;

public interface IPostNotify {
    public boolean notifyCustomStatus(Response r);
}
