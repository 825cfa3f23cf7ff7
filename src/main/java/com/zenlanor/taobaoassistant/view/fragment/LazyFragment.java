/*
 * Defers a subclass's loadData until its view exists and the fragment is visible, whether
 * visibility comes from a pager's user-visible hint or from hide and show transactions.
 * onCreateView, setUserVisibleHint and onHiddenChanged update the flags and call tryLoadData,
 * which loads at most once per created view unless setForceLoad asks for another load. The
 * fragment also saves and reapplies its hidden flag across recreation and passes non-empty
 * arguments to onArgumentsReady.
 */
package com.zenlanor.taobaoassistant.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载
 * 只在该页卡显示在手机上的时候，才会去加载页卡的数据。
 * 延迟加载就是这样实现的
 */
public abstract class LazyFragment extends Fragment {

    private static final String KEY_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    /**
     * True until a load starts; reset in onCreateView so each new view loads once.
     */
    private boolean dataPending = true;
    private boolean viewCreated;
    private boolean visibleToUser;
    private boolean forceLoad = false;

    public String title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, reapplies the hidden flag stored by onSaveInstanceState through a new
        // transaction.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(KEY_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
        Bundle arguments = getArguments();
        // An empty bundle is treated like none, so onArgumentsReady runs only when there is at
        // least one argument.
        if (null != arguments && arguments.size() > 0) {
            onArgumentsReady(arguments);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset for each new view, so a view rebuilt after onDestroyView loads its data again.
        dataPending = true;
        View view = createContentView(inflater, container, savedInstanceState);
        viewCreated = true;
        // A fragment added straight to a layout gets neither visibility callback, so the flag
        // starts from the fragment's own state.
        visibleToUser = getUserVisibleHint() && !isHidden();
        tryLoadData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView; tryLoadData then does nothing, and onCreateView
        // performs the load instead.
        if (getUserVisibleHint()) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    protected void onUserVisible() {
        visibleToUser = true;
        tryLoadData();
    }

    protected void onUserInvisible() {
        visibleToUser = false;
    }

    protected void tryLoadData() {
        // All three must hold: e.g. a pager page whose view exists but is not shown waits, and a
        // page shown again after loading skips the load unless forceLoad is set.
        if (isViewCreated() && isVisibleToUser() && (forceLoad || isDataPending())) {
            // Both flags are cleared before loadData, so a call made during loading does not start
            // a second load.
            forceLoad = false;
            dataPending = false;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Blocks loads while no view exists; the next onCreateView sets it again.
        viewCreated = false;
    }

    // Check if view is created
    public boolean isViewCreated() {
        return viewCreated;
    }

    // Load data again on next visible check even if it was already loaded
    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    // Whether need to load data when set fragment visible
    public boolean isDataPending() {
        return dataPending;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void onArgumentsReady(Bundle arguments) {
    }

    public String getTitle() {
        // A null title asks the subclass for one through initTitle; a title that is still null or
        // empty comes back as an empty string.
        if (title == null) {
            initTitle(null);
        }
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    protected abstract void initTitle(String defaultTitle);

    protected abstract void loadData();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate to restore the hidden or shown state.
        outState.putBoolean(KEY_IS_HIDDEN, isHidden());
    }

}
