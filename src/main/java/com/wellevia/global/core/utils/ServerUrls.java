package com.wellevia.global.core.utils;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.config.reader.ConfigReader;
import com.wellevia.global.core.bean.GetConfigBean;

import java.util.List;

/**
 * The back end's addresses: the SDK server from the manifest meta-data {@code wellevia_server_url},
 * the rest from the init config.
 */
public class ServerUrls {
    private static GetConfigBean.Domains sDomains;

    public static String getServerUrl() {
        return ConfigReader.getString(AppContextHolder.getContext(), "wellevia_server_url");
    }

    /** The analytics logs go to the SDK server too (the manifest setting). */
    public static String getClientLogDomain() {
        return getServerUrl();
    }

    public static String getLogxDomain() {
        return getServerUrl();
    }

    public static void setDomains(GetConfigBean.Domains domains) {
        sDomains = domains;
    }

    /** The Activity SDK takes its hosts from the game's init JSON, so these are not kept. */
    public static void setActivityProHosts(List<String> hosts) {
    }

    public static String getDfgaKey() {
        return sDomains == null ? "" : sDomains.getDfgaKey();
    }

    public static String getDfgaSecret() {
        return sDomains == null ? "" : sDomains.getDfgaSecret();
    }

    public static String getGatewayDomain() {
        return sDomains == null ? "" : sDomains.getGatewayDomain();
    }
}
