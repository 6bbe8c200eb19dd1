/*
 * Menu click callback whose onClick does nothing unless a subclass overrides it.
 */
package com.selbelia.afc.component.toolbar.listener;

import android.view.View;

/*
    功能：主标题-菜单监听
*/
public class MenuActionListener {

    public void onClick(View view) {}
}
