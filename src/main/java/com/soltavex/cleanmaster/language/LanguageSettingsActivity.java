/*
 * Shows LanguageHelper's language names in a single-choice list. A row's position doubles as the
 * language index for getCurrentIndex and setLanguage, so the names must keep that order. A tap
 * applies the language and closes the screen.
 */
package com.soltavex.cleanmaster.language;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.soltavex.cleaner.R;

import gallalix.LanguageHelper;

/**
 * Lists the languages on offer with the current one checked; a tap applies that language and
 * closes the screen.
 */
public class LanguageSettingsActivity extends Activity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_settings);
        ListView list = (ListView) findViewById(R.id.language_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                LanguageHelper.getLanguageNames()));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A negative index means no language is checked yet; every row then stays unchecked.
        int current = LanguageHelper.getCurrentIndex();
        if (current >= 0) {
            list.setItemChecked(current, true);
        }
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The screen finishes right after applying, without showing the change in its own list.
        LanguageHelper.setLanguage(this, position);
        finish();
    }
}
