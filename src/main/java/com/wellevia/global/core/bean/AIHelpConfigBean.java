package com.wellevia.global.core.bean;

/**
 * The AI help settings of the init config (Gson bean).
 */
public class AIHelpConfigBean {
}
