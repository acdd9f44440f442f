/*
 * On each alarm broadcast, reads the cached init config and asks InitAssistPlatform to schedule
 * role-login recording again from it, with no callback, but only when the config exists and its
 * role-login flag is 1.
 */
package com.wellevia.global.core.moudle.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.init.InitAssistPlatform;
import com.wellevia.global.core.store.ConfigCache;

/**
 * The role-login alarm: when it fires, the next one is set from the saved init config.
 */
public class RoleLoginRecordReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i("RoleLogin record alarm");
        GetConfigBean config = ConfigCache.getInstance().loadInitConfig(context);
        // A missing config or any other flag value schedules nothing.
        if (config != null && config.getKgRoleLoginLog() == 1) {
            InitAssistPlatform.scheduleRoleLoginWithConfig(context, config, null);
        }
    }
}
