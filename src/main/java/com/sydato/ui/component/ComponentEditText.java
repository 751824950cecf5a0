package com.sydato.ui.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field. A screen whose menu item depends on the text can watch it with
 * startMenuItemAddTextWatcherThread: besides the text watcher, the listener is called again every
 * REFRESH_MILLIS, which catches text that changes without an edit event (e.g. restored state),
 * until stopMenuItemAddTextWatcherThread.
 */
public class ComponentEditText extends EditText {

    private static final long REFRESH_MILLIS = 500;

    public interface RefreshTextListener {
        void refreshText();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextWatcher menuItemTextWatcher;
    private Runnable refreshRunnable;

    public ComponentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The text as typed, never null.
     */
    public String getTextActual() {
        return getText() != null ? getText().toString() : "";
    }

    public void startMenuItemAddTextWatcherThread(TextWatcher textWatcher, final RefreshTextListener listener) {
        stopMenuItemAddTextWatcherThread();
        menuItemTextWatcher = textWatcher;
        addTextChangedListener(textWatcher);
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                listener.refreshText();
                handler.postDelayed(this, REFRESH_MILLIS);
            }
        };
        handler.post(refreshRunnable);
    }

    public void stopMenuItemAddTextWatcherThread() {
        if (menuItemTextWatcher != null) {
            removeTextChangedListener(menuItemTextWatcher);
            menuItemTextWatcher = null;
        }
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
            refreshRunnable = null;
        }
    }
}
