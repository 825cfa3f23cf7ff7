/*
 * Shows one page of a timed sale list for a single hour window. The hours and the flag come from
 * setters before the view is created and are saved and restored across recreation. loadData turns
 * the window into a query URL, fetches the first 20 entries and replaces the adapter's data with
 * them. An item click opens CommodityActivity, with an extra true argument when the item is sold
 * out, and a click on a child view opens the item's click URL in WebviewActivity.
 */
package com.zenlanor.taobaoassistant.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.adapter.SnatchAdapter;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.bean.SnatchDetailInfo;
import com.zenlanor.taobaoassistant.bean.SnatchInfo;
import com.zenlanor.taobaoassistant.callback.DialogCallback;
import com.zenlanor.taobaoassistant.callback.LzyResponse;
import com.zenlanor.taobaoassistant.view.activity.CommodityActivity;
import com.zenlanor.taobaoassistant.view.activity.WebviewActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

/**
 * 夺宝
 */

public class SnatchFragment extends LazyFragment {
    private RecyclerView recyclerView;
    private SnatchAdapter snatchAdapter;

    /**
     * A non-negative startHour means a window on offset 0. A negative value selects offset -1, and
     * loadSnatchList translates it.
     */
    private int startHour;
    private int endHour;

    /**
     * Passed unchanged to SnatchAdapter and to each CommodityActivity.start call.
     */
    private boolean snatchFlag;

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    /**
     * snatchFlag is read when initViews builds the adapter, so it must be set before the view is
     * created. The hours are read later, in loadData.
     */
    public void setSnatchFlag(boolean snatchFlag) {
        this.snatchFlag = snatchFlag;
    }

    @Override
    protected void initTitle(String defaultTitle) {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page that the pager restores (after a rotation) is not the one SnatchActivity set up.
        if (savedInstanceState != null) {
            startHour = savedInstanceState.getInt("startHour");
            endHour = savedInstanceState.getInt("endHour");
            snatchFlag = savedInstanceState.getBoolean("snatchFlag");
        }
        View view = inflater.inflate(R.layout.fragment_snatch, container, false);

        initViews(view);


        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_list);
        // The adapter starts empty and is filled only by a successful loadSnatchList.
        snatchAdapter = new SnatchAdapter(R.layout.list_item_snatch, new ArrayList<SnatchDetailInfo>(), snatchFlag);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        snatchAdapter.bindToRecyclerView(recyclerView);


        snatchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SnatchDetailInfo info = (SnatchDetailInfo) adapter.getData().get(position);
                // An item counts as sold out when every unit is sold, for example totalAmount 100
                // and soldNum 100. Only then is the extra true argument passed.
                if (info.getTotalAmount() == info.getSoldNum()) {
                    CommodityActivity.start(getActivity(), "SNATCH_COMMODITY_INFO", info, snatchFlag, true);
                } else {
                    CommodityActivity.start(getActivity(), "SNATCH_COMMODITY_INFO", info, snatchFlag);
                }
            }
        });
        snatchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SnatchDetailInfo info = (SnatchDetailInfo) adapter.getData().get(position);
                WebviewActivity.start(getActivity(), info.getClickUrl());
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in createContentView.
        super.onSaveInstanceState(outState);
        outState.putInt("startHour", startHour);
        outState.putInt("endHour", endHour);
        outState.putBoolean("snatchFlag", snatchFlag);
    }

    @Override
    protected void loadData() {
        // Always page 1 with 20 entries. This fragment requests no further pages.
        loadSnatchList(startHour, endHour, 1, 20);
    }


    private void loadSnatchList(int startHour, int endHour, int pageNo, int pageSize) {
        StringBuilder url = new StringBuilder(ApiUrls.tqgUrl());
        // Negative hours select offset=-1, and three windows are handled.
        if (startHour < 0) {
            if (startHour == -24) {
                // startHour -24 maps to the window from 0 to 8.
                url.append("?endHour=8&offset=-1&pageNo=" + pageNo + "&pageSize=" + pageSize + "&startHour=0");
            } else {
                if (endHour == 0) {
                    // A negative start with endHour 0 maps to the window from 23 to 24.
                    url.append("?endHour=24&offset=-1&pageNo=" + pageNo + "&pageSize=" + pageSize + "&startHour=23");
                } else {
                    // Otherwise the signs are dropped, for example start -20 and end -22 give
                    // startHour=20&endHour=22&offset=-1.
                    url.append("?endHour=" + Math.abs(endHour) + "&offset=-1&pageNo=" + pageNo + "&pageSize=" + pageSize + "&startHour=" + Math.abs(startHour));
                }
            }
        } else {
            // Non-negative hours are sent as they are with offset=0, for example
            // startHour=10&endHour=12.
            url.append("?endHour=" + endHour + "&offset=0&pageNo=" + pageNo + "&pageSize=" + pageSize + "&startHour=" + startHour);
        }

        try {
            OkGo.<LzyResponse<SnatchInfo>>get(url.toString())
                    .execute(new DialogCallback<LzyResponse<SnatchInfo>>(getActivity(), false) {
                        @Override
                        public void onSuccess(Response<LzyResponse<SnatchInfo>> response) {
                            // setNewData replaces the whole list, so each call shows only the
                            // latest response.
                            snatchAdapter.setNewData(response.body().data.getList());

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
