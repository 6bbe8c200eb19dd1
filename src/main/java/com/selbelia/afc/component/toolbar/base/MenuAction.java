/*
 * Contract for a menu component that builds a folded and an unfolded menu view and takes two
 * callbacks, one for menu clicks and one for its popup window closing.
 */
package com.selbelia.afc.component.toolbar.base;

import android.view.View;

import com.selbelia.afc.component.toolbar.listener.MenuActionListener;
import com.selbelia.afc.component.toolbar.listener.MenuPopwpWindowDismissActionListener;

/*
    功能：主标题-菜单 接口类
*/
public interface MenuAction {

    View inflateMenuView();

    View inflateUnfoldMenuView();

    void setOnMenuActionLinstener(MenuActionListener menuActionListener);

    void setOnMenuPopwpWindowDismissActionListener(MenuPopwpWindowDismissActionListener popwpWindowDismissActionListener);
}
