/*
 * Shows a two-list category screen: a main list of top-level categories and a sticky-header list
 * of their children, both filled from one HTTP response. loadClassifications groups the flat
 * category list by parent id into ParentMenuInfo objects and gives the same list to both adapters,
 * so the code treats position i in one list as section i in the other. Tapping a main entry calls
 * scrollChildTo, which aligns that section under headerOffset. The child list's scroll listener
 * finishes any pending alignment and, unless a tap started the scroll, highlights the main entry
 * for the first visible section. The touch listener and ignoreChildScroll decide which list drives
 * the selection.
 */
package com.zenlanor.taobaoassistant.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.adapter.ChildMenuAdapter;
import com.zenlanor.taobaoassistant.adapter.ChildMenuContentAdapter;
import com.zenlanor.taobaoassistant.adapter.MainMenuAdapter;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.bean.ClassificationInfo;
import com.zenlanor.taobaoassistant.bean.ParentMenuInfo;
import com.zenlanor.taobaoassistant.callback.DialogCallback;
import com.zenlanor.taobaoassistant.callback.LzyResponse;
import com.zenlanor.taobaoassistant.util.DensityUtils;
import com.zenlanor.taobaoassistant.view.activity.SearchActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类fragment
 */
public class ClassificationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Top-level categories built by loadClassifications, each holding its direct children; both
     * adapters are handed this same list instance.
     */
    private ArrayList<ParentMenuInfo> parentMenus = new ArrayList<>();
    private MainMenuAdapter mainMenuAdapter;
    private RecyclerView mainMenuRecycler;
    private ChildMenuAdapter childMenuAdapter;
    private ChildMenuContentAdapter childContentAdapter;
    private RecyclerView childMenuRecycler;
    /**
     * Kept so the scroll logic can ask which child positions are currently on screen.
     */
    private LinearLayoutManager childLayoutManager;
    private StickyRecyclerHeadersDecoration headersDecoration;

    /**
     * headerOffset: 标题栏的高度偏移
     * pendingScroll: 目标项尚不可见、需要在滚动后再次对齐时为true，其他情况为false
     * selectedMainIndex: 主分类选中角标
     * ignoreChildScroll 当用户点击主分类时，忽略子分类的滚动监听
     */
    private int headerOffset;
    private boolean pendingScroll;
    /**
     * Also read by onScrolled to locate the target section once a pending scroll has brought it
     * into view.
     */
    private int selectedMainIndex;
    private boolean ignoreChildScroll;

    private RelativeLayout searchLayout;

    private View emptyView;
    private TextView titleText;

    /**
     * Computed once, with the activity as context for the unit conversions; e.g. if the sp and dp
     * conversions give 28 px and 32 px, sections are later aligned 60 px below the child list's
     * top.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * headerOffset由标题文字高度和边距计算得出，不能写死。
         */
        headerOffset = DensityUtils.sp2px(getActivity(), 14.0f) + DensityUtils.dp2px(getActivity(), 16.0f);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classification, container, false);
        // Views and adapters must exist before loadClassifications runs, since its callback writes
        // into both adapters.
        initViews(view);
        loadClassifications();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics library can time how long this page is
        // shown.
        MobclickAgent.onPageStart("分类页卡");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("分类页卡");
    }

    private void initViews(View view) {
        //标题
        searchLayout = view.findViewById(R.id.rl_search);
        searchLayout.setOnClickListener(this);

        //主列表
        mainMenuRecycler = view.findViewById(R.id.rv_main_menu);
        mainMenuRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainMenuAdapter = new MainMenuAdapter(R.layout.list_item_parent_menu, new ArrayList<ParentMenuInfo>());
        mainMenuAdapter.bindToRecyclerView(mainMenuRecycler);
        mainMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored while the child list is still moving, so a running fling cannot
                // fight the programmatic scroll that follows.
                if (childMenuRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    // Set before scrolling so the scroll listener does not overwrite the tapped
                    // selection with whatever section passes the top during the jump.
                    ignoreChildScroll = true;
                    mainMenuAdapter.setSelectedPosition(position);
                    selectedMainIndex = position;
                    scrollChildTo(selectedMainIndex);
                }
            }
        });

        //副列表
        childMenuRecycler = view.findViewById(R.id.rv_child_menu);
        childLayoutManager = new LinearLayoutManager(getActivity());
        childMenuRecycler.setLayoutManager(childLayoutManager);
        childMenuAdapter = new ChildMenuAdapter(R.layout.list_item_child_menu, new ArrayList<ParentMenuInfo>(), childContentAdapter);
        childMenuAdapter.bindToRecyclerView(childMenuRecycler);
        // The decoration reads the child adapter to draw each section's header pinned at the top
        // while the list scrolls.
        headersDecoration = new StickyRecyclerHeadersDecoration(childMenuAdapter);
        childMenuRecycler.addItemDecoration(headersDecoration);
        /**
         * 一旦用户碰到副列表，就恢复滚动监听，表示用户不是通过点击主分类来跳转，而是用手滑动的副列表。
         */
        childMenuRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any touch hands selection back to the scroll listener; returning false still
                // lets the RecyclerView handle the event and scroll.
                ignoreChildScroll = false;
                return false;
            }
        });
        /**
         * 滚动监听。
         * scrollChildTo方法的原理为：
         * 如果指定目标的下标小于第一个可见子项的下标，则直接让子列表滚动到目标下标。
         * 如果目标下标是一个可见的子项，则通过计算与顶部的距离，然后让它滚过同样的距离即可停止在头部。
         * 如果目标项还不可见，则先让它滚动到可见（此时标记pendingScroll为true），原理和上面一样。
         */
        childMenuRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstPosition = childLayoutManager.findFirstVisibleItemPosition();
                //如果匹配到标记为pendingScroll，更改为false
                if (pendingScroll) {
                    // Cleared first so the smoothScrollBy below, which triggers further onScrolled
                    // calls, does not repeat the correction.
                    pendingScroll = false;
                    // Converts the target's adapter position into an index among laid-out
                    // children; e.g. selectedMainIndex 7 with firstPosition 4 gives child 3. An
                    // index outside the laid-out children means no correction is made.
                    int n = selectedMainIndex - firstPosition;
                    if (0 <= n && n < recyclerView.getChildCount()) {
                        // Distance from the header line to the target's top; e.g. top 200 px with
                        // offset 60 px scrolls up by 140 px, so the section lands just under the
                        // header.
                        int top = recyclerView.getChildAt(n).getTop() - headerOffset;
                        recyclerView.smoothScrollBy(0, top);
                    }
                }
                if (!ignoreChildScroll) {
                    // Child positions are treated as main indexes, so the first visible section
                    // becomes the highlighted main entry.
                    mainMenuAdapter.setSelectedPosition(firstPosition);
                }
            }
        });
    }

    /**
     * http获取分类信息
     */
    private void loadClassifications() {
        try {
            OkGo.get(ApiUrls.categoryUrl())
                    .execute(new DialogCallback<LzyResponse<List<ClassificationInfo>>>(getActivity(), false) {
                @Override
                public void onSuccess(Response<LzyResponse<List<ClassificationInfo>>> response) {
                    List<ClassificationInfo> classifications = response.body().data;
                    // Cleared before rebuilding, so a repeated load replaces the sections instead
                    // of adding to them.
                    parentMenus.clear();
                    //获取主分类，并将对应的子分类保存在主分类中，getPid为-1表示为主分类
                    for (ClassificationInfo classification : classifications) {
                        if (classification.getPid() == -1) {
                            ParentMenuInfo parentMenuInfo = new ParentMenuInfo();
                            parentMenuInfo.setId(classification.getId());
                            parentMenuInfo.setName(classification.getName());
                            parentMenuInfo.setImage(classification.getImage());
                            parentMenuInfo.setDeleted(classification.isDeleted());
                            parentMenuInfo.setPriority(classification.getPriority());
                            ArrayList<ClassificationInfo> childMenuInfos = new ArrayList<>();
                            // Scans the whole list again for each top-level entry, so only direct
                            // children are attached: with {id 1, pid -1}, {id 5, pid 1} and {id 6,
                            // pid 5}, category 1 gets child 5 and 6 appears under no section.
                            // Children keep the response's order.
                            for (ClassificationInfo child : classifications) {
                                if (child.getPid() != -1) {
                                    if (child.getPid() == classification.getId()) {
                                        childMenuInfos.add(child);
                                    }
                                }
                            }
                            parentMenuInfo.setChildMenuList(childMenuInfos);
                            parentMenus.add(parentMenuInfo);
                        }
                    }
                    // Both adapters receive the same list, which keeps main index i and child
                    // section i pointing at one category.
                    mainMenuAdapter.setNewData(parentMenus);
                    childMenuAdapter.setNewData(parentMenus);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only logged; the lists
            // keep their current data.
            e.printStackTrace();
        }
    }

    /**
     * 计算副列表需要滚动的距离
     * @param n
     */
    private void scrollChildTo(int n) {
        // Three cases by where section n sits: at or above the first visible item it is scrolled
        // to directly, inside the visible window it is moved by its measured distance, and below
        // the window it is first brought into view and aligned later.
        int firstPosition = childLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = childLayoutManager.findLastVisibleItemPosition();
        if (n <= firstPosition) {
            // A target at or above the first visible position goes straight to scrollToPosition,
            // with no headerOffset subtracted.
            childMenuRecycler.scrollToPosition(n);
        } else if (n <= lastPosition) {
            // getChildAt takes an index among laid-out children, hence the subtraction; e.g. first
            // 2 and n 4 gives child 2, and with top 300 px and offset 60 px the list moves 240 px.
            int top = childMenuRecycler.getChildAt(n - firstPosition).getTop();
            childMenuRecycler.scrollBy(0, top - headerOffset);
        } else {
            // The target cannot be measured yet; pendingScroll tells onScrolled to finish the
            // alignment once the target has been laid out.
            childMenuRecycler.scrollToPosition(n);
            pendingScroll = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search bar is registered with this listener; it opens the search screen.
        switch (v.getId()) {
            case R.id.rl_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

}
