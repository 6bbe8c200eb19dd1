/*
 * Callback that the error dialogs invoke after their confirm button dismisses them.
 */
package szxx.sdk.ui.dialog;

public interface OnEnterBtnListener {

	public void onBtnListener();
}
