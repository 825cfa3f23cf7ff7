/*
 * Drives the profile and settings tab: each time it resumes it shows either the logged-in rows or
 * the login button, refetches the user's profile, and fills in the cache size and version name. A
 * pull to refresh refetches the profile too, and both paths share loadUserInfo, which stores the
 * result in preferences and stops the spinner. Row clicks are handled in one switch that opens
 * other screens, checks for an app update, clears the cache or logs out. The update check needs
 * both storage permissions and may go through requestPermissions, showPermissionDeniedDialog and
 * openAppSettingsForPermission, which retries the check when the user comes back. Logging out
 * empties the stored user fields and the token, hides the logged-in rows and posts a MyPushInfo
 * event on the default EventBus.
 */
package com.zenlanor.taobaoassistant.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.TaobaoAssistantApplication;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.api.RationaleDialog;
import com.zenlanor.taobaoassistant.bean.MyPushInfo;
import com.zenlanor.taobaoassistant.bean.UserInfo;
import com.zenlanor.taobaoassistant.callback.DialogCallback;
import com.zenlanor.taobaoassistant.callback.LzyResponse;
import com.zenlanor.taobaoassistant.util.AppInfoUtil;
import com.zenlanor.taobaoassistant.util.CacheUtil;
import com.zenlanor.taobaoassistant.util.LogUtils;
import com.zenlanor.taobaoassistant.util.PrefsUtils;
import com.zenlanor.taobaoassistant.util.ToastUtils;
import com.zenlanor.taobaoassistant.view.activity.ChangePasswordActivity;
import com.zenlanor.taobaoassistant.view.activity.LoginActivity;
import com.zenlanor.taobaoassistant.view.activity.UserInfoActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import org.greenrobot.eventbus.EventBus;

