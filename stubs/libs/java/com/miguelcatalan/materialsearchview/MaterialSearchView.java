// Stand-in for the MaterialSearchView library (not served): a search bar that opens from a menu item,
// reports typed text and submitted queries, and closes. Only the members the app calls.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText searchText;
    private OnQueryTextListener queryListener;
    private SearchViewListener searchViewListener;
    private boolean open;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.setBackgroundColor(0xFFFFFFFF);
        searchText.setTextColor(0xFF000000);
        searchText.setVisibility(GONE);
        addView(searchText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryListener != null && open) queryListener.onQueryTextChange(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) return false;
            String query = searchText.getText().toString();
            if (query.trim().length() > 0 && (queryListener == null || !queryListener.onQueryTextSubmit(query))) {
                closeSearch();
            }
            return true;
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(menuItem -> {
            showSearch();
            return true;
        });
    }

    /**
     * The argument is ignored and no voice button appears, while the library shows a voice-input
     * button when voice search is enabled.
     */
    public void setVoiceSearch(boolean voiceSearch) {
        // no voice input in this stand-in
    }

    /**
     * Below API 29 this stub ignores the drawable, whereas the library sets the cursor drawable on
     * older versions too.
     */
    public void setCursorDrawable(int drawable) {
        if (Build.VERSION.SDK_INT >= 29) searchText.setTextCursorDrawable(drawable);
    }

    public boolean isSearchOpen() {
        return open;
    }

    public void showSearch() {
        if (open) return;
        open = true;
        searchText.setVisibility(VISIBLE);
        searchText.requestFocus();
        keyboard().showSoftInput(searchText, 0);
        if (searchViewListener != null) searchViewListener.onSearchViewShown();
    }

    public void closeSearch() {
        if (!open) return;
        open = false;
        searchText.setText(null);
        searchText.clearFocus();
        keyboard().hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        searchText.setVisibility(GONE);
        if (searchViewListener != null) searchViewListener.onSearchViewClosed();
    }

    private InputMethodManager keyboard() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
