package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;

/**
 * Picks where a novel is read from: one row per source of the "sources" extra (the current one,
 * "source", marked). The pick goes back as the result's "source".
 */
public class Activity_NovelSource extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择来源");
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        String current = getIntent().getStringExtra("source");
        String[] sources = getIntent().getStringArrayExtra("sources");
        SourceClickListener listener = new SourceClickListener(this);
        if (sources != null) for (String s : sources) {
            TextView row = new TextView(this);
            row.setText(s.equals(current) ? "✓ " + s : s);
            row.setPadding(32, 32, 32, 32);
            row.setTag(s);
            row.setOnClickListener(listener);
            list.addView(row);
        }
        setContentView(list);
    }

    void selectSource(String source) {
        setResult(RESULT_OK, new Intent().putExtra("source", source));
        finish();
    }
}
