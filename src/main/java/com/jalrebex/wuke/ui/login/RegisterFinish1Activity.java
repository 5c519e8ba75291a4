/*
 * Final registration screen. It collects an avatar, an optional ID card number and a required
 * email, then posts them to the register endpoint along with the phone number, password and
 * invitation code received by Intent. Gallery or camera images arrive through onActivityResult,
 * are compressed to one thumbnail file and uploaded; the returned URL is kept in head and shown in
 * headView. The ID card and mail screens are started for result, and their answers fill idcard and
 * mail. A successful registration stores the returned key and y_code, tags the device for push
 * with the key, and opens MainActivity.
 */
package com.jalrebex.wuke.ui.login;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.net.UploadUtil;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.ui.main.MainActivity;
import com.jalrebex.wuke.utils.imageUtils.CacheSDImageLoader;
import com.jalrebex.wuke.utils.imageUtils.imageHelper.GetImageHelper;
import com.jalrebex.wuke.view.Circledisplayers.CircleBitmapDisplayer;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 填写注册信息界面
 */
public class RegisterFinish1Activity extends BaseActivity {
    /**
     * Public keys for Intent extras; IDCARD and MAIL are the keys this screen reads from the ID
     * card and mail results.
     */
    public static String BANK_NAME = "bankName";
    public static String BANK_ADDRESS = "bankAddress";
    public static String BANK_NUM = "bankNum";
    public static String IDCARD = "idcard";
    public static String MAIL = "mail";
    private ImageView headView;
    private TextView idCard_tvView;
    private TextView mail_tvView;
    private GetImageHelper imageHelper;
    private CacheSDImageLoader mSDImageLoader;
    private String username;//接收的手机号
    private String psw;//接收的密码
    private String yaoqing_code;//接收的邀请码
    @Override
    protected int mSetContentView() {
        return R.layout.activity_register_finish1;
    }
    @Override
    protected void initData() {
        // A missing extra yields null. commit() sends username and psw as received, but adds the
        // invitation code only when it is not null.
        username     = getIntent().getStringExtra("username");
        psw          = getIntent().getStringExtra("psw");
        yaoqing_code = getIntent().getStringExtra("yaoqing_code");
    }
    @Override
    protected void initView() {
        imageHelper = new GetImageHelper(this);
        mSDImageLoader = new CacheSDImageLoader(context, new CircleBitmapDisplayer());

        setTitleText("完善资料");
        headView = (ImageView) findViewById(R.id.head);
        idCard_tvView = (TextView) findViewById(R.id.card_tv);
        mail_tvView = (TextView) findViewById(R.id.mail_tv);
        View idCardView = findViewById(R.id.idCard);
        View mailView = findViewById(R.id.mail);
        View commitView = findViewById(R.id.commit);

        headView.setOnClickListener(this);
        idCardView.setOnClickListener(this);
        mailView.setOnClickListener(this);
        commitView.setOnClickListener(this);
    }
    /**
     * Request codes for startActivityForResult. onActivityResult routes by these, alongside the
     * literal codes 102 and 104 for the gallery and the camera.
     */
    private int ADDBANK_CODE = 201;
    private int IDCARD_CODE = 202;
    private int MAIL_CODE = 203;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.commit:
                commit();
                break;
            case R.id.idCard:
                Intent intent1 = new Intent(this, AddIdCardActivity.class);
                intent1.putExtra("type",1);
                startActivityForResult(intent1,IDCARD_CODE);
                break;
            case R.id.mail:
                Intent intent3 = new Intent(this, AddMailActivity.class);
                intent3.putExtra("type",1);
                startActivityForResult(intent3,MAIL_CODE);
                break;
            case R.id.head:
                imageHelper.showForUploadHeader();
                break;
        }
    }
    /**
     * All three start null and are set only by result handlers: idcard by flushIdcardInfo, mail by
     * flushMailInfo, and head by updataView after a successful upload.
     */
    private String idcard,mail,head;
    private Map<String,String> bankMap = new HashMap<String, String>();
    /**
     * 上传完善后的注册信息
     */
    private void commit(){
        // Email is the only field required before posting; a null or empty mail stops with a
        // notice and no request.
        if(mail==null||mail.isEmpty()) {
            noticeDialog.showNotie("请先设置邮箱地址");
        }else {
            RequestParams params = new RequestParams();
            params.put("user_name",username);
            params.put("password", psw);
            // head is still null if no avatar upload has succeeded, and it is put as is.
            params.put("picture", head);

            // The ID card is sent only once it has been set to a non-empty value.
            if(idcard!=null && !idcard.equals("")){
                params.put("idcard", idcard);
            }

            params.put("email",mail);
            if(yaoqing_code != null){
                params.put("code", yaoqing_code);
            }

            RequestUtils.ClientPost(Config.REGISTER, params, new NetCallBack(context) {
                @Override
                public void onMyStart() {
                }
                @Override
                public void onMySuccess(int successCode, JSONResultBean resultBean) {
                    // Handled like a login reply: the "list" map must carry "key" and "y_code".
                    // Any other code shows the server's message, and network failures produce no
                    // message.
                    if(successCode == 1){
                        LinkedTreeMap<String,String> treeMap = (LinkedTreeMap) resultBean.getData().get("list");
                        String key = treeMap.get("key").toString();
                        String y_code = treeMap.get("y_code").toString();

                        loginUtils.setKey(context,key);
                        loginUtils.setisLogined(context,true);
                        loginUtils.setCode(context,y_code);

                        showToast("注册成功");
                        setJpush(key);
                        Intent intent = new Intent(context, MainActivity.class);
                        // CLEAR_TOP finishes the screens above an existing MainActivity in the
                        // task, so back does not return to registration.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else{
                        noticeDialog.showNotie(resultBean.getMsg());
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery results are checked by data, camera results by resultCode. The camera photo is
        // read from a fixed file rather than from data.
        if(requestCode == 102) {//相册
            flushHeadFromGalary(data);

        }else if(requestCode == 104) {//拍照
            flushHeadFromCamera(resultCode);

        }else if(requestCode == IDCARD_CODE){//完善身份证信息
            flushIdcardInfo(data);

        }else if(requestCode == MAIL_CODE){//完善邮箱信息
            flushMailInfo(data);
        }
    }
    /**
     * 相册获取头像
     * @param data
     */
    private void flushHeadFromGalary(Intent data){
        if(data!=null) {
            Uri uri = data.getData();
            try {
                //获取Bitmap
                ContentResolver cr = this.getContentResolver();
                // getBitmapZip compresses the stream, and the result is written to
                // header_thumb.jpg in UPLOADIMAGE_DIR1. Gallery and camera both write this same
                // path, so each new pick replaces the previous file before upload. Any exception
                // shows a save-error toast and skips the upload.
                Bitmap bitmap = imageHelper.getBitmapZip(cr.openInputStream(uri));
                String filePath = GetImageHelper.UPLOADIMAGE_DIR1 + "header_thumb.jpg";
                imageHelper.saveBitmapToFile(bitmap, filePath);

                //文件路径 上传服务器 获取用户头像
                uploadHead(filePath);
            }catch (Exception e){
                showToast("保存异常！");
                e.printStackTrace();
            }
        }
    }
    /**
     * 相机获取头像
     * @param resultCode
     */
    private void flushHeadFromCamera(int resultCode){
        // A cancelled camera result is ignored; with RESULT_OK, a missing header.png shows a
        // not-found toast.
        if(resultCode ==RESULT_OK) {
            File tempFile = new File(GetImageHelper.HEADERIMAGE_DIR, "header.png");
            if (tempFile.exists()) {
                try {
                    // The rotation angle is read from the file before decoding and applied
                    // afterwards, so a sideways camera shot is uploaded upright. Rotation is
                    // skipped when decoding yields null.
                    int degree = imageHelper.readPictureDegree(tempFile.getAbsolutePath());//获取旋转角度
                    //获取Bitmap
                    ContentResolver cr = this.getContentResolver();
                    Bitmap bitmap = imageHelper.getBitmapZip(cr.openInputStream(Uri.fromFile(tempFile)));
                    if(bitmap!=null){
                        bitmap = imageHelper.rotaingImageView(degree, bitmap);//旋转Bitmap
                    }
                    String filePath = GetImageHelper.UPLOADIMAGE_DIR1+"header_thumb.jpg";
                    imageHelper.saveBitmapToFile(bitmap,filePath);

                    //文件路径 上传服务器 获取用户头像
                    uploadHead(filePath);
                }catch (Exception e){
                    showToast("保存异常！");
                    e.printStackTrace();
                }
            }else{
                showToast("找不到照片文件");
            }
        }
    }
    private void flushBankInfo(Intent data){
    }
    /**
     * 获取身份证信息
     * @param data
     */
    private void flushIdcardInfo(Intent data){
        if(data!=null){
            idcard = data.getStringExtra(this.IDCARD);
            // Masks all but the first three and last four characters: "123456789012345678" shows
            // as "123****5678", while the full value stays in idcard for commit().
            idCard_tvView.setText(idcard.substring(0,3)+ "****" +idcard.substring(idcard.length()-4));
        }
    }
    /**
     * 获取邮箱信息
     * @param data
     */
    private void flushMailInfo(Intent data){
        if(data!=null){
            mail = data.getStringExtra(this.MAIL);
            mail_tvView.setText(mail.substring(0,3)+ "****" +mail.substring(mail.indexOf("@")-1));
        }
    }

    /**
     * 上传头像
     * @param filePath
     */
    private void uploadHead(final String filePath){
        try {
            // On code 1, the "path" entry of the reply's "list" map is the avatar URL, which is
            // handed to updataView; other codes show the server's message.
            UploadUtil.uploadFile(context,filePath,Config.UPLOAD_PHOTO,new NetCallBack(context) {
                @Override
                public void onMyStart() {
                }
                @Override
                public void onMySuccess(int successCode, JSONResultBean resultBean) {
                    if(successCode == 1){
                        showToast("上传成功");
                        LinkedTreeMap map = (LinkedTreeMap) resultBean.getData().get("list");
                        String resultUrl = map.get("path").toString();
                        updataView(resultUrl);
                    }else{
                        showToast(resultBean.getMsg());
                    }
                }
                @Override
                public void onMyFailure(Throwable e) {
                    // A failed upload leaves head unchanged, so commit() still sends the earlier
                    // URL, or null.
                    showToast("网络加载失败！请重新上传");
                    if(e!=null){
                        Log.i("wuke",e.getMessage());
                    }
                }
                @Override
                public void onMyFinish() {
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the upload is only printed: no toast is shown and
            // head is unchanged.
            e.printStackTrace();
        }
    }
    private void updataView(String resultUrl ) {
        Log.i("wuke",resultUrl);
        // Storing the URL here is what lets commit() send it as "picture". The image view is
        // filled through the circular-displayer loader created in initView.
        head = resultUrl;
        mSDImageLoader.displayImage(resultUrl,headView);
    }

    // JPush 设置标签操作：
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Same retry scheme as the login screen. On the code the log text calls a timeout, the tag set
     * is re-queued on mHandler one minute later, and the handler calls setTags again with this
     * callback.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("jpush", logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("jpush", logs);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS,tags), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.i("jpush", logs);
            }
        }
    };
    /**
     * Created during construction, on the main thread's looper. MSG_SET_ALIAS messages become
     * setTags calls with the set carried in msg.obj.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("TAG", "Set alias in handler.");
                    JPushInterface.setTags(getApplicationContext(), (Set<String>) msg.obj, mAliasCallback);
                    break;
                default:
                    Log.i("TAG","Unhandled msg - " + msg.what);
            }
        }
    };
    /**
     * The new account's key becomes the device's only push tag. Sending through mHandler lets the
     * first attempt and any retries share one path.
     */
    private void setJpush(String key) {
        // 调用 Handler 来异步设置标签
        Set<String> set = new HashSet<String>();
        set.add(key);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, set));
    }
}
