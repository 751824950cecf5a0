/*
 * Lays out the text field, the spinner and the clear button in a row and sends text edits and
 * search actions to its presenter, which handles debouncing and calls the listeners. The setters
 * only pass values on to the presenter, and setActive touches only the spinner, so the caller
 * decides when a search is running.
 */
package com.sydato.ui.component.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A search field: the text, a spinner shown while a search is active, and a clear button shown
 * while there is text. What is typed reaches the listeners through a SearchViewPresenter.
 */
public class ComponentSearchView extends LinearLayout {

    /**
     * There is one presenter per view. Until the setters are called it uses at least 1 character
     * and no debounce delay.
     */
    private final SearchViewPresenter presenter = new SearchViewPresenter();
    private final EditText text;
    private final ProgressBar progress;
    private final ImageButton clear;

    public ComponentSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        text = new EditText(context);
        text.setSingleLine(true);
        text.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        text.setHint(android.R.string.search_go);
        // A width of 0 with weight 1 makes the field fill whatever width the spinner and clear
        // button leave.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        clear = new ImageButton(context);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setBackground(null);
        clear.setVisibility(GONE);
        addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change reaches the presenter, including the emptying done by the clear
                // button, which the presenter reports as onClear.
                clear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                presenter.onTextChanged(s.toString());
            }
        });
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is taken; any other action returns false and gets the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.onSubmit(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing through setText runs afterTextChanged, which hides this button and
                // makes the presenter cancel any pending query and call onClear.
                text.setText("");
            }
        });
    }

    public void addSearchListener(SearchViewPresenter.SearchListener listener) {
        presenter.addSearchListener(listener);
    }

    public void setMinCharacters(int minCharacters) {
        presenter.setMinCharacters(minCharacters);
    }

    public void setDebounceMillis(long debounceMillis) {
        presenter.setDebounceMillis(debounceMillis);
    }

    /**
     * Shows the spinner while a search runs.
     */
    public void setActive(boolean active) {
        progress.setVisibility(active ? VISIBLE : GONE);
    }
}
