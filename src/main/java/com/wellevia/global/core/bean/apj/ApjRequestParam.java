package com.wellevia.global.core.bean.apj;

/**
 * An APJ register or login request (sent as JSON): email, encoded password and, to register, the
 * email's code.
 */
public class ApjRequestParam {
    private String email;
    private String password;
    private String vcode;

    public static class Builder {
        private final ApjRequestParam param = new ApjRequestParam();

        public Builder setRegisterParam(String email, String pwd, String vcode) {
            param.vcode = vcode;
            return setLoginParam(email, pwd);
        }

        public Builder setLoginParam(String email, String pwd) {
            param.email = email;
            param.password = pwd;
            return this;
        }

        public ApjRequestParam build() {
            return param;
        }
    }
}
