/*
 * Main screen that hosts the tab fragments. A RadioGroup picks the tab. Each checked change
 * replaces the R.id.fragment container with the fragment FragmentFactory returns for the checked
 * button's ID.
 */
package com.jalrebex.wuke.ui.main;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ui.BaseActivity;

/**
 * 项目主界面
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private FragmentManager fragmentManager;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initView() {
        RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup);
        RadioButton radioButton = (RadioButton) findViewById(R.id.home);// 设置默认的导航按钮
        rg.setOnCheckedChangeListener(this);
        // The listener is attached before checking the home button, so this call triggers the
        // first fragment transaction.
        radioButton.setChecked(true);


    }

    @Override
    public int mSetContentView() {
        // fragmentManager is set here, so onCheckedChanged depends on mSetContentView having
        // already run.
        fragmentManager = getFragmentManager();
        return R.layout.activity_main;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction tansition = fragmentManager.beginTransaction();
        BaseFragment fragment = FragmentFactory.createFragment(checkedId);
        tansition.replace(R.id.fragment,fragment);
        tansition.commit();
    }

}
