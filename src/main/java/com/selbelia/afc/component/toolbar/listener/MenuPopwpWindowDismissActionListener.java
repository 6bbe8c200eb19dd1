/*
 * Single-method callback for a menu's popup window being dismissed.
 */
package com.selbelia.afc.component.toolbar.listener;

/*
    功能：主标题-菜单 弹窗关闭监听
*/
public interface MenuPopwpWindowDismissActionListener {

    void onPopupWindowDismiss();
}
