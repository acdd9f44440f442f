/*
 * Saves and reads back the init and login configs that ConfigCache keeps in the app's cache
 * directory for a start without network. Files are named per channel, so a config saved under one
 * channel_name is not found under another. loadAllConfigAsync reports a failure unless both the
 * init config and the third-party login config exist. tearDown clears channel_name.
 */
package com.wellevia.global.core.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.wellevia.global.base.config.reader.ConfigReader;
import com.wellevia.global.core.bean.AllConfigBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.utils.FileJsonStore;
import com.wellevia.global.login.LoginConfig;
import com.wellevia.global.core.ui.ScreenDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The init and login configs kept for an offline start: per channel, and the fallback needs both.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigCacheTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final ConfigCache mCache = ConfigCache.getInstance();

    @After
    public void tearDown() {
        ConfigReader.setValue("channel_name", "");
    }

    /**
     * Results arrive on a callback, so this waits until one is in the list; a success adds the
     * bean and a failure adds its message.
     */
    private List<Object> loadAll() throws InterruptedException {
        List<Object> results = new ArrayList<>();
        mCache.loadAllConfigAsync(mContext, new FileJsonStore.LoadCallback<AllConfigBean>() {
            @Override public void onSuccess(AllConfigBean bean) { results.add(bean); }
            @Override public void onFail(Throwable throwable) { results.add(throwable.getMessage()); }
        });
        ScreenDriver.await(() -> !results.isEmpty());
        return results;
    }

    @Test
    public void initConfigIsSavedAndReadBackPerChannel() {
        ConfigReader.setValue("channel_name", "abc");
        mCache.saveInitConfig(mContext, new Gson().fromJson("{\"languageDefault\":\"ja\",\"kgLog\":1}", GetConfigBean.class));
        // The file name joins the version 2.78.0 and the channel with a hyphen.
        assertTrue(new File(mContext.getCacheDir(), "SDKInitCache_2.78.0-abc").exists());
        GetConfigBean read = mCache.loadInitConfig(mContext);
        assertEquals("ja", read.getLanguageDefault());
        assertEquals(1, read.getKgLog());

        ConfigReader.setValue("channel_name", "");
        // With the channel cleared, the file saved under abc is not read, so the load gives null.
        assertNull(mCache.loadInitConfig(mContext));
    }

    @Test
    public void fallbackNeedsBothConfigs() throws Exception {
        // With neither config saved, the init config is reported missing first; once it is saved,
        // the third config is the one reported.
        assertEquals("initConfig cache file is no exits!", loadAll().get(0));
        mCache.saveInitConfig(mContext, new Gson().fromJson("{\"languageDefault\":\"ko\"}", GetConfigBean.class));
        assertEquals("thirdConfig cache file is no exits!", loadAll().get(0));

        mCache.saveThirdConfig(mContext, new LoginConfig());
        // With both configs saved, the fallback succeeds and its bean holds each of them.
        AllConfigBean all = (AllConfigBean) loadAll().get(0);
        assertEquals("ko", all.getInitConfigBean().getLanguageDefault());
        assertTrue(all.getThirdAccountConfigBean() != null);
    }
}
