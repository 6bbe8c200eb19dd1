package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the runtime's plug-in base class: the runtime creates the plug-in, calls onStart once
 * with the app's context, then calls each JS method by name as method(IWebview, JSONArray).
 */
public class StandardFeature {

    private Context context;

    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
        context = pContext;
    }

    public Context getDPluginContext() {
        return context;
    }
}
