/*
 * Shows a five-star system rating with a list of other people's star ratings fetched from the
 * server, and lets the user pick a rating from one to five and post it. initView binds the views,
 * sends every star and the submit button to onClick, and loads data only when a login key is
 * stored. data lights the top stars from the returned "system" value through system_star and gives
 * the "commissioner" list to PingjiaAdapter, which draws one row of a name and stars per entry.
 * Star taps store the chosen level in status, which system_submit checks before posting; status
 * starts at 0, meaning nothing chosen.
 */
package com.jalrebex.wuke.ui.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

//给个好评
public class PinglunActivity extends BaseActivity {

    TextView title;//标题
    ListView pingjia_list;//其他品家
    ImageView sys_img_1;//系统评分
    ImageView sys_img_2;//系统评分
    ImageView sys_img_3;//系统评分
    ImageView sys_img_4;//系统评分
    ImageView sys_img_5;//系统评分
    Button pinglun_submit;//发表评论
    /**
     * Login key, read once in initView; the loading request and the submit both use this same
     * value.
     */
    String key;
    /**
     * 0 until a star is tapped, then 1 to 5 for the tapped star's position.
     */
    int status = 0;//系统评分等级

    @Override
    protected int mSetContentView() {
        return R.layout.activity_pinglun;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.title);
        pingjia_list = (ListView) findViewById(R.id.pingjia_list);
        sys_img_1 = (ImageView) findViewById(R.id.sys_img_1);
        sys_img_2 = (ImageView) findViewById(R.id.sys_img_2);
        sys_img_3 = (ImageView) findViewById(R.id.sys_img_3);
        sys_img_4 = (ImageView) findViewById(R.id.sys_img_4);
        sys_img_5 = (ImageView) findViewById(R.id.sys_img_5);
        pinglun_submit = (Button) findViewById(R.id.pinglun_submit);


        title.setText("给个好评");
        // The activity itself is the listener, so onClick tells the stars and the submit button
        // apart by view id.
        pinglun_submit.setOnClickListener(this);
        sys_img_1.setOnClickListener(this);
        sys_img_2.setOnClickListener(this);
        sys_img_3.setOnClickListener(this);
        sys_img_4.setOnClickListener(this);
        sys_img_5.setOnClickListener(this);

