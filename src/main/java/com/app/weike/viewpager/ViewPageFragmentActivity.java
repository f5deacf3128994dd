/*
 * Main screen holding a ViewPager and three text tabs kept in step with it. Tapping a tab moves
 * the pager to page 0, 1 or 2, and every page change recolours the tabs so that only the current
 * page's tab uses R.color.shennan. The order of the tabs array must match the page order, because
 * selectTab compares the array index with the page position.
 */
package com.app.weike.viewpager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.weike.weike.R;

/**
 * 主界面：工作台 / 消息 / 我的
 */
public class ViewPageFragmentActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_page_fragment);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabs = new TextView[]{
                (TextView) findViewById(R.id.tab_workbench),
                (TextView) findViewById(R.id.tab_message),
                (TextView) findViewById(R.id.tab_my)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Colors the tabs once at start, because the listener fires only when the page changes.
        selectTab(viewPager.getCurrentItem());
    }

    // 当前页的标签用 shennan 色，其余为黑色
    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // For example, position 1 colors tab_message and leaves the other two black; a
            // position with no matching tab leaves every tab black.
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.shennan : R.color.black));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_workbench:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_message:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tab_my:
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
