/*
 * Contract for a component that builds and returns its content view.
 */
package com.selbelia.afc.component.toolbar.base;

import android.view.View;

/*
    功能：子标题-内容 接口类
*/
public interface ContentAction {

    View inflateContentView();
}
