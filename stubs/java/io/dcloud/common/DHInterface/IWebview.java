package io.dcloud.common.DHInterface;

import android.app.Activity;

/**
 * Stand-in for the runtime's web view handle that plug-in methods receive: the host activity, and
 * the page that runs the JavaScript a plug-in sends back.
 */
public interface IWebview {

    Activity getActivity();

    void evalJS(String js);
}
