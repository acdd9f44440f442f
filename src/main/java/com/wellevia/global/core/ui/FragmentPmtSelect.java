/*
 * Lets the user choose between local payment and web payment for a pending purchase. On view init
 * it closes itself if the session has no user. Otherwise it sets a header whose close button
 * finishes the page, and fills the local option's icon and label from the PayInfo matching the
 * configured pay type. The two check boxes act as a radio pair, and isLocalP tracks the local box.
 * Confirm reads PayManager.pendingPayInfo and starts local pay with its fields or web pay with the
 * session's URL, then closes.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.init.PayManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentPmtSelect extends BaseLanguageFragment {
    
    private static final String TAG = "---FragmentPmtSelect---";

    @ViewMapping(str_ID = "global_lib_pmt_header", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;

    @ViewMapping(str_ID = "global_lib_local_p_im", type = "id")
    ImageView mLocalPayImv;

    @ViewMapping(str_ID = "global_lib_local_p_txt", type = "id")
    TextView mLocalPaytxt;
    
    @ViewMapping(str_ID = "global_local_p_check", type = "id")
    CheckBox mLocalPayChk;

    @ViewMapping(str_ID = "global_web_p_check", type = "id")
    CheckBox mWebPayChk;

    @ViewMapping(str_ID = "global_lib_p_confirm", type = "id")
    Button mPayConfirm;

    
    /**
     * Starts as true and afterwards follows only the local box's checked state.
     */
    private boolean isLocalP = true;

    @Override
    protected String getLayoutId() {
        return "global_fragment_pmt_confirm";
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {
        // check if userinfo is not null
        if (SdkSession.getInstance().getUserInfo() == null) {
            Logger.info(TAG + "empty userinfo invalid status, back");
            finishSelf();
            return;
        }
        mSdkHeadTitleView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_pay_title"));
        mSdkHeadTitleView.setRightVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {

            }

            @Override
            public void clickNavClose() {
                finishSelf();
            }
        });

        initLocalPUI();
    }

    private void initLocalPUI() {
        // The pay type from Constant selects a PayInfo, whose icon and text are resource names
        // resolved below.
        Constant.PayInfo payInfo = Constant.PayInfo.getPayInfoValue(Constant.getPayType(mActivity));

        mLocalPayImv.setImageResource(ResourceUtil.getDrawableId(mActivity, payInfo.getIcon()));
        mLocalPaytxt.setText(ResourceUtil.getString(mActivity, payInfo.getText()));

        mLocalPayChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forcing the clicked box on and the other off means a click never leaves the
                // clicked box unchecked, and at most one box stays checked.
                mLocalPayChk.setChecked(true);
                mWebPayChk.setChecked(false);
            }
        });

        mWebPayChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebPayChk.setChecked(true);
                mLocalPayChk.setChecked(false);
            }
        });
        
        // Clicking the web box unchecks the local box, which sets this flag to false through this
        // listener.
        mLocalPayChk.setOnCheckedChangeListener((buttonView, isChecked) -> isLocalP = isChecked);

        mPayConfirm.setOnClickListener(v -> {
            Logger.info(TAG + "isLocalP=" + isLocalP + " PayManager.pendingPayInfo=" + PayManager.pendingPayInfo);
            // With no pending purchase, confirm does nothing and the page stays open.
            if (PayManager.pendingPayInfo == null) {
                return;
            }
            if (isLocalP) {
                PayManager.startLocalPay(PayManager.pendingPayInfo.activity, PayManager.pendingPayInfo.serverId, PayManager.pendingPayInfo.roleId,
                        PayManager.pendingPayInfo.roleName, PayManager.pendingPayInfo.productId, PayManager.pendingPayInfo.productName,
                        PayManager.pendingPayInfo.price, PayManager.pendingPayInfo.extInfo, PayManager.pendingPayInfo.callback);
            } else {
                PayManager.startWebPay(SdkSession.getInstance().getWebPayUrl());
            }
            // The page closes after either payment path has been started.
            finishSelf();
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context configurationContext) {

    }
}
