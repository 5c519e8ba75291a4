/*
 * Picker of four interest-rate options. Tapping one returns both its label under "anjie" and its
 * position under "anjietype", with result code 203, then closes.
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

public class Anjie3Activity extends BaseActivity{

    private List<String> lists;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_anjie1;
    }

    @Override
    protected void initData() {

        // The order matters: MianjiActivity's getlilv maps position 0 to multiplier 1, 1 to 1.1, 2
        // to 0.7 and 3 to 0.85.
        lists = new ArrayList<>();

        lists.add("2015年10月24日基准利率");
        lists.add("2015年10月24日利率上限（1.1倍）");
        lists.add("2015年10月24日利率下限（7折）");
        lists.add("2015年10月24日利率下限（85折）");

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
                // The position, not the label, is what drives the rate calculation; the label is
                // only displayed.
                data.putExtra("anjietype", position);
                setResult(203, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
