/*
 * Collects an activation code from the player, checks it with the back end through
 * AccessTokenRequester.checkActivateCode, and reports each open, click and verify outcome to
 * CdkStatistics. The caller sets the static listener with setListener and starts the screen with
 * an intent from createIntent; the extras decide whether this is the first screen or the retry
 * screen. A passed code finishes the screen and then calls onPassed. The back key and the close
 * button both go through onBackPressed. A failed check keeps the screen open and shows the message
 * so the player can try again.
 */
package com.wellevia.global.core.cdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.cdk.stats.CdkStatistics;
import com.wellevia.global.core.login.observer.base.VerifyCallback;
import com.wellevia.global.core.net.AccessTokenRequester;

/**
 * The activation-code screen: the player types a code and the back end checks it. A code that
 * passes ends in Listener.onPassed; closing the screen ends in onClosed. Opened after a failed
 * check (a message given) it is the retry screen and shows that message.
 */
public class ActivateCodeActivity extends Activity {
    /**
     * Static so the caller can set it before the screen exists. It is called without a null check,
     * so setListener must come before the screen can finish.
     */
    private static Listener sListener;
    private String mUid;
    private String mChannel;
    private boolean mRetry;
    private EditText mCodeView;
    private TextView mMessageView;

    public interface Listener {
        void onPassed();

        void onClosed();
    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    public static Intent createIntent(Activity activity, String uid, String cdKey, String channel, int code, String msg) {
        return new Intent(activity, ActivateCodeActivity.class).putExtra("uid", uid).putExtra("cdKey", cdKey)
                .putExtra("channel", channel).putExtra("code", code).putExtra("msg", msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "global_activity_activate_code"));
        GlobalSDKPlatform.applyNavigationBar(this);
        Intent intent = getIntent();
        mUid = intent.getStringExtra("uid");
        mChannel = intent.getStringExtra("channel");
        // A null or empty msg gives the first screen; any text, such as the message a failed check
        // passes in, gives the retry screen.
        mRetry = !TextUtils.isEmpty(intent.getStringExtra("msg"));
        mCodeView = findViewById(ResourceUtil.getId(this, "global_cdk_code"));
        mMessageView = findViewById(ResourceUtil.getId(this, "global_cdk_message"));
        mCodeView.setText(intent.getStringExtra("cdKey"));
        mMessageView.setText(intent.getStringExtra("msg"));
        findViewById(ResourceUtil.getId(this, "global_cdk_submit")).setOnClickListener(v -> submit());
        findViewById(ResourceUtil.getId(this, "global_cdk_close")).setOnClickListener(v -> onBackPressed());
        if (mRetry) {
            // The code extra is read only here and is reported as text: code 3 gives "3", and an
            // intent without it gives "-1".
            CdkStatistics.getInstance().reportOpenRetryView(this, String.valueOf(intent.getIntExtra("code", -1)));
        } else {
            CdkStatistics.getInstance().reportOpenCdkView(this);
        }
    }

    private void submit() {
        if (mRetry) {
            CdkStatistics.getInstance().reportClickRetry(this);
        } else {
            CdkStatistics.getInstance().reportClickSubmit(this);
        }
        final String cdKey = mCodeView.getText().toString().trim();
        AccessTokenRequester.checkActivateCode(this, mUid, cdKey, mChannel, false, new VerifyCallback<ActivateCodeKg>(this) {
            @Override
            protected void onSuccess(ActivateCodeKg result) {
                // Kg 1 means the user still needs a code, so it goes to onError with the alert
                // message and the screen stays open.
                if (result.getKg() == 1) {
                    onError(result.getKg(), result.getAlertMessage());
                    return;
                }
                CdkStatistics.getInstance().reportVerifySuccess(mContext, mUid, cdKey);
                // Finishing first means the listener acts after the screen has already been asked
                // to close.
                finish();
                sListener.onPassed();
            }

            @Override
            protected void onError(int errorCode, String message) {
                // Error -1 shows the local timeout text instead of the back end's message; kg 1
                // from onSuccess keeps its alert message.
                if (errorCode == -1) {
                    message = ResourceUtil.getString(mContext, "global_cdk_timeout");
                }
                CdkStatistics.getInstance().reportVerifyFail(mContext, mUid, cdKey, message);
                mMessageView.setText(message);
            }
        });
    }

    /** The back key and the close button close the screen without a code. */
    @Override
    public void onBackPressed() {
        CdkStatistics.getInstance().reportClickClose(this);
        finish();
        sListener.onClosed();
    }
}
