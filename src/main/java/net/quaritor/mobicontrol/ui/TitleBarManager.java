/*
 * Each screen sets the title and, if it wants them, the settings and search buttons, after
 * resetButtons clears the previous screen's. Search mode hides the title and search button and
 * shows the search bar, and the single OnSearchUpdate listener hears it start, every text change
 * and its close. searchMode is the state all of these methods check.
 */
package net.quaritor.mobicontrol.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.Id;

import org.jetbrains.annotations.Nullable;

/**
 * The title bar of the main screen (layout action_bar): its title, and a search and a settings
 * button that the screen shown below may offer. Search mode swaps the title for a text field.
 */
public class TitleBarManager {

    private final Context context;
    private final TextView title;
    private final View searchBar;
    private final EditText searchText;
    private final ImageButton searchButton;
    private final ImageButton settingsButton;
    /**
     * Null while no screen offers search. Every call on it is guarded.
     */
    @Nullable
    private OnSearchUpdate searchListener;
    /**
     * Guards start and cancel, so repeated calls do nothing and the listener hears each start and
     * close only once.
     */
    private boolean searchMode;

    /**
     * The actionBar view must contain every id looked up here, because the listener calls below
     * would otherwise throw on a null view.
     */
    public TitleBarManager(Context context, View actionBar) {
        this.context = context;
        title = (TextView) actionBar.findViewById(Id.title);
        searchBar = actionBar.findViewById(Id.search_bar);
        searchText = (EditText) actionBar.findViewById(Id.title_search_text);
        searchButton = (ImageButton) actionBar.findViewById(Id.title_search_button);
        settingsButton = (ImageButton) actionBar.findViewById(Id.title_settings_button);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchMode();
            }
        });
        actionBar.findViewById(Id.title_search_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearchMode();
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text changes outside search mode are ignored, including the clearing done by
                // cancelSearchMode.
                if (searchMode && searchListener != null) {
                    searchListener.searchTextUpdated(s.toString());
                }
            }
        });
    }

    public void setTitle(int titleId) {
        title.setText(titleId);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Shows the settings button with the given icon; a tap runs the listener.
     */
    public void setSettingsButton(int drawableId, View.OnClickListener listener) {
        settingsButton.setImageResource(drawableId);
        settingsButton.setOnClickListener(listener);
        settingsButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the search button; while searching, the listener hears the text typed (hint: a string id).
     */
    public void setSearchButton(int drawableId, OnSearchUpdate listener, int hintId) {
        // Replaces any earlier listener. Only one screen hears the search at a time.
        searchListener = listener;
        searchButton.setImageResource(drawableId);
        searchText.setHint(hintId);
        searchButton.setVisibility(View.VISIBLE);
    }

    public void disableSearchButton() {
        // Cancels while the listener is still set, so it hears searchClosed before it is dropped.
        cancelSearchMode();
        searchButton.setVisibility(View.GONE);
        searchListener = null;
    }

    public void disableSettingsButton() {
        settingsButton.setVisibility(View.GONE);
        // Drops the old listener, so a hidden button keeps no reference to the previous screen.
        settingsButton.setOnClickListener(null);
    }

    /**
     * Hides both buttons (leaving search first); each screen adds its own.
     */
    public void resetButtons() {
        disableSearchButton();
        disableSettingsButton();
    }

    public boolean isInSearchMode() {
        return searchMode;
    }

    void startSearchMode() {
        // Already searching: nothing changes and the listener is not told again.
        if (searchMode) {
            return;
        }
        searchMode = true;
        title.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
        // Focus goes to the field. The keyboard is not asked for here.
        searchText.requestFocus();
        if (searchListener != null) {
            searchListener.searchStarted();
        }
    }

    /**
     * Leaves search mode: the text is cleared, the title comes back and the listener hears searchClosed.
     */
    public void cancelSearchMode() {
        if (!searchMode) {
            return;
        }
        // The flag is cleared before the text, so the empty text from the next line does not reach
        // searchTextUpdated.
        searchMode = false;
        searchText.setText("");
        // Uses the search field's window token to close the keyboard it opened.
        hideKeyboard();
        searchBar.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        // The button comes back visible. disableSearchButton hides it again right after calling
        // this.
        searchButton.setVisibility(View.VISIBLE);
        if (searchListener != null) {
            searchListener.searchClosed();
        }
    }

    /**
     * Back leaves search mode first.
     *
     * @return true when Back was used here
     */
    public boolean handleBackKey() {
        // Returning false lets the caller handle Back as usual.
        if (searchMode) {
            cancelSearchMode();
            return true;
        }
        return false;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The system service may be absent, in which case the keyboard is left as it is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }
}
