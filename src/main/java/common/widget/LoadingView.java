/*
 * Dialog whose only content is one ProgressBar; startAnim puts the bar in indeterminate mode so it
 * spins without progress values.
 */
package common.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载等待框
 */
public class LoadingView extends Dialog {
	private ProgressBar progressBar;

	public LoadingView(Context context, int theme) {
		super(context, theme);
		progressBar = new ProgressBar(context);
		setContentView(progressBar);
	}

	/** 开始转圈 */
	public void startAnim() {
		progressBar.setIndeterminate(true);
	}
}
