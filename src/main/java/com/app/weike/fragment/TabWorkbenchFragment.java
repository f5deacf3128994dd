/*
 * Shows a grid of ten workbench shortcuts, and a tap on a tile opens the matching feature screen.
 * The img_text labels and imgs icons are parallel arrays handed to MyGridAdapter, and the tapped
 * position is the index into both arrays. onItemClick maps each position from 0 to 9 to one
 * activity class, which is started through the host activity. As in the message tab, the inflated
 * root view is cached and detached from any old parent before it is returned.
 */
package com.app.weike.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.app.weike.approve.ApproveProcessActivity;
import com.app.weike.customerannouncement.CompanyAnnouncementActivity;
import com.app.weike.customermanagement.CustomerManagementActivity;
import com.app.weike.customervisit.NewCustomerVisitActivity;
import com.app.weike.finance.FinanceActivity;
import com.app.weike.grid.MyGridAdapter;
import com.app.weike.grid.MyGridView;
import com.app.weike.journal.SeeJournalActivity;
import com.app.weike.market.MarketActivity;
import com.app.weike.product.ProductActivity;
import com.app.weike.sale.SaleListActivity;
import com.app.weike.sign.SignActivity;
import com.app.weike.weike.R;

/**
 * 工作台
 */
public class TabWorkbenchFragment extends Fragment {


    /**
     * Inflated once and reused on later onCreateView calls.
     */
    private View rootView;
    private Fragment mContent;
    private MyGridView gridView;

    private int companyId;
    private int userId;

    /**
     * Tile labels. Index i pairs with imgs[i] and with click position i, so the two arrays must
     * keep the same length and order.
     */
    private String[] img_text = { "公司公告", "日志", "客户管理", "流程审批", "新增客户拜访",
            "考勤签到", "财务报表", "产品", "销售" ,"销售统计"};
    /**
     * Tile icons, in the same order as img_text. The last two tiles both use R.mipmap.sale.
     */
    private int[] imgs = { R.mipmap.company_announcement,
            R.mipmap.report_form, R.mipmap.customer_management,
            R.mipmap.examination_and_approval,  R.mipmap.customer_visit,
            R.mipmap.sign,  R.mipmap.finance,
            R.mipmap.product, R.mipmap.sale, R.mipmap.sale};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 如果rootView为空则需要初始化，不为空则不需要进行初始化

        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_tab_workbench, null);
        }

        // Detaches a reused view from its previous container, because a view can have only one
        // parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null){
            parent.removeView(rootView);
        }
        gridView = (MyGridView) rootView.findViewById(R.id.gridview);

        // 创建适配器对象
        MyGridAdapter mga = new MyGridAdapter(getActivity(), img_text, imgs);
        // 为GridView添加adapter对象
        gridView.setAdapter(mga);

        // Each position is checked on its own, and positions outside 0 to 9 start nothing. Adding
        // a tile needs a new label, a new icon and a new branch here with the same index.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                if (position == 0){
                    Intent intent = new Intent();
                   intent.setClass(getActivity(), CompanyAnnouncementActivity.class);
                    getActivity().startActivity(intent);
                }

                if (1 == position){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SeeJournalActivity.class);
                    getActivity().startActivity(intent);
                }

                if (2 == position){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CustomerManagementActivity.class);
                    getActivity().startActivity(intent);
                }

                if (3 == position){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ApproveProcessActivity.class);
                    getActivity().startActivity(intent);
                }

                if (4 == position){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewCustomerVisitActivity.class);
                    getActivity().startActivity(intent);
                }

                if (5 == position){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SignActivity.class);
                    getActivity().startActivity(intent);
                }

                if (6 == position){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FinanceActivity.class);
                    getActivity().startActivity(intent);
                }

                if (7 == position){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ProductActivity.class);
                    getActivity().startActivity(intent);
                }

                if (8 == position){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SaleListActivity.class);
                    getActivity().startActivity(intent);
                }

                // Position 9 is the tenth tile, whose label is 销售统计 (sales statistics), and it
                // opens MarketActivity. Position 8 (销售, sales) opens SaleListActivity.
                if (9 == position){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MarketActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });



        return rootView;
    }




    public void swithContent(Fragment to) {
        if (mContent != to) {
        }
    }
}
