/*
 * Shows a modal loading indicator. The constructors look up a style resource by name and drop the
 * title bar. `onCreate` inflates the layout and finds the progress bar. `show()` runs `WindowUtil`
 * steps around displaying the window and starts the bar, and `dismiss()` stops it.
 */
package com.wellevia.global.base.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.util.WindowUtil;

public class LoadingDialog extends Dialog {

    private Activity mContext;
    private ProgressBar mProgressBar;

    public interface OnKeyCancelListener {
        void cancel(int phase);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public LoadingDialog(Context context) {
        this(context, ResourceUtil.getStyleId(context, "style_load_dialog"));
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param theme  主题
     */
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an `Activity`; any other `Context` makes this cast throw
        // `ClassCastException`.
        this.mContext = (Activity) context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // mProgressBar is assigned only in onCreate, which the first show() triggers; a dialog
        // never shown has none to stop.
        if (mProgressBar != null) {
            mProgressBar.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(mContext, "base_load_dialog"));
        mProgressBar = findViewById(ResourceUtil.getId(mContext, "base_progress_bar"));
    }

    @Override
    public void show() {
        Window window = getWindow();
        // `WindowUtil`'s prepare and configure steps run before the window is shown, and its
        // `afterShow` step only after it.
        WindowUtil.prepareWindow(window);
        WindowUtil.configureWindow(window);

        super.show();
        // The first `super.show()` runs `onCreate`, so `mProgressBar` is already assigned when it
        // is started here.
        mProgressBar.show();

        WindowUtil.afterShow(window);
    }

}
