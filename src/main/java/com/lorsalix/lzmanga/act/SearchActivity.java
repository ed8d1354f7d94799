/*
 * Sends the keyword to the results screen, which does the searching. Both the keyboard's search
 * key and the search button route through one search() method, so both paths pass the same extra.
 */
package com.lorsalix.lzmanga.act;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsalix.lzmanga.R;

/**
 * Search screen: a keyword field; the search button or the keyboard's search key opens
 * ResultActivity with the keyword (extra "keyword").
 */
public class SearchActivity extends BaseActivity {

    private EditText etSearch;

    @Override
    protected void initViews() {
        etSearch = findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false for any other action leaves
                // it to the field's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // The return control just finishes this screen, going back to whatever opened it.
        findViewById(R.id.linear_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void search() {
        Intent intent = new Intent(this, ResultActivity.class);
        // The field's text is passed exactly as typed, including empty or blank text. Nothing here
        // trims or checks it.
        intent.putExtra("keyword", etSearch.getText().toString());
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }
}
