/*
 * Form for publishing a post. The user types a title and body, picks a post type and a city in two
 * child screens, and submits them to the FATIE endpoint. The city starts from the values saved in
 * shared preferences under select_city and select_city_id. The pickers report back through
 * onActivityResult with result codes 201 and 202, which overwrite typeId, cityId and the labels.
 * commit validates the fields in a fixed order and builds the request, preferring a numeric city
 * id over a city name; a success code of 1 shows a toast and closes the form.
 */
package com.jalrebex.wuke.ui.home;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.utils.SharedPreferencesUtil;
import com.loopj.android.http.RequestParams;

public class FatieActivity extends BaseActivity {

    private TextView type_tv;
    private TextView city_tv;
    private EditText titleView;
    /**
     * City name saved by an earlier selection, or an empty string when none was stored. It is used
     * in the city check and as the last fallback for c_name.
     */
    private String cityNameBefore;
    /**
     * -1 means no city id is known. The value starts from the stored string, whose default is
     * "-1", and is later replaced by the id the city picker returns.
     */
    private int cityId;
    /**
     * Stays null until the type picker returns a result. commit refuses to submit while it is null
     * or empty.
     */
    private String typeId;
    private EditText tieziContent;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_fatie;
    }

    @Override
    protected void initData() {
        cityNameBefore = (String) SharedPreferencesUtil.getData(context, "select_city", "");
        // Preferences hold the id as a string, so it is parsed here. A stored value that is not a
        // number would throw NumberFormatException.
        cityId = Integer.parseInt((String) SharedPreferencesUtil.getData(context, "select_city_id", "-1"));
    }

    @Override
    protected void initView() {
        setTitleText("发帖");

        View typeView = findViewById(R.id.type);
        View cityView = findViewById(R.id.city);
        type_tv = (TextView) findViewById(R.id.type_tv);
        city_tv = (TextView) findViewById(R.id.city_tv);
        titleView = (EditText) findViewById(R.id.tiezititle);
        final View fabubtn = findViewById(R.id.fabubtn);
        tieziContent = (EditText) findViewById(R.id.tieziContent);
        final TextView content_len = (TextView) findViewById(R.id.content_len);

        typeView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        fabubtn.setOnClickListener(this);

        // An empty saved name shows the placeholder text. commit later treats that placeholder as
        // meaning no city was chosen.
        if (cityNameBefore.equals("")) {
            city_tv.setText("请设置");
        } else {
            city_tv.setText(cityNameBefore);
        }

        tieziContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter only displays the length against 500. For example, 37 characters
                // shows "37/500".
                content_len.setText(s.length()+"/500");
            }
        });

        // Sends the login key to the ISOVER endpoint once, each time the view is built.
        request();
    }

    private void request() {
        RequestUtils.ClientPost(Config.ISOVER, new RequestParams("key", loginUtils.getKey(context)), new NetCallBack(context) {
            @Override
            public void onMyStart() {

            }

            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {

            }

            @Override
            public void onMyFailure(Throwable e) {

            }

            @Override
            public void onMyFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type:
                showTypeSelection();
                break;
            case R.id.city:
                showCitySelection();
                break;
            case R.id.fabubtn:
                commit();
                break;
            default:
                break;
        }
    }

    private void showTypeSelection() {
        Intent intent = new Intent(context, FatieTypeActivity.class);
        // Opens the type picker. FatieTypeActivity answers with result code 201, and
        // onActivityResult branches on that result code rather than on this request code.
        startActivityForResult(intent, 201);
    }

    private void showCitySelection() {
        Intent intent = new Intent(context, FatieCityActivity.class);
        startActivityForResult(intent, 202);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pickers set result code 201 for a type and 202 for a city. Any other result, such as
        // leaving a picker with back, leaves the fields unchanged.
        if (resultCode == 201) {
            String typeName = data.getStringExtra("typeName");
            typeId = data.getStringExtra("typeId");
            type_tv.setText(typeName);
        } else if (resultCode == 202) {
            String cityName = data.getStringExtra("cityName");
            cityId = Integer.parseInt(data.getStringExtra("cityId"));
            // The city character is removed only from the label; a name "X市" shows as "X". cityId
            // holds the numeric id parsed from the returned string.
            city_tv.setText(cityName.replace("市", ""));
        }
    }

    private void commit() {
        String title = titleView.getText().toString();
        String cityName = city_tv.getText().toString();
        String content = tieziContent.getText().toString();

        // Checks run top to bottom, and only the first failing one is shown to the user.
        if (title.equals("")) {
            noticeDialog.showNotie("请输入标题");
        } else if (typeId == null || typeId.equals("")) {
            noticeDialog.showNotie("请选择类型");
        } else if (cityName.equals("请设置") && cityId==-1 && cityNameBefore.equals("")) {
            noticeDialog.showNotie("请选择城市");
        } else if (content.equals("")) {
            noticeDialog.showNotie("请输入内容");
        } else {
            RequestParams params = new RequestParams();
            params.put("key", loginUtils.getKey(context));
            params.put("title", title);
            params.put("d_id", typeId);

            // Sends the numeric id as c_id when one is known. Otherwise it sends the label text as
            // c_name, and uses the saved name only when the label is empty.
            if (cityId!=-1) {
                params.put("c_id", cityId);
            } else if (!cityName.equals("")) {
                params.put("c_name", cityName);
            }else{
                params.put("c_name", cityNameBefore);
            }
            params.put("content", content);
            RequestUtils.ClientPost(Config.FATIE, params, new NetCallBack(context) {
                @Override
                public void onMyStart() {

                }

                @Override
                public void onMySuccess(int successCode, JSONResultBean resultBean) {
                    // Only success code 1 closes the form; any other code keeps the user's input
                    // on screen.
                    if (successCode == 1) {
                        showToast("发帖成功");
                        finish();
                    }

                }

                @Override
                public void onMyFailure(Throwable e) {

                }

                @Override
                public void onMyFinish() {

                }
            });
        }
    }
}
