/*
 * A singleton that, once given a Context, posts the app's package name and a sub-bundle read from
 * the bundled assets to a remote config endpoint, and shows blocking dialogs based on the reply. A
 * close value in the reply brings up a notice whose only button ends the process. Otherwise a
 * notice with contact buttons appears unless control_open is "0". startWithContext writes mContext
 * and mAppConfig, which showDialog and the button listeners read later, so it must run first. The
 * static helpers startQQ and isQQClientAvailable open the chat client through a URI.
 */
package com.talnono;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.talnono.bean.AppConfigBean;
import com.talnono.bean.LocalInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talnono.okhttpplus.OkHttpProxy;
import com.talnono.okhttpplus.callback.OkCallback;
import com.talnono.okhttpplus.parser.OkJsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class Controller {

    /**
     * The dialogs are built from this context, and the singleton holds it after startWithContext
     * returns.
     */
    private  Context mContext;
    private static final Controller instance =  new Controller();
    private String mBundle;
    private String mSubBundle;
    /**
     * The endpoint prefix; an action name such as appconfig is appended to it.
     */
    private  static  String BASE_URL = "http://control.example/index.php?s=/api/api/";
    private AppConfigBean.DataBean mAppConfig;

    private Controller(){

    }

    public static Controller getInstance(){
            return instance;
    }

    /**
     * Each call sends the request again and overwrites the stored context and bundle values.
     */
    public void startWithContext(final Context context){
        mContext = context;
        mSubBundle = readSubBundleFromAPK(context);
        mBundle = context.getPackageName();
        String  url = BASE_URL+"appconfig";
        OkHttpProxy.post()
                .url(url)
                .tag(this)
                .addParams("sub_bundle",mSubBundle)
                .addParams("bundle",mBundle)
                .enqueue(new OkCallback<AppConfigBean>(new OkJsonParser<AppConfigBean>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, AppConfigBean appConfigBean) {
                        mAppConfig = appConfigBean.getData();
                        // Any non-null close value, even an empty one, takes the shutdown path.
                        if(mAppConfig.getClose() !=null){
                            AlertDialog dialog = new AlertDialog.Builder(mContext)
                                    .setTitle("温馨提示")
                                    .setMessage("改应用已经下架，无法使用！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            System.exit(0);
                                        }
                                    })
                                    .create();
                            // Non-cancelable dialogs cannot be closed with the back key, so the
                            // user can leave them only by a button.
                            dialog.setCancelable(false);
                            dialog.show();
                        }else {
                            //停用
                            String controlOpen = appConfigBean.getData().getControl_open();
                            // A missing control_open also shows the dialog; only the exact string
                            // "0" suppresses it.
                            if(controlOpen == null || !controlOpen.equals("0")){
                                showDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        Toast.makeText(mContext,"加载配置失败",Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void showDialog() {
        // When is_alert_cancel is "1", a neutral button that only closes the dialog is added.
        // Otherwise the dialog closes only through one of the two contact buttons.
        if("1".equals(mAppConfig.getIs_alert_cancel())){
            AlertDialog dialog= new AlertDialog.Builder(mContext)
                    .setTitle("温馨提示")
                    .setMessage(mAppConfig.getAlert_content())
                    .setNegativeButton("添加QQ群", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.out.println("添加QQ群");
                            // Type 3 opens the group card; the positive button below uses type 2
                            // for the person card.
                            startQQ(mContext,3,mAppConfig.getGroup_qq());
                        }
                    })
                    .setPositiveButton("联系作者", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startQQ(mContext,2,mAppConfig.getCs_qq());
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();
            dialog.setCancelable(false);
            dialog.show();
        }else{
            AlertDialog dialog =  new AlertDialog.Builder(mContext)
                    .setTitle("温馨提示")
                    .setMessage(mAppConfig.getAlert_content())
                    .setNegativeButton("添加QQ群", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startQQ(mContext,3,mAppConfig.getGroup_qq());
                        }
                    })
                    .setPositiveButton("联系作者", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startQQ(mContext,2,mAppConfig.getCs_qq());
                        }
                    })
                    .create();
            dialog.setCancelable(false);
            dialog.show();
        }

    }

    /**
     * Reads sub_bundle from the info.json asset. Falls back to "root" when the asset cannot be
     * read or parsing yields null.
     */
    private String readSubBundleFromAPK(Context context) {
        LocalInfo info = null;
        InputStream inputStream = null;

        try{
            inputStream = context.getAssets()
                    .open("info.json");
            Gson gson = new GsonBuilder().create();
            info = gson.fromJson(new InputStreamReader(inputStream),LocalInfo.class);
        }catch(IOException e){
            e.printStackTrace();
            // 不配置则调用的都是默认账户
            return "root";
        }finally{
            // Closing in finally runs on the early "root" return too.
            if(inputStream != null){
                try{
                    inputStream.close();
                }catch(IOException ignored){
                }
            }
        }
        if(info == null){
            return  "root";
        }
        // This can be null if the JSON has no sub_bundle field; the value is then sent as the
        // request parameter.
        return info.getSub_bundle();

    }

    /**
     * A null or blank number only shows a toast. haoma_type must be 1, 2 or 3 to build a URI; any
     * other value leaves url null.
     */
    public static void  startQQ(Context mContext,int haoma_type,String QQnum) {
        if(QQnum ==null){
            Toast.makeText(mContext,"功能未开放",Toast.LENGTH_SHORT).show();
            return;
        }
        if(QQnum.trim().length() == 0){
            Toast.makeText(mContext,"功能未开放",Toast.LENGTH_SHORT).show();
            return;
        }
        // haoma_type 号码类型 1 QQ聊天，2 个人资料卡，3 群资料卡
        String url = null;
        switch(haoma_type){
            case 1:
                //QQ呼起url
                url = "mqqwpa://im/chat?chat_type=wpa&uin="+QQnum;
                break;
            case 2:
                // 拉起QQ个人资料卡
                url = "mqqapi://card/show_pslcard?src_type=internal" +
                        "&version=1&uin="+QQnum+"&card_type=person&source=qrcode";
                break;
            case 3:
                // 拉起QQ群资料卡
                url = "mqqapi://card/show_pslcard?src_type=internal" +
                        "&version=1&uin="+QQnum+"&card_type=group&source=qrcode";
                break;

        }
        // Installation is checked first so a missing client gives its own message instead of a
        // failed launch.
        if(isQQClientAvailable(mContext)){
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK lets the launch work when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }catch(Exception e){
                Toast.makeText(mContext,"打开QQ失败，请联系作者。", Toast.LENGTH_SHORT).show();
            }

        }else{
            Toast.makeText(mContext,"没有安装QQ，请先去安装QQ!",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Scans the list of installed packages for one exact package name; a null list counts as not
     * installed.
     */
    public static  boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq"))
                    return true;
            }
        }
        return false;
    }

}
