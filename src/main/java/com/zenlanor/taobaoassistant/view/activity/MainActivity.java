/*
 * Hosts three bottom tabs (home, classification and mine) as fragments in one container; each is
 * created on first use and afterwards only hidden or shown. The selected index lives in
 * currentView and is saved across recreation. It is restored together with the existing fragments,
 * looked up by tag, so switchTab never adds a second copy. On start the activity also runs the
 * update check and requests runtime permissions, and it listens on EventBus for push events that
 * can force the home tab. The mine tab opens only when a token is stored; otherwise the user is
 * sent to login.
 */
package com.zenlanor.taobaoassistant.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.TaobaoAssistantApplication;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.api.RationaleDialog;
import com.zenlanor.taobaoassistant.bean.MyPushInfo;
import com.zenlanor.taobaoassistant.util.AppInfoUtil;
import com.zenlanor.taobaoassistant.util.LogUtils;
import com.zenlanor.taobaoassistant.view.fragment.ClassificationFragment;
import com.zenlanor.taobaoassistant.view.fragment.HomeFragment;
import com.zenlanor.taobaoassistant.view.fragment.MineFragment;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import ezy.boost.update.UpdateManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    private TextView homeTab, classificationTab, mineTab;
    private HomeFragment homeFragment;
    private ClassificationFragment classificationFragment;
    private MineFragment mineFragment;
    /**
     * Index of the shown tab: 0 home, 1 classification, 2 mine. Written by switchTab and saved in
     * onSaveInstanceState.
     */
    private int currentView = 0;
    /**
     * Time of the last back press that showed the exit hint. Because it starts at 0, the first
     * press always shows the hint.
     */
    private long lastBackTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy, which ties the subscription to this
        // activity's lifetime.
        EventBus.getDefault().register(this);

        initViews();

        if (savedInstanceState != null) {
            currentView = savedInstanceState.getInt("currentView");
            // After recreation the fragment manager has already restored the fragments, so they
            // are fetched by the class-name tags switchTab used when adding them. Left null,
            // switchTab would add fresh copies on top of the restored ones.
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
            classificationFragment = (ClassificationFragment) getSupportFragmentManager().findFragmentByTag(ClassificationFragment.class.getName());
            mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
            LogUtils.log("savedInstanceState",currentView+"");
            switchTab(currentView);

        } else {
            LogUtils.log("normal",currentView+"");
            switchTab(currentView);  // Default to showing the home view
        }

        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // If every permission is granted, only the update check runs. If some are missing, the
        // update check still runs when both storage permissions are already held, and the missing
        // ones are then requested. Without storage permission, the update check is skipped for
        // this launch.
        if (!AndPermission.hasPermissions(this, permissions)) {
            if (AndPermission.hasPermissions(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                UpdateManager.setDebuggable(false);
                // The installed version code and version name go as query parameters for the
                // server to compare.
                String url = ApiUrls.appCheckUrl()+"?versionCode="+AppInfoUtil.getVersionCode(this)+"&versionName="+AppInfoUtil.getVersionName(this);
                LogUtils.log(TAG, url);
                UpdateManager.create(this).setUrl(url).check();
            }
            requestPermissions(permissions);
        }else {
            UpdateManager.setDebuggable(false);
            String url = ApiUrls.appCheckUrl()+"?versionCode="+AppInfoUtil.getVersionCode(this)+"&versionName="+AppInfoUtil.getVersionName(this);
            LogUtils.log(TAG, url);
            UpdateManager.create(this).setUrl(url).check();
        }


    }

    private void initViews() {
        homeTab = (TextView) findViewById(R.id.tv_home);
        classificationTab = (TextView) findViewById(R.id.tv_classification);
        mineTab = (TextView) findViewById(R.id.tv_mine);
        homeTab.setOnClickListener(this);
        classificationTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    private void requestPermissions(String... permissions) {
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(new RationaleDialog(R.string.message_permission_rationale)).onGranted(
                new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        LogUtils.log("requestPermission","success");
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                LogUtils.log("requestPermission","failure");
                // The settings dialog appears only for permissions the user has denied
                // permanently; an ordinary denial is just logged.
                if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, permissions)) {
                    showPermissionDeniedDialog(MainActivity.this, permissions);
                }
            }
        }).start();
    }

    public void showPermissionDeniedDialog(Context context, List<String> permissions) {
        List<String> permissionName = Permission.transformText(context, permissions);
        String message = context.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", permissionName));
        // Permission.transformText turns the permission list into display names. When those
        // include the storage name, a storage-specific message resource replaces the general one.
        if (permissionName.contains("存储空间")){
            message = context.getString(R.string.message_permission_always_failed_storge,
                    TextUtils.join("\n", permissionName));
        }

        // The dialog cannot be cancelled, so the user must choose settings or cancel; cancel does
        // nothing further.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.setting,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .show();
    }
    private void openAppSettings() {
        AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        LogUtils.log("setPermission","用户从设置界面返回了");
                    }
                }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home:
                switchTab(0);
                break;
            case R.id.tv_classification:
                switchTab(1);
                break;
            case R.id.tv_mine:
                // The mine tab needs a token. Without one, login opens, and currentView and the
                // tab styles stay as they were.
                if (!TextUtils.isEmpty(TaobaoAssistantApplication.getToken())){
                    switchTab(2);
                }else{
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * Every call hides all created fragments, resets all three tabs to unselected, then styles and
     * shows only the chosen one, adding it under its class-name tag the first time. For example,
     * going from home to classification hides home and adds classification. Any other index hides
     * everything and shows nothing.
     */
    private void switchTab(int position) {
        currentView = position;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (position) {
            case 0:
                resetTabStyles();
                setTabStyle(homeTab, R.drawable.ic_home_selected, R.color.textBottombarSelected);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fl_content, homeFragment, HomeFragment.class.getName());
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                resetTabStyles();
                setTabStyle(classificationTab, R.drawable.ic_classification_selected, R.color.textBottombarSelected);
                if (classificationFragment == null) {
                    classificationFragment = new ClassificationFragment();
                    transaction.add(R.id.fl_content, classificationFragment, ClassificationFragment.class.getName());
                } else {
                    transaction.show(classificationFragment);
                }
                break;
            case 2:
                resetTabStyles();
                setTabStyle(mineTab, R.drawable.ic_mine_selected, R.color.textBottombarSelected);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.fl_content, mineFragment, MineFragment.class.getName());
                } else {
                    transaction.show(mineFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }


    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (classificationFragment != null) {
            transaction.hide(classificationFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    private void setTabStyle(TextView tab, int iconResId, int textColorResId) {
        Drawable drawable = getResources().getDrawable(iconResId);
        // setCompoundDrawables draws nothing without bounds, so they are set from the drawable's
        // minimum size before it is placed above the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tab.setCompoundDrawables(null, drawable, null, null);
        tab.setTextColor(getResources().getColor(textColorResId));
    }

    private void resetTabStyles() {
        setTabStyle(homeTab, R.drawable.ic_home_unselected, R.color.textBottombarUnselected);
        setTabStyle(classificationTab, R.drawable.ic_classification_unselected, R.color.textBottombarUnselected);
        setTabStyle(mineTab, R.drawable.ic_mine_unselected, R.color.textBottombarUnselected);
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Two presses within 2000 ms exit. A press at 10000 ms shows the hint; one at 11500 ms
        // (gap 1500) kills the process, while one at 12500 ms (gap 2500) only shows the hint again
        // and resets the time.
        if ((currentTime - lastBackTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackTime = currentTime;
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate to reselect the tab.
        outState.putInt("currentView", currentView);
    }
    /**
     * MAIN thread mode lets switchTab commit fragment transactions from a posted event. Only code
     * 1124 is handled, by switching to the home tab; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MyPushInfo event) {
        switch (event.getCode()){
            case 1124:
                switchTab(0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册eventbus
        EventBus.getDefault().unregister(this);
    }
}
