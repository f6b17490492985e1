/*
 * Builds a horizontal search bar from an inflated layout that holds a query field and a clear
 * icon, and acts as both the field's editor-action listener and its text watcher. A search action
 * from the keyboard passes the current text to the registered SearchListener. Every text change
 * toggles the clear icon and forwards the Editable to the same listener. Tapping the clear icon
 * empties the field, which runs afterTextChanged, so the icon hides and the listener is notified
 * in turn.
 */
package com.bravovio.horseman.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.horseman.R;

public class SearchView extends LinearLayout implements TextView.OnEditorActionListener, TextWatcher {

    private EditText mEdt_query;
    private ImageView mIv_clear;
    private String hint;
    private boolean showHint;
    private boolean showRight;
    /**
     * Optional; each callback checks it for null, so events raised before registration are
     * dropped.
     */
    private SearchListener searchListener;
    private boolean mHasFocus;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHasFocus = false;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Values are read by index into the SearchView styleable; when an attribute is absent, the
        // booleans fall back to their field defaults of false.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SearchView, defStyleAttr, 0);
        hint = typedArray.getString(8);
        showHint = typedArray.getBoolean(16, showHint);
        showRight = typedArray.getBoolean(13, showRight);
        typedArray.recycle();
        // With this as the root, the layout's views are attached directly to the bar, which is why
        // findViewById works on them below.
        View view = LayoutInflater.from(context).inflate(R.layout.search_titlebar, this);
        mEdt_query = (EditText) view.findViewById(R.id.edt_query);
        mIv_clear = (ImageView) view.findViewById(R.id.iv_clear);
        // isEmpty also covers a null hint when the attribute is unset, which leaves the layout's
        // own hint in place.
        if (!TextUtils.isEmpty(hint)) {
            mEdt_query.setHint(hint);
        }
        mEdt_query.setOnEditorActionListener(this);
        mEdt_query.addTextChangedListener(this);
        mIv_clear.setOnClickListener(view1 -> mEdt_query.setText(""));
    }

    public void setKeyBoardType(int inputType) {
        mEdt_query.setInputType(inputType);
    }

    public void setTextMaxLength(int max) {
        mEdt_query.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public void setContent(String text) {
        mEdt_query.setText(text);
    }

    public String getContent() {
        return mEdt_query.getText().toString();
    }

    private void setClearIconVisible(boolean visible) {
        if (visible) {
            mIv_clear.setVisibility(VISIBLE);
        } else {
            mIv_clear.setVisibility(GONE);
        }
    }

    public void setSearchBg(int resId) {

    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The search action is consumed even when no listener is set; any other action returns
        // false so the field's default handling still runs.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            if (searchListener != null) {
                searchListener.searchKeyword(mEdt_query.getText().toString());
            }
            return true;
        }
        return false;
    }

    public void show() {
    }

    public void hide() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for typing, setContent and the clear icon alike; for example, clearing "abc" leaves
        // length 0 and hides the icon.
        setClearIconVisible(s.length() > 0);
        if (searchListener != null) {
            searchListener.afterTextChanged(s);
        }
    }

    public interface SearchListener {
        void searchKeyword(String keyword);

        void afterTextChanged(Editable s);

        void onRightClick(View v);
    }
}
