/*
 * Pairs the init config with the third-account login config. Both are set once in the constructor,
 * never checked for null, and read back unchanged through the getters.
 */
package com.wellevia.global.core.bean;

import com.wellevia.global.login.LoginConfig;

/**
 * The two cached configs the offline start needs.
 */
public class AllConfigBean {
    private final GetConfigBean initConfigBean;
    private final LoginConfig thirdAccountConfigBean;

    public AllConfigBean(GetConfigBean initConfigBean, LoginConfig thirdAccountConfigBean) {
        this.initConfigBean = initConfigBean;
        this.thirdAccountConfigBean = thirdAccountConfigBean;
    }

    public GetConfigBean getInitConfigBean() {
        return initConfigBean;
    }

    public LoginConfig getThirdAccountConfigBean() {
        return thirdAccountConfigBean;
    }
}
