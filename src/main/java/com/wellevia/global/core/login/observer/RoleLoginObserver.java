package com.wellevia.global.core.login.observer;

import com.wellevia.global.core.bean.GetConfigBean;

/**
 * Role-login record scheduling: its callback hears when the alarm for a config is settled.
 */
public class RoleLoginObserver {

    public interface ResultCallback {
        void onResult(GetConfigBean getConfigBean);
    }
}
