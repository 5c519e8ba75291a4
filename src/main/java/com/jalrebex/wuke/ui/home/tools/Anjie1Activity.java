/*
 * Picker listing loan shares from "2成" to "9成". Tapping one returns its label under "anjie" with
 * result code 201 and closes the screen.
 */
package com.jalrebex.wuke.ui.home.tools;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class Anjie1Activity extends BaseActivity {

    /**
     * Eight labels. The digit is a count of tenths, which MianjiActivity divides by 10 to get the
     * loan share.
     */
    private List<String> lists;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_anjie1;
    }

    @Override
    protected void initData() {
        lists = new ArrayList<>();
        for (int i = 2; i <= 9; i++) {
            lists.add(i + "成");
        }

    }

    @Override
    protected void initView() {
        ListView listview = (ListView) findViewById(R.id.listview);

        ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.simple_textview, lists);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("anjie", lists.get(position));
                // MianjiActivity starts every picker with request code 200 and tells them apart
                // only by this result code.
                setResult(201, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
