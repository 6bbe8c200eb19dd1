/*
 * Callbacks for the confirm and cancel buttons, each given the dialog.
 */
package com.selbelia.afc.component.dialog;

public interface OnItemClickListener {
    void onClickComfirm(BaseDrawerDialog dialog);
    void onClickCancel(BaseDrawerDialog dialog);
}
