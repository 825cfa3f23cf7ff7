/*
 * Builds the flash-sale screen as a ViewPager of SnatchFragment pages under a TabLayout of time
 * slots. onCreate picks a start index from the current hour and cuts the parallel label and hour
 * arrays from that index. initViews turns each remaining hour into a fragment that runs from that
 * hour to the next one, with the last page ending at 24. Each tab gets a custom view whose status
 * text, and whose fragment's snatch flag, depend on the tab's position relative to 12. The
 * selected tab's texts turn orange while the others stay white.
 */
package com.zenlanor.taobaoassistant.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.adapter.FragmentTabAdapter;
import com.zenlanor.taobaoassistant.util.LogUtils;
import com.zenlanor.taobaoassistant.view.fragment.SnatchFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SnatchActivity extends BaseImmersiveActivity implements View.OnClickListener {
    /**
     * Keeps up to three pages on each side of the current one alive, so swiping between nearby
     * slots doesn't recreate their fragments.
     */
    private static final int OFFSCREEN_PAGE_LIMIT = 3;

    private ImageButton backButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    //时间轴集合
    private ArrayList<String> times;
    //Fragment集合
    private ArrayList<Fragment> fragments;
    /**
     * Holds two runs of the same 13 labels: the first run pairs with the negative offsets in
     * hourOffsets, the second with today's hours. The two arrays must keep the same length and
     * order, since both are cut with the same startIndex.
     */
    private String[] timeSlots = {"00:00", "08:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00",
            "17:00", "19:00", "21:00", "22:00", "23:00", "00:00", "08:00", "10:00", "11:00", "12:00", "13:00",
            "14:00", "15:00", "17:00", "19:00", "21:00", "22:00", "23:00"};
    private ArrayList<Integer> hours;

    //各场次的开始小时，负数表示前一天
    private Integer[] hourOffsets = {-24, -8, -10, -11, -12, -13, -14, -15,
            -17, -19, -21, -22, -23, 0, 8, 10, 11, 12, 13, 14, 15, 17, 19, 21, 22, 23};

    //起始索引；23点后没有更晚的场次，从当天00:00开始
    private int startIndex = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snatch);

        fragments = new ArrayList<>();

        times = new ArrayList<>();
        hours = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY gives 0 to 23 in the device's local time.
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        int len = hourOffsets.length;
        // Finds the first slot whose hour magnitude is greater than the current hour, skipping the
        // -24 entry. At 9:00, index 1 (-8) fails because 8 > 9 is false, and index 2 (-10) passes,
        // so startIndex is 2 and the tabs start at the first "10:00". At 23:00 no entry exceeds
        // 23, so startIndex keeps its default of 13.
        for (int i = 0; i < len; i++) {
            if (hourOffsets[i] == -24) {
                if (currentHour < 0) {
                    startIndex = i;
                    break;
                }
            } else {
                if (Math.abs(hourOffsets[i]) > currentHour) {
                    startIndex = i;
                    break;
                }
            }
        }

        LogUtils.log("beginIndex", "" + startIndex);

        List<String> timeSlot = Arrays.asList(timeSlots);
        List<Integer> hourOffset = Arrays.asList(hourOffsets);

        // Each subList runs from startIndex to the end, giving 26 - startIndex tabs: 13 when
        // nothing matched, 24 at 9:00.
        times.addAll(timeSlot.subList(startIndex, timeSlot.size()));
        hours.addAll(hourOffset.subList(startIndex, hourOffset.size()));

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("淘抢购页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("淘抢购页");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);

        fragments.clear();

        int size = hours.size();
        for (int i = 0; i < size; i++) {
            // Each page covers its own hour up to the next page's hour, and the last page ends at
            // 24. With startIndex 13 the pages are 0-8, 8-10, and so on up to 22-23 and 23-24.
            if (i == size - 1) {
                SnatchFragment fragment = new SnatchFragment();
                fragment.setStartHour(hours.get(i));
                fragment.setEndHour(24);
                fragments.add(fragment);
            } else {
                SnatchFragment fragment = new SnatchFragment();
                fragment.setStartHour(hours.get(i));
                fragment.setEndHour(hours.get(i + 1));
                fragments.add(fragment);
            }
        }

        String[] titles = times.toArray(new String[times.size()]);

        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments,
                titles);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        int len = times.size();
        for (int i = 0; i < len; i++) {
            View view = getLayoutInflater().inflate(R.layout.custom_tab, null);
            TextView timeView = (TextView) view.findViewById(R.id.tv_time);
            TextView statusView = (TextView) view.findViewById(R.id.tv_status);
            timeView.setText(times.get(i));

            // Status goes by absolute tab position. Position 12 is marked in progress, earlier
            // positions as already started, and later ones as upcoming; only the later ones get a
            // snatch flag of true.
            if (i == 12) {
                statusView.setText("疯抢中");
                //抢购标识
                ((SnatchFragment) fragments.get(i)).setSnatchFlag(false);
            } else if (i < 12) {
                statusView.setText("已开抢");
                ((SnatchFragment) fragments.get(i)).setSnatchFlag(false);
            } else {
                statusView.setText("即将开始");
                ((SnatchFragment) fragments.get(i)).setSnatchFlag(true);
            }

            // getTabAt works here because setupWithViewPager has already created one tab per
            // adapter page.
            tabLayout.getTabAt(i).setCustomView(view);
        }

        // The listener is added after the custom views exist, since it recolors the tv_time and
        // tv_status inside them.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView timeView = (TextView) view.findViewById(R.id.tv_time);
                TextView statusView = (TextView) view.findViewById(R.id.tv_status);
                timeView.setTextColor(ContextCompat.getColor(SnatchActivity.this, R.color.textOrange));
                statusView.setTextColor(ContextCompat.getColor(SnatchActivity.this, R.color.textOrange));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView timeView = (TextView) view.findViewById(R.id.tv_time);
                TextView statusView = (TextView) view.findViewById(R.id.tv_status);
                timeView.setTextColor(ContextCompat.getColor(SnatchActivity.this, R.color.white));
                statusView.setTextColor(ContextCompat.getColor(SnatchActivity.this, R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Position 0 is selected after setup, so selecting position 12 with the listener attached
        // fires onTabSelected and draws that tab orange from the start.
        tabLayout.getTabAt(12).select();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            default:
                break;
        }
    }
}
