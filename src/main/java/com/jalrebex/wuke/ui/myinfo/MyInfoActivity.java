/*
 * Shows the signed-in user's profile and lets each field be edited or the avatar replaced. setData
 * posts the login key to the profile endpoint and fills the views, masking the id card, bank card
 * and email. Each editable row opens an editing screen with request code 501, and onActivityResult
 * reloads the profile when that request returns. For an avatar change, a gallery result (102) or
 * camera result (104) is compressed and saved to one fixed jpg, then uploaded. updataView then
 * posts the returned path to the avatar endpoint.
 */
package com.jalrebex.wuke.ui.myinfo;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.net.UploadUtil;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.ui.login.AddIdCardActivity;
import com.jalrebex.wuke.utils.imageUtils.CacheSDImageLoader;
import com.jalrebex.wuke.utils.imageUtils.imageHelper.GetImageHelper;
import com.jalrebex.wuke.view.Circledisplayers.CircleBitmapDisplayer;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.io.File;

public class MyInfoActivity extends BaseActivity {
    private ImageView headView;
    private TextView name_tvView;
    private TextView sex_tvView;
    private TextView bank_tvView;
    private TextView idCard_tvView;
    private TextView mail_tvView;
    /**
     * Loads avatar URLs into headView, both for the profile as loaded and for a freshly uploaded
     * image.
     */
    private CacheSDImageLoader mSDImageLoader;

    private GetImageHelper imageHelper;
    /**
     * sex and username hold values only after setData succeeds; before that the sex and password
     * screens receive null extras.
     */
    private String sex;
    private String username;

    @Override
    protected void initData() {

    }

    @Override
    public int mSetContentView() {
        return R.layout.activity_myinfo;
    }


