/*
 * Reports a verify failure and a retry-screen opening through the CdkStatistics singleton, then
 * checks the last two events the DFGA platform holds: task id, name and parameters, each with the
 * app's version code added.
 */
package com.wellevia.global.core.cdk.stats;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.core.utils.DeviceInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TreeMap;

/** The activation-code screen's DFGA events. */
@RunWith(RobolectricTestRunner.class)
public class CdkStatisticsTest {
    @Test
    public void eventsCarryTheirValuesAndTheVersion() {
        Context context = AppContextHolder.getContext();
        // Built the same way the events write it, so the expected text follows whatever version
        // code the build has.
        String version = "versionCode=" + DeviceInfoUtils.getVersionCode(context);
        CdkStatistics.getInstance().reportVerifyFail(context, "u1", "CODE-1", "used");
        CdkStatistics.getInstance().reportOpenRetryView(context, "verify");
        List<DfgaPlatform.Event> events = DfgaPlatform.getInstance().getEvents();
        // The two reports are the last calls made, so they are the final two entries, in call
        // order; any extra event sent by either call would shift these indices.
        DfgaPlatform.Event fail = events.get(events.size() - 2);
        DfgaPlatform.Event retry = events.get(events.size() - 1);
        // Wrapping params in a TreeMap sorts the keys, so the expected text can list cdkey,
        // failreason, uid and versionCode alphabetically, whatever order the event's own map uses.
        assertEquals("4 verifyCDKeyFail {cdkey=CODE-1, failreason=used, uid=u1, " + version + "}",
                fail.taskId + " " + fail.name + " " + new TreeMap<>(fail.params));
        assertEquals("4 openCDKeyRetryView {" + version + "}", retry.taskId + " " + retry.name + " " + new TreeMap<>(retry.params));
    }
}
