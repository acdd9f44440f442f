/*
 * Shows a small floating log console in a PopupWindow near the bottom of the anchor view's window
 * and feeds it LogEntry records. show builds a new ConsoleView and popup and displays them after a
 * 500 ms delay; hide dismisses and drops the popup. log and addLog may run before show: entries
 * are buffered until a view exists, then handed over in one batch, and each entry is also written
 * through LogFile while the SDK has a host and current activity. Keyboard visibility events from
 * the view resize the popup between a small corner box and a full-width half-screen panel.
 */
package com.wellevia.activity.logconsole;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.wellevia.activity.console.widget.ConsoleView;
import com.wellevia.activity.logconsole.log.DebugLog;
import com.wellevia.activity.logconsole.model.LogEntry;
import com.wellevia.activity.logconsole.util.DisplayUtil;
import com.wellevia.activity.logconsole.util.LogFile;
import com.wellevia.activity.manager.SdkManager;

import java.util.ArrayList;
import java.util.List;

public class ConsoleWindow {
    private static final String[] tabNames = {"All", "Info", "Debug", "Warn", "Error"};
    private static final String[] moduleNames = {"Apk", "Act", "Js", "Dfga", "Push", "Space", "Fairy", "Apk"};

    private PopupWindow popupWindow;
    private ConsoleView consoleView;
    private View anchorView;

    /**
     * Static and set true by show before the delayed display runs, so isShowing is already true
     * during the 500 ms wait; dismissPopup does nothing while it is false.
     */
    private static boolean shown;

    private int defaultHeight = 0, windowWidth = 0, marginBottom = 0;

    /**
     * Non-null only while entries are being buffered: created when an entry arrives with no view,
     * and cleared once handed to the view.
     */
    private List<LogEntry> pendingLogs;

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and class
     * initialization makes that creation thread-safe.
     */
    private static class ConsoleWindowHolder {
        private static final ConsoleWindow instance = new ConsoleWindow();
    }

    private ConsoleWindow() {
    }

    private void dismissPopup() {
        if (shown && popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Any exception from showAtLocation is logged instead of thrown, so a display that cannot
     * happen leaves the caller running.
     */
    private void showAtPosition(int x, int y) {
        try {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, x, y);
        } catch (Exception e) {
            DebugLog.error(e.toString());
        }
    }

    public static ConsoleWindow getInstance() {
        return ConsoleWindowHolder.instance;
    }

    public void show(View anchorView, int marginBottom) {
        // Dismiss the previous popup so that a repeated show does not leave two on screen.
        dismissPopup();
        this.anchorView = anchorView;
        Context context = this.anchorView.getContext();

        DisplayUtil.getInstance().init(context);

        // A fresh view on each call; entries shown in an earlier view are not copied into it.
        consoleView = new ConsoleView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed at 100 px, independent of the marginBottom argument, which sets the popup's offset
        // instead.
        layoutParams.bottomMargin = 100;
        consoleView.setLayoutParams(layoutParams);

        consoleView.setOnConsoleClickListener(consoleClickListener);
        consoleView.setModules(moduleNames);
        consoleView.setTabs(tabNames);

        popupWindow = new PopupWindow(consoleView);
        windowWidth = DisplayUtil.getInstance().dpToPx(anchorView.getContext(), 120f);
        defaultHeight = DisplayUtil.getInstance().dpToPx(context, 50);

        // marginBottom arrives in dp and is converted to the popup's vertical offset in pixels
        // from the bottom.
        this.marginBottom = DisplayUtil.getInstance().dpToPx(context, marginBottom);
        DebugLog.log("marginBottom = " + marginBottom + ", mMarginBottom = " + this.marginBottom);

        popupWindow.setWidth(windowWidth);
        DebugLog.log("mDefaultHeight = " + defaultHeight);
        popupWindow.setHeight(defaultHeight);

        this.anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // x is screen width minus window width; if windowWidth is 360 px on a 1080 px
                // screen, the popup is offset 720 px.
                showAtPosition(DisplayUtil.getInstance().getScreenWidth() - windowWidth, ConsoleWindow.this.marginBottom);
            }
        }, 500);

        shown = true;
    }

    /**
     * Entries logged before any view exists are kept in pendingLogs. The first call after the view
     * appears hands the whole list to initData, on the UI thread, and stops buffering.
     */
    public synchronized void addLog(final LogEntry logEntry) {
        if (consoleView != null) {// logs buffered before the view existed are handed to it once
            if (pendingLogs != null) {
                final List<LogEntry> buffered = pendingLogs;
                SdkManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        consoleView.initData(buffered);
                    }
                });
                pendingLogs = null;
            }
        } else {
            if (pendingLogs == null) {
                pendingLogs = new ArrayList<>();
            }
        }
        // Captured per call so the posted task knows whether this entry went into the buffer.
        // Example: three entries logged before show are buffered; the next call after show posts
        // those three to initData, and its own entry then goes to consoleView.addLog.
        final boolean pending = pendingLogs != null;
        if (pending) {
            pendingLogs.add(logEntry);
        }

        // Without a host activity the entry is neither added to the view nor written to file,
        // though a buffered entry still stays in pendingLogs.
        if (SdkManager.getInstance().getHostActivity() == null) {
            return;
        }

        SdkManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A pending entry reaches the view through initData.
                if (consoleView != null && !pending) {
                    consoleView.addLog(logEntry);
                }

                // The file write is skipped when there is no current activity.
                if (SdkManager.getInstance().getCurrentActivity() != null) {
                    LogFile.getInstance().write(SdkManager.getInstance().getCurrentActivity(), logEntry);
                }
            }
        });
    }

    /**
     * Tags entries with the core "sdk"; entries with a null or empty module are dropped, while
     * content and core are not checked.
     */
    public void log(String module, String content) {
        log(module, content, "sdk");
    }

    public void log(String module, String content, String core) {
        if (!TextUtils.isEmpty(module)) {
            addLog(new LogEntry(module, content, core));
        }
    }

    private ConsoleView.OnConsoleClickListener consoleClickListener = new ConsoleView.OnConsoleClickListener() {
        @Override
        public void onClose() {
            hide();
        }

        @Override
        public void onKeyboardVisibilityChanged(boolean show) {
            dismissPopup();
            DebugLog.log("screenHeight = " + DisplayUtil.getInstance().getScreenHeight());
            // shown: full width and half the screen height; otherwise back to the small default size
            if (show) {
                popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setHeight(DisplayUtil.getInstance().getScreenHeight() / 2);
                showAtPosition(0, 0);
            } else {
                popupWindow.setWidth(windowWidth);
                popupWindow.setHeight(defaultHeight);
                showAtPosition(DisplayUtil.getInstance().getScreenWidth() - windowWidth, marginBottom);
            }
        }
    };

    public boolean isShowing() {
        return shown;
    }

    /**
     * Clears popupWindow, so the next display needs show; consoleView is kept, so addLog keeps
     * feeding it rather than buffering.
     */
    public void hide() {
        shown = false;
        DebugLog.log("consoleWindow " + (popupWindow == null ? "= null" : "!= null"));
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

}
