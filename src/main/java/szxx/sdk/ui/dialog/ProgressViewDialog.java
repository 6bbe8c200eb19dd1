/*
 * Loading dialog that plays an animated GIF over a semi-transparent panel. Its content is built in
 * onCreate, on first show, from the context saved by the constructor. Touches outside do not
 * cancel it. Both setTitle overloads are overridden to do nothing, so any title passed to them is
 * ignored.
 */
package szxx.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import szxx.sdk.ui.dialog.pay.GifView;
import szxx.sdk.util.ResourceUtil;

public class ProgressViewDialog extends Dialog {

	private Context mContext;
	private View contentView;
	public ProgressViewDialog(Context context) {
		super(context, ResourceUtil.getIdByName(context, ResourceUtil.style, "loadingDialogStyle"));
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getIdByName(mContext, ResourceUtil.layout, "njbankdialog_progress_view_layout"), null);
		setContentView(contentView);
		GifView gifView=(GifView)contentView.findViewById(ResourceUtil.getIdByName(mContext, ResourceUtil.id, "gif1"));
		gifView.setMovieResource(ResourceUtil.getIdByName(mContext,ResourceUtil.drawable,"sxbank_loading"));

		LinearLayout ln = (LinearLayout) this.findViewById(ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_progress_view_layout"));
		// Drawable alpha runs from 0 to 255, so 150 leaves the panel background about 59% opaque.
		ln.getBackground().setAlpha(150);

		setCanceledOnTouchOutside(false);
	}

	@Override
	public void setTitle(CharSequence title) {

	}

	@Override
	public void setTitle(int titleId) {

	}
}
