/*
 * Picker listing loan terms from "1年" to "30年". It reuses the share picker's layout and returns
 * the tapped label under "anjie" with result code 202.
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

public class Anjie2Activity extends BaseActivity {

    private List<String> lists;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_anjie1;
    }

    @Override
    protected void initData() {
        lists = new ArrayList<>();
        // Thirty labels. MianjiActivity strips the 年 and multiplies by 12 to get months, and
        // getlilv uses the year count to choose a rate band.
        for (int i = 1; i <= 30; i++) {
            lists.add(i + "年");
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
                // Result code 202 is how MianjiActivity recognises a term answer, since every
                // picker shares request code 200.
                setResult(202, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