        key = loginUtils.getKey(this);
        // With an empty key nothing is loaded, so the stars keep their layout images and the list
        // stays empty.
        if (!key.isEmpty()) {
            data(key);
        }

    }

    private void data(String key) {
        RequestParams params = new RequestParams();
        params.put("key", key);
        RequestUtils.ClientPost(Config.COMMENT_DATA, params, new NetCallBack(this) {
            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1) {
                    // Expects the data to hold a "list" map with a "system" value and a
                    // "commissioner" array of maps; the casts depend on exactly this shape.
                    LinkedTreeMap<String, Object> list = (LinkedTreeMap<String, Object>) resultBean.getData().get("list");
                    String system = list.get("system").toString();
                    ArrayList<LinkedTreeMap<String, Object>> commissioner = (ArrayList<LinkedTreeMap<String, Object>>) list.get("commissioner");
                    // An empty system value lights all five stars yellow.
                    if (system.isEmpty()) {
                        sys_img_1.setImageResource(R.drawable.yellow_star);
                        sys_img_2.setImageResource(R.drawable.yellow_star);
                        sys_img_3.setImageResource(R.drawable.yellow_star);
                        sys_img_4.setImageResource(R.drawable.yellow_star);
                        sys_img_5.setImageResource(R.drawable.yellow_star);
                    } else {
                        // A non-empty value must be a plain integer string for parseInt; for
                        // example "3" lights the first three stars.
                        int num = Integer.parseInt(system);
                        system_star(num);
                    }
                    // The list rows come only from this response and are built once per load.
                    pingjia_list.setAdapter(new PingjiaAdapter(PinglunActivity.this, commissioner));
                } else {
                    // Any code other than 1 shows the server's message and leaves the stars and
                    // list as they were.
                    showToast(resultBean.getMsg());
                }
            }

            @Override
            public void onMyFailure(Throwable e) {

            }

            @Override
            public void onMyStart() {

            }

            @Override
            public void onMyFinish() {

            }
        });

    }

    /**
     * Lights the first num stars yellow and the rest plain, e.g. 2 gives two yellow and three
     * plain stars; a value outside 1 to 5 matches no case and leaves every image unchanged. It
     * only redraws and does not set status, so a rating loaded from the server is not sent again
     * unless the user taps a star.
     */
    private void system_star(int num) {
        switch (num) {
            case 1:
                sys_img_1.setImageResource(R.drawable.yellow_star);
                sys_img_2.setImageResource(R.drawable.star);
                sys_img_3.setImageResource(R.drawable.star);
                sys_img_4.setImageResource(R.drawable.star);
                sys_img_5.setImageResource(R.drawable.star);

                break;
            case 2:
                sys_img_1.setImageResource(R.drawable.yellow_star);
                sys_img_2.setImageResource(R.drawable.yellow_star);
                sys_img_3.setImageResource(R.drawable.star);
                sys_img_4.setImageResource(R.drawable.star);
                sys_img_5.setImageResource(R.drawable.star);
                break;
            case 3:
                sys_img_1.setImageResource(R.drawable.yellow_star);
                sys_img_2.setImageResource(R.drawable.yellow_star);
                sys_img_3.setImageResource(R.drawable.yellow_star);
                sys_img_4.setImageResource(R.drawable.star);
                sys_img_5.setImageResource(R.drawable.star);
                break;
            case 4:
                sys_img_1.setImageResource(R.drawable.yellow_star);
                sys_img_2.setImageResource(R.drawable.yellow_star);
                sys_img_3.setImageResource(R.drawable.yellow_star);
                sys_img_4.setImageResource(R.drawable.yellow_star);
                sys_img_5.setImageResource(R.drawable.star);
                break;
            case 5:
                sys_img_1.setImageResource(R.drawable.yellow_star);
                sys_img_2.setImageResource(R.drawable.yellow_star);
                sys_img_3.setImageResource(R.drawable.yellow_star);
                sys_img_4.setImageResource(R.drawable.yellow_star);
                sys_img_5.setImageResource(R.drawable.yellow_star);
                break;
        }

    }

    /**
     * Checks the rating before the key, so with neither set the user is first told to rate; only
     * when both pass are the key and rating posted. On code 1 the server's message is shown and
     * the screen closes; any other code shows the message and keeps the screen open so the user
     * can try again.
     */
    private void system_submit(String key, int status) {
        if (status == 0) {
            showToast("您还没有评价");
        } else if (key.isEmpty()) {
            showToast("您还没有登陆");
        } else {
            RequestParams params = new RequestParams();
            params.put("key", key);
            params.put("system", status);
            RequestUtils.ClientPost(Config.SYSTEM_COMMET, params, new NetCallBack(this) {
                @Override
                public void onMySuccess(int successCode, JSONResultBean resultBean) {
                    if (successCode == 1) {
                        showToast(resultBean.getMsg());
                        finish();
                    } else {
                        showToast(resultBean.getMsg());
                    }
                }

                @Override
                public void onMyFailure(Throwable e) {

                }

                @Override
                public void onMyStart() {

                }

                @Override
                public void onMyFinish() {

                }
            });
        }

    }


    /**
     * Each star tap stores its position in status and draws the same pattern system_star draws for
     * that number, e.g. tapping the fourth star sets status to 4 with four yellow stars and one
     * plain one. Tapping another star replaces both the status and the drawing, so only the last
     * tap counts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sys_img_1:
                status = 1;
                sys_img_1.setImageResource(R.drawable.yellow_star);
                sys_img_2.setImageResource(R.drawable.star);
                sys_img_3.setImageResource(R.drawable.star);
                sys_img_4.setImageResource(R.drawable.star);
                sys_img_5.setImageResource(R.drawable.star);
                break;
            case R.id.sys_img_2:
                status = 2;
                sys_img_1.setImageResource(R.drawable.yellow_star);
                sys_img_2.setImageResource(R.drawable.yellow_star);
                sys_img_3.setImageResource(R.drawable.star);
                sys_img_4.setImageResource(R.drawable.star);
                sys_img_5.setImageResource(R.drawable.star);
                break;
            case R.id.sys_img_3:
                status = 3;
                sys_img_1.setImageResource(R.drawable.yellow_star);
                sys_img_2.setImageResource(R.drawable.yellow_star);
                sys_img_3.setImageResource(R.drawable.yellow_star);
                sys_img_4.setImageResource(R.drawable.star);
                sys_img_5.setImageResource(R.drawable.star);
                break;
            case R.id.sys_img_4:
                status = 4;
                sys_img_1.setImageResource(R.drawable.yellow_star);
                sys_img_2.setImageResource(R.drawable.yellow_star);
                sys_img_3.setImageResource(R.drawable.yellow_star);
                sys_img_4.setImageResource(R.drawable.yellow_star);
                sys_img_5.setImageResource(R.drawable.star);
                break;
            case R.id.sys_img_5:
                status = 5;
                sys_img_1.setImageResource(R.drawable.yellow_star);
                sys_img_2.setImageResource(R.drawable.yellow_star);
                sys_img_3.setImageResource(R.drawable.yellow_star);
                sys_img_4.setImageResource(R.drawable.yellow_star);
                sys_img_5.setImageResource(R.drawable.yellow_star);

                break;
            case R.id.pinglun_submit:
                // Sends whatever status holds at this moment, together with the key read in
                // initView.
                system_submit(key, status);
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over the commissioner entries from data; every entry must carry a "name" and a
     * "star" value.
     */
    class PingjiaAdapter extends BaseAdapter {
        Context context;
        ArrayList<LinkedTreeMap<String, Object>> data;

        public PingjiaAdapter(Context context, ArrayList<LinkedTreeMap<String, Object>> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            // The row count is the list's size; a null list would throw a NullPointerException
            // here.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id of 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a new row is inflated and has its six child views cached in a ViewHolder stored
            // as the tag; a recycled row reads that holder back, so each row view runs
            // findViewById only once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_pingjia_list, null);
                holder.pingjia_img_1 = (ImageView) convertView.findViewById(R.id.pingjia_img_1);
                holder.pingjia_img_2 = (ImageView) convertView.findViewById(R.id.pingjia_img_2);
                holder.pingjia_img_3 = (ImageView) convertView.findViewById(R.id.pingjia_img_3);
                holder.pingjia_img_4 = (ImageView) convertView.findViewById(R.id.pingjia_img_4);
                holder.pingjia_img_5 = (ImageView) convertView.findViewById(R.id.pingjia_img_5);
                holder.pingjia_name = (TextView) convertView.findViewById(R.id.pingjia_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Fills the name first; an entry without "name" would throw a NullPointerException on
            // toString.
            holder.pingjia_name.setText(data.get(position).get("name").toString());
            // The star value must parse as an integer; 1 to 5 sets how many of the row's stars are
            // yellow, e.g. 4 gives four yellow and one plain. Any other value matches no case and
            // leaves the stars as they were in the new or recycled row.
            int num = Integer.parseInt(data.get(position).get("star").toString());
            switch (num) {
                case 1:
                    holder.pingjia_img_1.setImageResource(R.drawable.yellow_star);
                    holder.pingjia_img_2.setImageResource(R.drawable.star);
                    holder.pingjia_img_3.setImageResource(R.drawable.star);
                    holder.pingjia_img_4.setImageResource(R.drawable.star);
                    holder.pingjia_img_5.setImageResource(R.drawable.star);
                    break;
                case 2:
                    holder.pingjia_img_1.setImageResource(R.drawable.yellow_star);
                    holder.pingjia_img_2.setImageResource(R.drawable.yellow_star);
                    holder.pingjia_img_3.setImageResource(R.drawable.star);
                    holder.pingjia_img_4.setImageResource(R.drawable.star);
                    holder.pingjia_img_5.setImageResource(R.drawable.star);
                    break;
                case 3:
                    holder.pingjia_img_1.setImageResource(R.drawable.yellow_star);
                    holder.pingjia_img_2.setImageResource(R.drawable.yellow_star);
                    holder.pingjia_img_3.setImageResource(R.drawable.yellow_star);
                    holder.pingjia_img_4.setImageResource(R.drawable.star);
                    holder.pingjia_img_5.setImageResource(R.drawable.star);
                    break;
                case 4:
                    holder.pingjia_img_1.setImageResource(R.drawable.yellow_star);
                    holder.pingjia_img_2.setImageResource(R.drawable.yellow_star);
                    holder.pingjia_img_3.setImageResource(R.drawable.yellow_star);
                    holder.pingjia_img_4.setImageResource(R.drawable.yellow_star);
                    holder.pingjia_img_5.setImageResource(R.drawable.star);
                    break;
                case 5:
                    holder.pingjia_img_1.setImageResource(R.drawable.yellow_star);
                    holder.pingjia_img_2.setImageResource(R.drawable.yellow_star);
                    holder.pingjia_img_3.setImageResource(R.drawable.yellow_star);
                    holder.pingjia_img_4.setImageResource(R.drawable.yellow_star);
                    holder.pingjia_img_5.setImageResource(R.drawable.yellow_star);
                    break;
            }
            return convertView;
        }

        /**
         * Holds the five star images and the name of one row so a recycled row can be refilled
         * without looking its views up again.
         */
        class ViewHolder {
            ImageView pingjia_img_1;
            ImageView pingjia_img_2;
            ImageView pingjia_img_3;
            ImageView pingjia_img_4;
            ImageView pingjia_img_5;
            TextView pingjia_name;
        }
    }
}
