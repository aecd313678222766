/*
 * Builds the settings screen, where findViews wires each row of the layout: the account page
 * (opened only when logged in), an update check, a customer-service call, the about and help web
 * pages, logout and cache clearing. The update path runs as a chain: loadVersion compares the
 * server's version string with the installed versionName, downLoad fetches the APK URL, and
 * downLoadApk downloads it on a background thread and then hands the file to installApk. onResume
 * shows the logout button only while a user is logged in, and a successful logout opens
 * LoginActivity and closes this screen. Each network call is bracketed by showLoading and
 * hideLoading.
 */
package com.melmetor.busproject.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.VersionResponse;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.UserManager;
import com.melmetor.busproject.ui.adapter.DownLoadManager;
import com.melmetor.busproject.util.DataCleanManager;

import java.io.File;

public class SettingActivity extends BaseFragmentActivity {
    /**
     * The views are looked up in findViews. btn_logout is used again in onResume, and cacheText is
     * used again after the cache is cleared.
     */
    RelativeLayout account_layout;
    RelativeLayout version;
    RelativeLayout kefu;
    RelativeLayout about;
    RelativeLayout help;
    Button btn_logout;
    TextView cacheText;
    RelativeLayout clearTheCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);

    }

    @Override
    protected void configActionbar() {
        setNavTitle("设置");
        setShowRightBtn(false);

    }

    @Override
    protected void addListeners() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViews() {
        account_layout = (RelativeLayout) findViewById(R.id.setting_layout);
        account_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When no user is logged in, checkLogin opens LoginActivity itself, so this
                // handler only has to skip the account screen.
                if (checkLogin()) {
                    startActivity(new Intent(SettingActivity.this,
                            AccountActivity.class));
                }

            }
        });
        version = (RelativeLayout) findViewById(R.id.version);
        version.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadVersion();

            }
        });
        kefu = (RelativeLayout) findViewById(R.id.kufu);
        kefu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SettingActivity.this)
                        .setTitle("客服电话")
                        .setMessage(Config.kefuPhoneString)
                        .setPositiveButton("拨打",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // ACTION_CALL dials at once instead of opening the dialer.
                                        // On Android it needs the CALL_PHONE permission, or
                                        // startActivity throws a SecurityException.
                                        Intent intent = new Intent(
                                                Intent.ACTION_CALL,
                                                Uri.parse("tel:"
                                                        + Config.kefuPhoneString));
                                        startActivity(intent);

                                    }
                                }).setNegativeButton("取消", null)
                        .show();

            }
        });
        about = (RelativeLayout) findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // About and help both reuse WebViewActivity, with "name" as the page title and
                // "url" as the address to load.
                Intent intent = new Intent(SettingActivity.this,
                        WebViewActivity.class);
                intent.putExtra("name", "关于我们");
                intent.putExtra("url", Config.aboutURL);
                startActivity(intent);

            }
        });
        help = (RelativeLayout) findViewById(R.id.help);
        help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,
                        WebViewActivity.class);
                intent.putExtra("name", "帮助中心");
                intent.putExtra("url", Config.helpURL);
                startActivity(intent);

            }
        });
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SettingActivity.this).setTitle("提示")
                        .setMessage("确定退出账号登录吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // The logout is confirmed by the server. Only on success does the
                                // app move to LoginActivity and finish this screen. On failure the
                                // dialog is already gone and nothing else happens.
                                UserManager.logOut(SettingActivity.this,
                                        new BaseHttpManager.BaseCallListener() {

                                            @Override
                                            public void onSuccess(
                                                    BaseResponse pResponse) {
                                                startActivity(new Intent(
                                                        SettingActivity.this,
                                                        LoginActivity.class));
                                                finish();
                                            }

                                            @Override
                                            public void onFail(
                                                    BaseResponse pResponse) {

                                            }
                                        });
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });

        cacheText = (TextView) findViewById(R.id.catchtext);
        // The cache size is measured once during setup. If measuring throws, the error is only
        // logged and the label keeps its layout text.
        try {
            cacheText.setText(DataCleanManager.getTotalCacheSize(this));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        clearTheCache = (RelativeLayout) findViewById(R.id.clearTheCache);
        clearTheCache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The success toast is shown before clearAllCache runs, so it appears whatever the
                // clearing does.
                Toast.makeText(SettingActivity.this, "清除缓存成功",
                        Toast.LENGTH_SHORT).show();
                DataCleanManager.clearAllCache(SettingActivity.this);
                try {
                    // The size is measured again after clearing, so the label shows what is left.
                    cacheText.setText(DataCleanManager
                            .getTotalCacheSize(SettingActivity.this));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Returns true for a logged-in user. Otherwise it opens LoginActivity as a side effect and
     * returns false.
     */
    private boolean checkLogin() {
        if (UserManager.isUserLogin()) {
            return true;
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // This check runs on every resume, not once, so returning from LoginActivity or a logout
        // updates the button's visibility.
        if (!UserManager.isUserLogin()) {
            btn_logout.setVisibility(View.GONE);
        } else {
            btn_logout.setVisibility(View.VISIBLE);
        }
    }

    // 获取版本号，查看是否有新版本

    private void loadVersion() {
        showLoading();
        UserManager.loadVersion(this, new BaseHttpManager.BaseCallListener() {

            @Override
            public void onSuccess(BaseResponse pResponse) {
                hideLoading();
                // If the package lookup fails, versionName stays "", the comparison below fails,
                // and the dialog offers an update with an empty current version.
                String versionName = "";
                try {
                    versionName = getPackageManager()
                            .getPackageInfo(getPackageName(), 0).versionName;
                }
                catch (Exception e) {

                }
                VersionResponse response = (VersionResponse) pResponse;
                // This is plain string equality, so any difference counts as a newer version. For
                // example, installed "1.2.0" against server "1.2" still opens the update dialog.
                if (response.result.equals(versionName)) {
                    Toast.makeText(
                            SettingActivity.this,
                            "当前版本" + response.result + ",已是最新版本",
                            Toast.LENGTH_SHORT).show();

                }
                else {
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle("提示")
                            .setMessage(
                                    "当前版本:" + versionName + "   \n最新版本:"
                                            + response.result + "   \n是否更新？")
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    downLoad();

                                }
                            }).setNegativeButton("取消", null)
                            .show();
                }

            }

            @Override
            public void onFail(BaseResponse pResponse) {

                // A failed check only hides the loading indicator and shows no message.
                hideLoading();
            }
        });

    }

    // 获取下载地址
    private void downLoad() {
        showLoading();
        UserManager.loadDownloadURL(this, new BaseHttpManager.BaseCallListener() {

            @Override
            public void onSuccess(BaseResponse pResponse) {
                hideLoading();
                VersionResponse response = (VersionResponse) pResponse;
                // This VersionResponse's result holds the download URL, not a version string.
                downLoadApk(response.result);
            }

            @Override
            public void onFail(BaseResponse pResponse) {

                hideLoading();
            }
        });
    }

    // 下载最新客户端
    protected void downLoadApk(final String url) {

        // The dialog is final so that both the worker thread and the failure Runnable can reach
        // it.
        final ProgressDialog pd; // 进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        // The download blocks, so it runs on a new Thread. Progress reaches the user through the
        // pd passed to getFileFromServer.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadManager.getFileFromServer(url, pd);
                    // There is a fixed 3000 ms pause between the download finishing and the
                    // installer starting.
                    sleep(3000);
                    // On success, installApk and pd.dismiss are called on the worker thread. The
                    // failure branch posts its work to the UI thread instead.
                    installApk(file);
                    pd.dismiss(); // 结束掉进度条对话框
                }
                catch (Exception e) {
                    // A toast needs the main thread; the dialog is closed there too.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(SettingActivity.this, "下载失败请重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 安装新的app
    protected void installApk(File file) {
        // An ACTION_VIEW intent with the APK MIME type lets the system package installer open the
        // downloaded file.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
