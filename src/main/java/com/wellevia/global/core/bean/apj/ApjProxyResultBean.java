package com.wellevia.global.core.bean.apj;

/**
 * The APJ account service's answer as the SDK's back end passes it on: its HTTP body (code 0 is
 * success, a message, the data).
 */
public class ApjProxyResultBean<T> {
    private ApjHttpResBody<T> apjHttpResBody;

    public ApjHttpResBody<T> getApjHttpResBody() {
        return apjHttpResBody;
    }

    public static class ApjHttpResBody<T> {
        private int code;
        private String msg;
        private T data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public T getData() {
            return data;
        }
    }
}
