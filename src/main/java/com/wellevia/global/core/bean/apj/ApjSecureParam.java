package com.wellevia.global.core.bean.apj;

/**
 * An APJ password request (sent as JSON): the new encoded password with the email's code, and the
 * email when it is forgotten (a change names the account by its token); or a new email.
 */
public class ApjSecureParam {
    private String email;
    private String password;
    private String vcode;

    public static class Builder {
        private final ApjSecureParam param = new ApjSecureParam();

        public Builder setForgetPwdParam(String email, String pwd, String vcode) {
            param.email = email;
            return setResetPwdParam(pwd, vcode);
        }

        public Builder setResetPwdParam(String pwd, String vcode) {
            param.password = pwd;
            param.vcode = vcode;
            return this;
        }

        /** A new email for the account, proven by the code sent to it. */
        public Builder setChangeEmailParam(String email, String vcode) {
            param.email = email;
            param.vcode = vcode;
            return this;
        }

        public ApjSecureParam build() {
            return param;
        }
    }
}