import ezy.boost.update.UpdateManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile and settings tab. The user counts as logged in exactly when
 * TaobaoAssistantApplication.getToken() is non-empty; every branch below checks that value.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag used by onResume and by both places that log the update-check URL.
     */
    private static final String TAG = "MineFragment";

    /**
     * Its spinner is stopped in one of two places: in onRefresh when there is no token, or in
     * loadUserInfo's onFinish after a request.
     */
    private SwipeRefreshLayout refreshLayout;


    /**
     * These views are bound only in initViews, which runs from onCreateView. onResume, onClick and
     * the request callbacks all assume the view has been created.
     */
    private TextView cacheSizeView;
    private RelativeLayout userInfoLayout;
    private RelativeLayout changePasswordLayout;
    private RelativeLayout versionLayout;
    private RelativeLayout clearCacheLayout;
    private TextView nicknameView;
    private TextView versionNameView;
    private TextView exitView;
    private Button loginButton;

    private ImageView avatarView;
    private ImageView infoArrowView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so the analytics
        // library can pair the two calls.
        MobclickAgent.onPageEnd("我的页卡");
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swiperefreshlayout);
        // The spinner cycles through these four colours while a refresh runs.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no token no request is made, so onFinish never runs; the spinner has to
                // be stopped here or it would keep spinning.
                if (!TextUtils.isEmpty(TaobaoAssistantApplication.getToken())) {
                    loadUserInfo(TaobaoAssistantApplication.getToken());
                } else {
                    refreshLayout.setRefreshing(false);
                    ToastUtils.show(getActivity(), "请先登录");
                }

            }
        });


        // Each of these four rows is sent to onClick, which tells them apart by view id.
        userInfoLayout = view.findViewById(R.id.rl_user_info);
        changePasswordLayout = view.findViewById(R.id.rl_change_password);
        versionLayout = view.findViewById(R.id.rl_version_name);
        clearCacheLayout = view.findViewById(R.id.rl_clear_cache);

        userInfoLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);

        nicknameView = view.findViewById(R.id.tv_nickname);
        cacheSizeView = view.findViewById(R.id.tv_cache);
        versionNameView = view.findViewById(R.id.tv_version_name);
        avatarView = view.findViewById(R.id.iv_user_avatar);
        infoArrowView = view.findViewById(R.id.iv_user_info);
        loginButton = view.findViewById(R.id.btn_login);
        // The login button and the exit text share the fragment's onClick, as the rows do.
        loginButton.setOnClickListener(this);
        exitView = view.findViewById(R.id.tv_exit);
        exitView.setOnClickListener(this);
    }


    /**
     * The token value is sent as the Authorization header. On success the id, nickname and
     * avatar are cached in preferences and the nickname is shown.
     */
    private void loadUserInfo(String token) {
        try {
            // The try only covers exceptions thrown while the request is built and queued. The
            // server's answer is handled in the callback below.
            OkGo.get(ApiUrls.meUrl())
                    .headers("Authorization", token)
                    .execute(new DialogCallback<LzyResponse<UserInfo>>(getActivity(), false) {
                        @Override
                        public void onSuccess(Response<LzyResponse<UserInfo>> response) {

                            // Each profile field is written under its key from ApiUrls before the
                            // nickname is shown. The code assumes response.body().data is present.
                            PrefsUtils.put(MineFragment.this.getContext(), ApiUrls.userIdKey(), response.body().data.getId());
                            PrefsUtils.put(MineFragment.this.getContext(), ApiUrls.userNicknameKey(), response.body().data.getNickname());
                            PrefsUtils.put(MineFragment.this.getContext(), ApiUrls.userAvatarKey(), response.body().data.getImage());
                            nicknameView.setText(response.body().data.getNickname());
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // onFinish runs after the request ends, so the spinner stops whether
                            // or not the fetch succeeded. The isRefreshing check is needed because
                            // onResume also calls loadUserInfo when no pull is in progress.
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的页卡");
        LogUtils.log(TAG, "onResume");
        // Because of this branch the profile is fetched again every time the tab resumes, for
        // example after returning from UserInfoActivity or LoginActivity. The else branch sets the
        // same visibilities as the logout confirm handler.
        if (!TextUtils.isEmpty(TaobaoAssistantApplication.getToken())) {
            loginButton.setVisibility(View.GONE);
            nicknameView.setVisibility(View.VISIBLE);
            infoArrowView.setVisibility(View.VISIBLE);
            loadUserInfo(TaobaoAssistantApplication.getToken());
            exitView.setVisibility(View.VISIBLE);
            changePasswordLayout.setVisibility(View.VISIBLE);
        } else {
            loginButton.setVisibility(View.VISIBLE);
            nicknameView.setVisibility(View.GONE);
            infoArrowView.setVisibility(View.GONE);
            exitView.setVisibility(View.GONE);
            changePasswordLayout.setVisibility(View.GONE);
        }


        // If getCacheSize throws, cacheSize stays null and setText(null) shows an empty label.
        String cacheSize = null;
        try {
            cacheSize = CacheUtil.getCacheSize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        cacheSizeView.setText(cacheSize);
        versionNameView.setText(AppInfoUtil.getVersionName(getActivity()));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_user_info:
                // With no token this row does nothing. The login button is the way to sign in.
                if (!TextUtils.isEmpty(TaobaoAssistantApplication.getToken())) {
                    Intent userInfoIntent = new Intent(getActivity(), UserInfoActivity.class);
                    startActivity(userInfoIntent);
                }
                break;
            case R.id.rl_change_password:
                if (!TextUtils.isEmpty(TaobaoAssistantApplication.getToken())) {
                    Intent changePasswordIntent = new Intent(getActivity(), ChangePasswordActivity.class);
                    startActivity(changePasswordIntent);
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.rl_version_name:
                // 读写文件的权限
                String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                // If both permissions are already granted, the check runs at once. Example:
                // versionCode 12 and versionName 1.2.0 give appCheckUrl() +
                // "?versionCode=12&versionName=1.2.0". The same URL is built in
                // openAppSettingsForPermission.
                if (AndPermission.hasPermissions(getActivity(), permissions)) {
                    UpdateManager.setDebuggable(false);
                    String url = ApiUrls.appCheckUrl() + "?versionCode="
                            + AppInfoUtil.getVersionCode(getActivity()) + "&versionName=" + AppInfoUtil.getVersionName(getActivity());
                    LogUtils.log(TAG, url);
                    UpdateManager.create(getActivity())
                            .setUrl(url)
                            .check();
                } else {
                    // When the runtime prompt grants the permissions, onGranted only logs, so the
                    // check runs when the row is tapped again.
                    requestPermissions(permissions);
                }
                break;
            case R.id.rl_clear_cache:
                // This confirm dialog uses the same dialog_management layout as the logout dialog,
                // with different text. The transparent window background lets the layout's own
                // background show instead of the default dialog frame.
                final AlertDialog.Builder clearCacheBuilder = new AlertDialog.Builder(getActivity());
                View clearCacheView = View.inflate(getActivity(), R.layout.dialog_management, null);
                clearCacheBuilder.setView(clearCacheView);
                clearCacheBuilder.setCancelable(true);
                final AlertDialog clearCacheDialog = clearCacheBuilder.create();
                clearCacheDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView clearCacheDesc = clearCacheView.findViewById(R.id.tv_desc);
                clearCacheDesc.setText("确定要清除缓存吗？");
                Button clearCacheCancel = clearCacheView.findViewById(R.id.btn_cancel);
                Button clearCacheConfirm = clearCacheView.findViewById(R.id.btn_confirm);

                clearCacheCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearCacheDialog.dismiss();
                    }
                });
                clearCacheConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label is set to "0KB" directly instead of being measured again with
                        // CacheUtil.getCacheSize.
                        CacheUtil.clearCache(getActivity().getApplicationContext());
                        cacheSizeView.setText("0KB");
                        clearCacheDialog.dismiss();
                    }
                });
                clearCacheDialog.show();
                break;
            case R.id.tv_exit:
                // The cancel button only dismisses the dialog. setCancelable(true) also lets a
                // back press or an outside tap close it without logging out.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View view = View.inflate(getActivity(), R.layout.dialog_management, null);
                builder.setView(view);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView tvDesc = view.findViewById(R.id.tv_desc);
                tvDesc.setText("确定要退出当前账号吗？");
                Button cancel = view.findViewById(R.id.btn_cancel);
                Button confirm = view.findViewById(R.id.btn_confirm);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All four stored user fields are emptied in one putAll. Clearing the
                        // token next makes every later isEmpty check treat the user as logged
                        // out.
                        Map<String, Object> values = new HashMap<>();
                        values.put(ApiUrls.userIdKey(), "");
                        values.put(ApiUrls.userTokenKey(), "");
                        values.put(ApiUrls.userAvatarKey(), "");
                        values.put(ApiUrls.userNicknameKey(), "");
                        PrefsUtils.putAll(getActivity(), values);

                        TaobaoAssistantApplication.setToken("");
                        // onResume does not run again when the dialog closes, so the logged-out
                        // layout is applied here by hand, with the same visibilities as onResume's
                        // else branch.
                        loginButton.setVisibility(View.VISIBLE);
                        nicknameView.setVisibility(View.GONE);
                        infoArrowView.setVisibility(View.GONE);
                        exitView.setVisibility(View.GONE);
                        changePasswordLayout.setVisibility(View.GONE);

                        dialog.dismiss();

                        // The event carries code 1124 on the default bus. Every subscriber
                        // registered for MyPushInfo receives it; the fragment itself does nothing
                        // more with it.
                        MyPushInfo myPushInfo = new MyPushInfo();
                        myPushInfo.setCode(1124);
                        EventBus.getDefault().post(myPushInfo);
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * The rationale dialog is shown when the permission library asks for it. A grant only logs. A
     * denial opens the settings dialog only if at least one permission was denied with the option
     * to stop asking, which a plain denial does not trigger.
     */
    private void requestPermissions(String... permissions) {
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(new RationaleDialog(R.string.message_permission_rationale))
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        LogUtils.log("requestPermission", "success");

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> data) {
                        LogUtils.log("requestPermission", "failure");
                        // 是否有不再提示并拒绝的权限。
                        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), data)) {
                            // 自定义dialog样式。
                            showPermissionDeniedDialog(getActivity(), data);
                        }
                    }
                }).start();
    }

    /**
     * Permission.transformText turns the permission strings into display names, which are joined
     * one per line into the message. If the names include the storage group label, the
     * storage-specific message resource is used instead. The dialog can't be cancelled, so the
     * user must choose settings or cancel, and cancel does nothing.
     */
    public void showPermissionDeniedDialog(Context context, List<String> deniedPermission) {
        List<String> deniedPermissionName = Permission.transformText(context, deniedPermission);
        String message = context.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", deniedPermissionName));

        if (deniedPermissionName.contains("存储空间")) {
            message = context.getString(R.string.message_permission_always_failed_storge,
                    TextUtils.join("\n", deniedPermissionName));
        }

        new AlertDialog.Builder(context).setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.setting,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettingsForPermission();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        }).show();
    }

    /**
     * This opens the system settings page for the app. When the user returns, both storage
     * permissions are checked again and the update check runs only if both are now granted;
     * otherwise nothing happens.
     */
    private void openAppSettingsForPermission() {
        AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        LogUtils.log("setPermission", "用户从设置界面返回了");

                        // 是否已获得读写权限。
                        if (AndPermission.hasPermissions(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                            UpdateManager.setDebuggable(false);
                            String url = ApiUrls.appCheckUrl() + "?versionCode="
                                    + AppInfoUtil.getVersionCode(getActivity()) + "&versionName=" + AppInfoUtil.getVersionName(getActivity());
                            LogUtils.log(TAG, url);
                            UpdateManager.create(getActivity())
                                    .setUrl(url)
                                    .check();
                        }
                    }
                })
                .start();

    }
}
