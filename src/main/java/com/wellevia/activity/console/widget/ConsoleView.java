/*
 * Keeps every log entry it is given in mEntries and redraws the whole list text from them whenever
 * an entry arrives or a chip is tapped, keeping only entries that pass both the current tab and
 * the current module filter. Tab chips sit in the first row ahead of the Close button, and module
 * chips sit in the second row. A global layout listener compares the window's visible height with
 * the screen height to report keyboard changes.
 */
package com.wellevia.activity.console.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellevia.activity.logconsole.model.LogEntry;
import com.wellevia.activity.logconsole.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The log console's view: a row of level tabs ("All" or the level an entry's text starts with, as
 * "I/"), a row of modules to filter by (tap again for all), a close button and the log list. It
 * tells its listener when the soft keyboard shows or hides.
 */
public class ConsoleView extends LinearLayout {
    public interface OnConsoleClickListener {
        void onClose();

        void onKeyboardVisibilityChanged(boolean show);
    }

    private final List<LogEntry> mEntries = new ArrayList<>();
    private final LinearLayout mTabRow;
    private final LinearLayout mModuleRow;
    private final TextView mList;
    private OnConsoleClickListener mListener;
    private String mTab;
    private String mModule;
    private boolean mKeyboard;

    public ConsoleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);
        // The tab row is built and given the Close button before any tabs exist, so Close starts
        // as its only child and setTabs inserts each chip ahead of it.
        mTabRow = row();
        Button close = button("Close");
        close.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClose();
            }
        });
        mTabRow.addView(close);
        mModuleRow = row();
        mList = new TextView(context);
        mList.setTag("log");
        mList.setTextColor(Color.WHITE);
        mList.setTextSize(10);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(mList);
        addView(scroll);
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            getWindowVisibleDisplayFrame(visible);
            int screen = DisplayUtil.getInstance().getScreenHeight();
            // The keyboard counts as shown when more than a quarter of the screen is hidden: a
            // 2000-pixel screen with 1400 visible hides 600, which is over 500, so it is shown.
            boolean keyboard = screen - visible.height() > screen / 4;
            // mKeyboard only changes while a listener is set, so a change that happens with no
            // listener is reported on the next layout after one is set.
            if (keyboard != mKeyboard && mListener != null) {
                mKeyboard = keyboard;
                mListener.onKeyboardVisibilityChanged(keyboard);
            }
        });
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.addView(row);
        addView(scroll);
        return row;
    }

    private Button button(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextSize(10);
        return button;
    }

    public void setOnConsoleClickListener(OnConsoleClickListener listener) {
        mListener = listener;
    }

    public void setTabs(String[] tabs) {
        for (final String tab : tabs) {
            // Tapping the selected tab, or "All", clears the filter; inserting at childCount - 1
            // keeps Close last, with the tabs in the order given.
            mTabRow.addView(chip(tab, () -> mTab = tab.equals(mTab) || tab.equals("All") ? null : tab), mTabRow.getChildCount() - 1);
        }
    }

    public void setModules(String[] modules) {
        for (final String module : modules) {
            // Tapping the selected module again clears the module filter.
            mModuleRow.addView(chip(module, () -> mModule = module.equals(mModule) ? null : module));
        }
    }

    private Button chip(String text, final Runnable select) {
        Button chip = button(text);
        chip.setOnClickListener(v -> {
            select.run();
            refresh();
        });
        return chip;
    }

    /**
     * Adds to the entries already held instead of replacing them, so a second call shows the same
     * entries twice.
     */
    public void initData(List<LogEntry> entries) {
        mEntries.addAll(entries);
        refresh();
    }

    public void addLog(LogEntry entry) {
        mEntries.add(entry);
        refresh();
    }

    /**
     * Rebuilds the full text from all entries on every call, so its cost grows with the size of
     * the log.
     */
    private void refresh() {
        StringBuilder text = new StringBuilder();
        for (LogEntry entry : mEntries) {
            if ((mModule == null || mModule.equals(entry.module))
                    && (mTab == null || String.valueOf(entry.content).startsWith(mTab.charAt(0) + "/"))) {
                text.append(entry).append('\n');
            }
        }
        mList.setText(text);
    }
}
