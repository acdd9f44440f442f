package com.wellevia.global.core.bean;

/**
 * The AI help settings of the init config (Gson bean): the pages of the help chat (Elva) and the
 * FAQs.
 */
public class AIHelpConfigBean {
    private String elvaUrl;
    private String faqsUrl;

    public String getElvaUrl() {
        return elvaUrl;
    }

    public String getFaqsUrl() {
        return faqsUrl;
    }
}