    @Override
    protected void initView() {
        setTitleText("我的资料");
        imageHelper = new GetImageHelper(this);
        mSDImageLoader = new CacheSDImageLoader(context, new CircleBitmapDisplayer());
        headView = (ImageView) findViewById(R.id.head);
        name_tvView = (TextView) findViewById(R.id.name_tv);
        sex_tvView = (TextView) findViewById(R.id.sex_tv);
        bank_tvView = (TextView) findViewById(R.id.bank_tv);
        idCard_tvView = (TextView) findViewById(R.id.idCard_tv);
        mail_tvView = (TextView) findViewById(R.id.mail_tv);
        View nameView = findViewById(R.id.name);
        View sexView = findViewById(R.id.sex);
        View bankView = findViewById(R.id.bank);
        View idCardView = findViewById(R.id.idCard);
        View mailView = findViewById(R.id.mail);
        View changepsw = findViewById(R.id.changepsw);

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar choice is handed to the helper; onActivityResult treats request 102
                // as a gallery pick and 104 as a camera shot.
                imageHelper.showForUploadHeader();
            }
        });
        nameView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        bankView.setOnClickListener(this);
        idCardView.setOnClickListener(this);
        mailView.setOnClickListener(this);
        changepsw.setOnClickListener(this);
        // The profile loads once here and again each time an editing screen returns under request
        // 501.
        setData();
    }

    private void setData() {

        // The request carries only the login key; the fields come back under data.list as a
        // string-keyed map.
        RequestUtils.ClientPost(Config.MY_INFO,
                new RequestParams("key", loginUtils.getKey(context)),
                new NetCallBack(context) {
                    @Override
                    public void onMySuccess(int successCode, JSONResultBean resultBean) {
                        if (successCode == 1) {
                            LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) resultBean.getData().get("list");
                            username = data.get("user_name").toString();
                            String face = data.get("face").toString();
                            // An empty face URL shows the add-avatar placeholder instead of
                            // loading an image.
                            if (face.isEmpty()) {
                                headView.setImageResource(R.drawable.head_add);
                            } else {
                                mSDImageLoader.displayImage(face, headView);
                            }
                            name_tvView.setText(data.get("nickname").toString());
                            sex = data.get("sex").toString();
                            // Sex code "1" shows male and "2" female; any other code leaves the
                            // label's previous text.
                            if (sex.equals("1")) {
                                sex_tvView.setText("男");
                            } else if (sex.equals("2")) {
                                sex_tvView.setText("女");
                            }
                            String id = data.get("idcard").toString();
                            String mail = data.get("email").toString();
                            String bankId = data.get("bankcard").toString();
                            if (!id.equals("")) {
                                // The id keeps its first three and last four characters, e.g.
                                // 110101199001011234 becomes 110****1234.
                                idCard_tvView.setText(id.substring(0, 3) + "****" + id.substring(id.length() - 4));
                            }
                            if (!bankId.equals("")) {
                                // The bank card keeps its first six and last three digits, e.g.
                                // 6222021234567890123 becomes 622202****123.
                                bank_tvView.setText(bankId.substring(0, 6) + "****" + bankId.substring(bankId.length() - 3));
                            }
                            if (!mail.equals("")) {
                                // The email keeps its first three characters and everything from
                                // one character before the @ on, e.g. abcdef@host becomes
                                // abc****f@host (indexOf gives 6, so the tail starts at 5).
                                mail_tvView.setText(mail.substring(0, 3) + "****" + mail.substring(mail.indexOf("@") - 1));
                            }

                            name_tvView.setText(data.get("nickname").toString());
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

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.name:
                intent = new Intent(this, ChangeNameActivity.class);
                break;
            case R.id.sex:
                intent = new Intent(this, ChangeSexActivity.class);
                // The current sex code is passed so the editing screen can start from it.
                intent.putExtra("sex", sex);
                break;
            case R.id.bank:
                intent = new Intent(this, ChangeBankActivity.class);
                break;
            case R.id.idCard:
                intent = new Intent(this, AddIdCardActivity.class);
                // AddIdCardActivity belongs to the login package and is opened here with type 2.
                intent.putExtra("type", 2);
                break;
            case R.id.mail:
                intent = new Intent(this, ChangeMailActivity.class);
                break;
            case R.id.changepsw:
                intent = new Intent(this, ChangePswActivity.class);
                intent.putExtra("username", username);
                break;
        }
        // Every row uses request code 501, so coming back from any of them triggers a profile
        // reload whatever the result code.
        startActivityForResult(intent, 501);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code picks the branch; the gallery branch checks just that data is
        // non-null, and the camera branch just that resultCode is RESULT_OK.
        if (requestCode == 501) {
            setData();
        } else if (requestCode == 102) {
            // 相册
            flushHeadFromGalary(data);
        } else if (requestCode == 104) {
            // 相机
            flushHeadFromCamera(resultCode);
        }

    }

    // 从相册获得
    private void flushHeadFromGalary(Intent data) {
        // With null data nothing is saved or uploaded.
        if (data != null) {
            // 得到图片的Uri
            Uri uri = data.getData();
            try {
                ContentResolver cr = getContentResolver();
                //获取图片
                Bitmap bitmap = imageHelper.getBitmapZip(cr.openInputStream(uri));
                // Gallery and camera both write this same header_thumb.jpg, so each new avatar
                // overwrites the last thumbnail before upload.
                String filename = GetImageHelper.UPLOADIMAGE_DIR1 + "header_thumb"
                        + ".jpg";
                // 将图像保存到文件
                imageHelper.saveBitmapToFile(bitmap, filename);
                uploadHead(filename);
            } catch (Exception e) {
                showToast("保存异常！");
                e.printStackTrace();
            }
        }
    }

    // 从相机获得
    private void flushHeadFromCamera(int resultCode) {
        if (resultCode == RESULT_OK) {
            // The camera image is expected at header.png in the header directory; if it is
            // missing, a not-found toast appears and nothing is uploaded.
            File file = new File(GetImageHelper.HEADERIMAGE_DIR,
                    "header" + ".png");
            if (file.exists()) {
                try {
                    // The degree is read from the original file path and then applied to the
                    // decoded, compressed bitmap.
                    int degree = GetImageHelper.readPictureDegree(file.getAbsolutePath());
                    ContentResolver cr = getContentResolver();
                    // 获取图片
                    Bitmap bitmap = imageHelper.getBitmapZip(cr.openInputStream(Uri.fromFile(file)));
                    // Rotation runs only on a decoded bitmap; a null result skips it.
                    if (bitmap != null) {
                        bitmap = GetImageHelper.rotaingImageView(degree, bitmap);
                    }
                    String thumbName = "header_thumb";
                    String filename = GetImageHelper.UPLOADIMAGE_DIR1 + thumbName
                            + ".jpg";
                    imageHelper.saveBitmapToFile(bitmap, filename);
                    uploadHead(filename);
                } catch (Exception e) {
                    showToast("保存异常！");
                    e.printStackTrace();
                }

            } else {
                showToast("找不到照片文件");
            }

        }
    }

    private void uploadHead(String filePath) {
        // 上传文件
        try {
            // The catch covers exceptions thrown by uploadFile itself; failures reported to the
            // callback arrive in onMyFailure instead.
            UploadUtil.uploadFile(context, filePath, Config.UPLOAD_PHOTO,
                    new NetCallBack(context) {
                        @Override
                        public void onMySuccess(int successCode,
                                                JSONResultBean resultBean) {
                            if (successCode == 1) {
                                showToast("上传成功");
                                // On success the stored image path is read from data.list.path and
                                // passed on for display and for saving to the profile.
                                LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) resultBean.getData().get("list");
                                String headImg = data.get("path").toString();
                                updataView(headImg);
                            } else {
                                // Any code other than 1 shows the server's message.
                                showToast(resultBean.getMsg());
                            }
                        }

                        @Override
                        public void onMyFailure(Throwable e) {
                            showToast("网络加载失败！请重新上传");
                            if (e != null) {
                                // String.valueOf turns a null message into the text "null", so the
                                // log call never receives null.
                                Log.i("wuke", String.valueOf(e.getMessage()));
                            }
                        }

                        @Override
                        public void onMyFinish() {

                        }

                        @Override
                        public void onMyStart() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updataView(String url) {
        Log.i("wuke", url);
        // The new avatar shows at once, before the profile update below replies; a failed update
        // gives no message and leaves the new image on screen.
        mSDImageLoader.displayImage(url, headView);
        RequestParams params = new RequestParams();
        params.put("key", loginUtils.getKey(context));
        // picture carries the path returned by the upload, not the local file name.
        params.put("picture", url);
        RequestUtils.ClientPost(Config.CHANGE_HEADIMG,
                params,
                new NetCallBack(context) {
                    @Override
                    public void onMySuccess(int successCode, JSONResultBean resultBean) {
                        if (successCode == 1) {
                            showToast("头像修改成功");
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
