/*
 * Shows one month of company finance: sales versus other income and procurement, reimbursement and
 * other expenses, as figures and two rings, with a right-hand drawer that lists the detail rows
 * behind whichever figure is tapped. onCreate reads companyId, userId and token from the "data"
 * preferences, and every request posts them together with a year and a month. initView loads the
 * current month once at start, the two spinner listeners store a new year or month and reload the
 * same figures through initTime, and the nine detail loaders post the stored spinner values. Every
 * response is read as a code plus a data_info payload: 200 carries data, 600 sends the user to
 * MainActivity, and 500 shows a no-permission panel, but only on the first summary load.
 */
package com.app.weike.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.weike.application.MainActivity;
import com.app.weike.dialog.CustomProgressDialog;
import com.app.weike.weike.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 财务报表
 */
public class FinanceReportFormActivity extends Activity implements View.OnClickListener {

    /**
     * Read once in onCreate and posted unchanged by every request in this class. getInt falls back
     * to 0, so a missing session still sends companyId 0 and userId 0.
     */
    private int companyId;
    private int userId;
    /**
     * getString falls back to null when no token has been stored. That null is then passed
     * straight to addParameter by every loader.
     */
    private String token;

    /**
     * The summary TextViews show each amount exactly as the server formats it. Only the income and
     * expense strings are also parsed into whole numbers, and only to work out the ring
     * percentages.
     */
    private TextView finance_report_form_saleincome_number;//销售收入
    private TextView finance_report_form_other_number;//其他收入
    private TextView finance_report_form_receivable_Money_number;//应收款项
    private TextView finance_report_form_billing_Money_number;//开票金额
    /**
     * Shows invoiceBillCount, which arrives as a JSON integer and is turned into text with
     * String.valueOf.
     */
    private TextView finace_report_form_billing_number_count;//开票数
    private TextView finance_report_form_purchase_expenditure_number;//采购支出
    private TextView finance_report_form_reimbursement_expenditure_number;//报销支出
    private TextView finance_report_form_other_expenditure_number;//其他支出
    private TextView finance_report_form_cope_with_money_number;//应付款项
    private TextView finance_report_form_payment_bill_money_number;//款项票据金额
    /**
     * Shows payBillCount, which is read the same integer way as the invoice count.
     */
    private TextView finance_report_form_payment_bill_the_number_of_sheets_count;//款项票据笔数
    /**
     * Three-segment ring for procurement, reimbursement and other expenses. It is configured
     * through the same setters as ring, but takes three colors and three percentages.
     */
    private ExpenditureView expenditureView;
    /**
     * Two-segment ring for sales versus other income. Both rings are reconfigured and redrawn on
     * every successful summary response, from initView and from initTime alike.
     */
    private RingView ring;//圆形图
    /**
     * Panel shown instead of mDrawerLayout when the first summary load answers 500. initView
     * toggles the two as a pair, so only one of them is visible at a time.
     */
    private RelativeLayout finance_context;
    private TextView finance_context_tv;
    /**
     * The year and month spinners share one pattern: an ArrayAdapter over a fixed String array,
     * and a listener that stores the picked label and calls initTime.
     */
    private Spinner finance_report_query_year;//年
    private Spinner finance_report_query_month;//月


    /**
     * Holds both the report itself and the right-hand detail panel. onCreate locks it closed, so
     * the panel opens only through openDrawer in onClick.
     */
    private DrawerLayout mDrawerLayout = null;//抽屉
    private TextView finance_report_form_right_content_tv;//右侧标题,
    /**
     * Shared by all nine detail loaders. Each loader writes its own "no data" text here and shows
     * it for an empty array; a non-empty array hides it.
     */
    private TextView finance_report_form_infoContent;//信息内容提示,比如：暂无数据
    /**
     * Every detail loader replaces this list's adapter, so the list shows whichever loader's
     * response arrived last, not necessarily the tile tapped last.
     */
    private ListView finance_report_form_right_lv;//右侧内容


    /**
     * Index 0 is the current year, formatted when the activity object is built, and fixed earlier
     * years follow it. Because the spinner starts at index 0, its default selection matches the
     * year initView loads.
     */
    private final String[] year = {new SimpleDateFormat("yyyy").format(new Date()), "2016", "2015", "2013"};
    /**
     * Month labels without leading zeros. Position p holds the text of p + 1, which onCreate
     * relies on when it selects index month - 1.
     */
    private static final String[] month = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
    private ArrayAdapter<String> adapterYear;
    private ArrayAdapter<String> adapterMonth;
    /**
     * These hold the period posted by initTime and by every detail loader. spinnerYear is written
     * only by SpinnerYearListener; spinnerMonth is also seeded once in onCreate from the current
     * month.
     */
    private String spinnerYear;
    private String spinnerMonth;

    private String initStartDateTime = "";
    /**
     * Loading dialog created and shown in onCreate with the "正在加载中" message and the frame
     * animation.
     */
    private CustomProgressDialog dialog;


    /**
     * Both summary callbacks fill the views only while this holds 1, its initial value.
     */
    int one = 1;

    /**
     * Builds the screen in a fixed order: initialize xUtils, inflate the layout, read session
     * values, bind views and click targets, set up both spinners and the locked drawer, seed the
     * month, and finally request the current month's summary through initView. Every findViewById
     * call must come after setContentView, and initView must come after the views are bound,
     * because its callback writes to those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils has to be initialized with the application before x.http() is used; every loader
        // in this class depends on it.
        x.Ext.init(getApplication());

        // Inflates the layout that all of the findViewById calls below search; before this call
        // they would return null.
        setContentView(R.layout.activity_finance_report_form);

        // 获取缓存信息
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        // The preferences file "data" is opened in private mode and read only here. A later change
        // to the stored session does not reach this screen until it is recreated.
        companyId = sharedata.getInt("companyId", 0);
        userId = sharedata.getInt("userId", 0);
        token = sharedata.getString("token", null);

        //销售收入核心数据
        finance_report_form_saleincome_number = (TextView) findViewById(R.id.finance_report_form_saleincome_number);
        //其他收入核心数据
        finance_report_form_other_number = (TextView) findViewById(R.id.finance_report_form_other_number);
        //应收款项核心数据
        finance_report_form_receivable_Money_number = (TextView) findViewById(R.id.finance_report_form_receivable_Money_number);
        //提示
        finance_report_form_infoContent = (TextView) findViewById(R.id.finance_report_form_infoContent);

        //点击销售收入
        findViewById(R.id.layout_finance_report_form_sales_revenue).setOnClickListener(this);

        //点击其他收入
        findViewById(R.id.layout_finance_report_form_other_income).setOnClickListener(this);

        //点击应收款项
        findViewById(R.id.layout_finance_report_form_receivables).setOnClickListener(this);

        //点击发票记录
        findViewById(R.id.layout_finance_report_form_invoice_number).setOnClickListener(this);

        //点击采购支出
        findViewById(R.id.layout_finance_report_form_purchasing_expenses).setOnClickListener(this);

        //点击报销支出
        findViewById(R.id.layout_finance_report_form_expense_reimbursement).setOnClickListener(this);

        //点击其他支出
        findViewById(R.id.layout_finance_report_form_other_expenses).setOnClickListener(this);

        //点击应付款项
        findViewById(R.id.layout_finance_report_form_payable).setOnClickListener(this);

        //点击款项票据金额
        findViewById(R.id.layout_finance_report_form_payment_note_money).setOnClickListener(this);

        // 开票金额核心数据
        finance_report_form_billing_Money_number = (TextView) findViewById(R.id.finance_report_form_billing_Money_number);
        // 开票数核心数据
        finace_report_form_billing_number_count = (TextView) findViewById(R.id.finace_report_form_billing_number_count);

        // 采购支出核心数据
        finance_report_form_purchase_expenditure_number = (TextView) findViewById(R.id.finance_report_form_purchase_expenditure_number);

        //报销支出核心数据
        finance_report_form_reimbursement_expenditure_number = (TextView) findViewById(R.id.finance_report_form_reimbursement_expenditure_number);

        //其他支出核心数据
        finance_report_form_other_expenditure_number = (TextView) findViewById(R.id.finance_report_form_other_expenditure_number);

        //应付款项核心数据
        finance_report_form_cope_with_money_number = (TextView) findViewById(R.id.finance_report_form_cope_with_money_number);

        //款项票据金额核心数据
        finance_report_form_payment_bill_money_number = (TextView) findViewById(R.id.finance_report_form_payment_bill_money_number);

        //款项票据笔数核心数据
        finance_report_form_payment_bill_the_number_of_sheets_count = (TextView) findViewById(R.id.finance_report_form_payment_bill_the_number_of_sheets_count);

        // The casts assume that the layout declares these ids with exactly these view types. A
        // mismatch throws ClassCastException while the screen is being created.
        ring = (RingView) findViewById(R.id.ring);
        finance_context = (RelativeLayout) findViewById(R.id.finance_context);
        finance_context_tv = (TextView) findViewById(R.id.finance_context_tv);
        expenditureView = (ExpenditureView) findViewById(R.id.ring_total_expenditure);
        //spinner 年绑定适配器和值
        finance_report_query_year = (Spinner) findViewById(R.id.finance_report_query_year);
        // The year adapter renders the closed spinner with the platform's simple_spinner_item. The
        // dropdown resource set next controls how the open list looks.
        adapterYear = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, year);
        adapterYear
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //绑定适配器
        finance_report_query_year.setAdapter(adapterYear);
        // A platform Spinner reports its initial selection once it is laid out. That means this
        // listener can run at startup and post an initTime request on top of initView's.
        finance_report_query_year
                .setOnItemSelectedListener(new FinanceReportFormActivity.SpinnerYearListener());
        finance_report_query_year.setVisibility(View.VISIBLE);


        //spinner 月绑定适配器和值
        finance_report_query_month = (Spinner) findViewById(R.id.finance_report_query_month);
        // The month adapter is built like the year adapter but over the month array. Its position
        // i therefore means month number i + 1.
        adapterMonth = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, month);
        adapterMonth
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 绑定适配器
        finance_report_query_month.setAdapter(adapterMonth);
        // Like the year listener, this one can fire for the initial selection, and again for the
        // setSelection made in onCreate.
        finance_report_query_month
                .setOnItemSelectedListener(new FinanceReportFormActivity.SpinnerMonthListener());
        finance_report_query_month.setVisibility(View.VISIBLE);

        //返回财务小计
        findViewById(R.id.finance_report_form_back).setOnClickListener(this);
        //返回财务报表
        findViewById(R.id.finance_report_right_form_back).setOnClickListener(this);


        // 抽屉效果
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // LOCK_MODE_LOCKED_CLOSED blocks swipe gestures. openDrawer and closeDrawer called from
        // code still work, and onClick uses exactly those.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //右标题
        finance_report_form_right_content_tv = (TextView) findViewById(R.id.finance_report_form_right_content_tv);

        //右数据
        finance_report_form_right_lv = (ListView) findViewById(R.id.finance_report_form_right_lv);


        // 日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        // Four-digit current year. It is passed to initView as the year of the first summary
        // request.
        String date = sdf.format(new Date());
        SimpleDateFormat sd = new SimpleDateFormat("MM");
        // "MM" gives a zero-padded month, for example "03" for March. initView posts it in that
        // padded form, while requests driven by the spinners post the unpadded label such as "3".
        String time = sd.format(new Date());
        // 下拉框从本年本月开始，与总览同一期间
        spinnerMonth = month[Integer.parseInt(time) - 1];
        // parseInt drops the leading zero, so "03" becomes 3 and index 2, which holds month[2] =
        // "3". The spinnerMonth assignment just above uses the same index, so detail loaders ask
        // for the month the spinner shows.
        finance_report_query_month.setSelection(Integer.parseInt(time) - 1);

        // Built with the DialogStyle theme, the "正在加载中" text and the frame animation resource.
        dialog = new CustomProgressDialog(this, R.style.DialogStyle, "正在加载中", R.anim.frame);
        dialog.show();

        // initView only queues an asynchronous POST and returns at once. The summary views are
        // filled later, inside its onSuccess.
        initView(date, time);

        dialog.dismiss();
    }

    /**
     * Nine report tiles share one pattern: open the right drawer, set its title, then start that
     * tile's detail loader. The list keeps its previous adapter until the new response arrives.
     * The two back buttons either finish the activity or only close the drawer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Sales income opens the collection-record list from initReturnedMoneyRecord.
            case R.id.layout_finance_report_form_sales_revenue:
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                finance_report_form_right_content_tv.setText("销售收入");
                initReturnedMoneyRecord();
                break;

            // Other income opens initOtherEarning's list, which uses its own item layout.
            case R.id.layout_finance_report_form_other_income:
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                finance_report_form_right_content_tv.setText("其他收入");
                initOtherEarning();
                break;

            // Receivables use ReturnedMoneyPlan. Its rows carry the same six fields as sales
            // income but are inflated from the plan item layout.
            case R.id.layout_finance_report_form_receivables:
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                finance_report_form_right_content_tv.setText("应收款项");
                ReturnedMoneyPlan();
                break;

            // The invoice tile is titled "开票记录" and lists the invoice rows loaded by
            // initInvoiceNumber.
            case R.id.layout_finance_report_form_invoice_number:
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                finance_report_form_right_content_tv.setText("开票记录");
                initInvoiceNumber();
                break;

            // Purchasing expenses are loaded by initPurchasingExpenses.
            case R.id.layout_finance_report_form_purchasing_expenses:
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                finance_report_form_right_content_tv.setText("采购支出");
                initPurchasingExpenses();
                break;

            // Reimbursements are loaded by initExpenseReimbursement, which shares the
            // other-expenses item layout.
            case R.id.layout_finance_report_form_expense_reimbursement:
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                finance_report_form_right_content_tv.setText("报销支出");
                initExpenseReimbursement();
                break;

            // Other expenses are loaded by initOtherExpenses, the only loader that tolerates null
            // text fields.
            case R.id.layout_finance_report_form_other_expenses:
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                finance_report_form_right_content_tv.setText("其他支出");
                initOtherExpenses();
                break;

            // Payables are loaded by initPayable, whose values already carry their own label
            // prefixes.
            case R.id.layout_finance_report_form_payable:
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                finance_report_form_right_content_tv.setText("应付款项");
                initPayable();
                break;

            // Payment notes are loaded by initPaymentNoteMoney, which maps seven keys onto the
            // invoice-style item ids.
            case R.id.layout_finance_report_form_payment_note_money:
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                finance_report_form_right_content_tv.setText("款项票据");
                initPaymentNoteMoney();
                break;

            // 返回财务小计
            case R.id.finance_report_form_back:
                // finish() removes this activity from the back stack, so the user returns to
                // whatever screen started it.
                finish();
                break;

            // 返回财务报表
            case R.id.finance_report_right_form_back:
                // Only hides the detail panel. The list and its adapter stay as they are until the
                // next tile tap replaces them.
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                break;

            default:
                break;
        }
    }

    /**
     * Posts the session values plus the given year and month to the summary endpoint, then fills
     * every summary figure and both rings from data_info. It differs from initTime in three ways:
     * it also handles code 500, it finishes the activity on 600, and on success it makes the
     * drawer layout visible again, which reverses an earlier 500 panel.
     */
    private void initView(String date,String time) {
        RequestParams params = new RequestParams("https://api.finance-host.example/app/financeInfoAppAction.do");
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        params.addParameter("token",token);
        params.addParameter("year", date);
        params.addParameter("month", time);
        // Every request in this class sets GBK as the charset xUtils uses for it.
        params.setCharset("gbk");

        // The callback's onSuccess receives the raw response body as a String, which is parsed as
        // JSON right away.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // The (int) cast unboxes the Integer returned by get. A code sent as a string
                    // or a decimal throws ClassCastException, which the outer catch only logs,
                    // leaving the screen as it was.
                    int code = (int) jsonObj.get("code");

                    if (200 == code) {
                        if (1 ==one) {
                            // Shows the report and hides the no-permission panel, the reverse of
                            // what the 500 branch does.
                            mDrawerLayout.setVisibility(View.VISIBLE);
                            finance_context.setVisibility(View.GONE);
                            // data_info must be a JSON object here. The detail loaders, by
                            // contrast, read the same key as an array.
                            JSONObject jso = (JSONObject) jsonObj.get("data_info");

                            /**
                             * 总览
                             */

                            String saleEarning = (String) jso.get("saleEarning");//销售收入
                            // The key is spelled "otherEaring", and it must stay that way to match
                            // the response field this code reads.
                            String otherEaring = (String) jso.get("otherEaring"); //其他收入
                            String returnMoney = (String) jso.get("returnMoney");//应收款项
                            String invoiceBillAmount = (String) jso.get("invoiceBillAmount");//开票金额
                            // invoiceBillCount is a JSON integer, unlike the money fields, which
                            // are preformatted strings.
                            String invoiceCount= String.valueOf((int) jso.get("invoiceBillCount"));//开票数
                            // earningAmount is shown in the ring's center exactly as received. The
                            // ring's percentages come from the two parsed parts, not from this
                            // total.
                            String earningAmount = (String) jso.get("earningAmount");// 总收入

                            // 去除字符分割后转整型
                            String sa = saleEarning.replaceAll(",", "");
                            // Commas are removed and the text is cut at the first dot, keeping
                            // whole units only. For example "1,234.56" becomes "1234.56", idx is 4
                            // and saleInt is 1234. A value without a dot gives idx -1, substring
                            // throws, and the catch stops the rest of this update.
                            int idx = sa.indexOf(".");
                            int saleInt = Integer.parseInt(sa.substring(0, idx));

                            // 去除字符分割后转整型
                            String ot = otherEaring.replaceAll(",", "");
                            int idxI = ot.indexOf(".");
                            // The same truncation is applied to other income: "766.00" gives idx 3
                            // and otherInt 766.
                            int otherInt = Integer.parseInt(ot.substring(0, idxI));

                            // 得出总收入
                            int total_income = saleInt + otherInt;

                            // 得出销售收入与其他收入的百分比----------------------------------------------
                            double salePercent = total_income == 0 ? 0 : (saleInt * 100) / total_income;
                            // The integer division happens before the value becomes a double, so
                            // the fraction is already lost. With 1234 and 766 the total is 2000,
                            // sale gets 123400 / 2000 = 61 and other gets 76600 / 2000 = 38, which
                            // sum to 99. A zero total gives 0 and 0 instead of dividing by zero.
                            double otherPercent = total_income == 0 ? 0 : (otherInt * 100) / total_income;

                            // Cast back to int because setValues takes an int array. The values
                            // are already whole numbers, so nothing further is lost here.
                            int salePercentInt =(int) salePercent;
                            int otherPercentInt = (int) otherPercent;

                            // 设置销售收入数据显示
                            finance_report_form_saleincome_number.setText(saleEarning);
                            // 设置下划线
                            finance_report_form_saleincome_number.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            // setFlags replaces every paint flag, anti-aliasing included. This
                            // line turns smoothing back on after the underline flag was set.
                            finance_report_form_saleincome_number.getPaint().setAntiAlias(true);

                            // 设置其他收入数据显示
                            finance_report_form_other_number.setText(otherEaring);
                            // 设置下划线
                            finance_report_form_other_number.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            // The same flag reset, followed by re-enabling anti-aliasing, as for
                            // the sales figure.
                            finance_report_form_other_number.getPaint().setAntiAlias(true);

                            // 设置应收款项数据显示
                            finance_report_form_receivable_Money_number.setText(returnMoney);
                            // 设置下划线
                            finance_report_form_receivable_Money_number.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            // Only the three income-side figures are underlined; the invoice
                            // figures and all expense figures keep plain text.
                            finance_report_form_receivable_Money_number.getPaint().setAntiAlias(true);

                            // 设置开票金额数据显示
                            finance_report_form_billing_Money_number.setText(invoiceBillAmount);

                            // 设置开票笔数数据显示
                            finace_report_form_billing_number_count.setText(invoiceCount);

                            // 设置颜色值 蓝色 蓝色
                            ring.setColors(new int[]{0xFF0089FF, 0xFF46C5EC});
                            // 设置百分比
                            ring.setValues(new int[]{salePercentInt, otherPercentInt});
                            // 设置总收入文字显示
                            ring.setGrossIncome("总收入");
                            // 设置总收入文字x坐标
                            ring.setGrossIncomeX(150);
                            // 设置总收入文字y坐标
                            ring.setGrossIncomeY(130);
                            // 设置金额
                            ring.setMoney(earningAmount);
                            // 设置总金额x坐标
                            ring.setMoneyX(150);
                            // 设置总金额y坐标
                            ring.setMoneyY(159);

                            //开始绘制总收入色环------------------------------------------------
                            try {
                                // Colors, values, labels and label positions are all set before
                                // startDraw, which draws from them. The first color pairs with
                                // salePercentInt and the second with otherPercentInt. The amount
                                // line is placed 29 below the "总收入" label, at the same x of 150.
                                ring.startDraw();
                            } catch (OnDrawingException e) {
                                // A drawing failure is only logged. Execution carries on, so the
                                // expense half of the summary is still filled.
                                e.printStackTrace();
                            }

                            // Expense fields are read only after the income ring has been drawn. A
                            // failure from here on therefore leaves the income side already
                            // updated while the expense side keeps its old values.
                            String procurementExpense = (String) jso.get("procurementExpense");//采购支出
                            // 设置采购支出数据显示
                            finance_report_form_purchase_expenditure_number.setText(procurementExpense);

                            // Like every money field, it is cast straight to String, so a JSON
                            // null ends this update in the catch below.
                            String reimbursementExpense = (String) jso.get("reimbursementExpense");//报销支出
                            // 设置报销支出数据显示
                            finance_report_form_reimbursement_expenditure_number.setText(reimbursementExpense);

                            String otherExpense = (String) jso.get("otherExpense");//其他支出
                            // 设置其他支出数据显示
                            finance_report_form_other_expenditure_number.setText(otherExpense);

                            // payMoney is displayed as received and does not feed either ring.
                            String payMoney = (String) jso.get("payMoney");//应付款项
                            // 设置应付款项数据显示
                            finance_report_form_cope_with_money_number.setText(payMoney);

                            // payBillAmount is displayed only; it plays no part in the expense
                            // percentages.
                            String payBillAmount = (String) jso.get("payBillAmount");//款项票据
                            // 设置款项票据金额数据显示
                            finance_report_form_payment_bill_money_number.setText(payBillAmount);

                            // payBillCount is an integer field, converted with String.valueOf just
                            // like invoiceBillCount.
                            String payCount= String.valueOf((int) jso.get("payBillCount"));//款项票据笔数
                            // 设置款项票据笔数数据显示
                            finance_report_form_payment_bill_the_number_of_sheets_count.setText(payCount);

                            // The server's expense total is shown in the center as received. The
                            // three percentages are computed from the parsed parts, not from this
                            // value.
                            String expenseAmount = (String) jso.get("expenseAmount");//总支出
                            // 去除字符串分割后转整型
                            String procurement = procurementExpense.replaceAll(",", "");
                            int idxPro = procurement.indexOf(".");
                            // Same cut at the first dot: "8,500.75" becomes "8500.75", idxPro is 4
                            // and procurementInt is 8500.
                            int procurementInt = Integer.parseInt(procurement.substring(0, idxPro));
                            // 去除字符串分割后转整型
                            String reimbursement = reimbursementExpense.replaceAll(",", "");
                            int idxRei = reimbursement.indexOf(".");
                            // The reimbursement string goes through the same comma removal and
                            // truncation at the first dot.
                            int reimbursementInt = Integer.parseInt(reimbursement.substring(0, idxRei));
                            // 去除字符串分割后转整型
                            String otherExp = otherExpense.replaceAll(",", "");
                            int idxOther = otherExp.indexOf(".");
                            // The other-expense string is parsed the same way. A missing dot in
                            // any of the three strings aborts the expense update.
                            int otherExpInt = Integer.parseInt(otherExp.substring(0, idxOther));
                            // 支出总金额
                            int total_expenditure = procurementInt + reimbursementInt + otherExpInt;
                            // 采购支出百分比
                            int procurementPercent = total_expenditure == 0 ? 0 : (procurementInt * 100) / total_expenditure;
                            // 报销支出百分比
                            int reimbursementPercent = total_expenditure == 0 ? 0 : (reimbursementInt * 100) / total_expenditure;
                            // 其他支出百分比
                            int otherExpensePercent = total_expenditure == 0 ? 0 : (otherExpInt * 100) / total_expenditure;

                            // 设置颜色值
                            expenditureView.setColors(new int[]{0xFFB93302, 0xFFFF7F50, 0xFFEAAD97});
                            // 设置百分比
                            expenditureView.setValues(new int[]{procurementPercent, reimbursementPercent, otherExpensePercent});
                            // 设置总支出文字显示
                            expenditureView.setGrossIncome("总支出");
                            // 设置总支出文字x坐标
                            expenditureView.setGrossIncomeX(150);
                            // 设置总支出文字y坐标
                            expenditureView.setGrossIncomeY(130);
                            // 设置金额
                            expenditureView.setMoney(expenseAmount);
                            // 设置总金额x坐标
                            expenditureView.setMoneyX(150);
                            // 设置总金额y坐标
                            expenditureView.setMoneyY(159);

                            //开始绘制总支出色环------------------------------------------------
                            try {
                                // The three colors pair with procurementPercent,
                                // reimbursementPercent and otherExpensePercent in that order. For
                                // example 500, 300 and 200 give a total of 1000 and 50, 30 and 20,
                                // while 1, 1 and 1 give 33 each, summing to 99.
                                expenditureView.startDraw();
                            } catch (ExpenditureMisMatchException e) {
                                // The mismatch exception is logged and nothing else happens; the
                                // expense figures set above stay on screen.
                                e.printStackTrace();
                            }

                        }
                    } else if (500 ==code) {
                        // Code 500 hides the whole drawer layout, report tiles and detail panel
                        // included, and shows the no-permission text instead. Only this first
                        // summary load reacts to 500.
                        mDrawerLayout.setVisibility(View.GONE);
                        finance_context.setVisibility(View.VISIBLE);
                        finance_context_tv.setText("没有权限访问，请联系系统管理员");
                    } else if (600 ==code) {
                        // Code 600 opens MainActivity and finishes this screen, so pressing back
                        // does not return here. The other loaders open MainActivity without
                        // finishing.
                        Intent intent = new Intent();
                        intent.setClass(FinanceReportFormActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }catch (Exception e){
                    // Casting, parsing and missing-key failures all end up here. They are only
                    // printed, and no message reaches the user.
                    e.printStackTrace();
                }
            }

            // Network and server errors are ignored, so the screen keeps whatever it showed before
            // the request.
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Reloads the summary for the year and month the spinners hold, using the same parsing and
     * drawing as initView. It leaves the drawer and panel visibility alone, has no 500 branch, and
     * on 600 starts MainActivity without finishing this activity.
     */
    private void initTime() {
        RequestParams params = new RequestParams("https://api.finance-host.example/app/financeInfoAppAction.do");
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        params.addParameter("token",token);
        // Posts spinnerYear as it stands. It is set only by SpinnerYearListener, so it holds the
        // year label most recently reported by that spinner.
        params.addParameter("year", spinnerYear);
        // spinnerMonth is the unpadded label from the month array, for example "3", not "03".
        params.addParameter("month", spinnerMonth);
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // The same unboxing cast as in initView: a non-integer code ends the callback
                    // in the catch.
                    int code = (int) jsonObj.get("code");

                    if (200 == code) {
                        // Same guard as initView: the figures are refreshed only while one holds
                        // 1.
                        if (1 ==one) {
                            // The payload must be an object here, exactly as in the first summary
                            // load.
                            JSONObject jso = (JSONObject) jsonObj.get("data_info");

                            /**
                             * 总览
                             */

                            String saleEarning = (String) jso.get("saleEarning");//销售收入
                            String otherEaring = (String) jso.get("otherEaring"); //其他收入

                            String returnMoney = (String) jso.get("returnMoney");//应收款项
                            String invoiceBillAmount = (String) jso.get("invoiceBillAmount");//开票金额
                            // invoiceBillCount is again read as a JSON integer and converted to
                            // text.
                            String invoiceCount= String.valueOf((int) jso.get("invoiceBillCount"));//开票数
                            String earningAmount = (String) jso.get("earningAmount");// 总收入

                            // 去除字符分割后转整型
                            String sa = saleEarning.replaceAll(",", "");
                            int idx = sa.indexOf(".");
                            // Same truncation as in initView: "12,000.00" becomes "12000.00", idx
                            // is 5 and saleInt is 12000.
                            int saleInt = Integer.parseInt(sa.substring(0, idx));

                            // 去除字符分割后转整型
                            String ot = otherEaring.replaceAll(",", "");
                            int idxI = ot.indexOf(".");
                            // Other income is parsed the same way; any fraction is dropped before
                            // the percentages are worked out.
                            int otherInt = Integer.parseInt(ot.substring(0, idxI));

                            // 得出总收入
                            int total_income = saleInt + otherInt;

                            // 得出销售收入与其他收入的百分比--------------------------------------
                            double salePercent = total_income == 0 ? 0 : (saleInt * 100) / total_income;
                            // If sales are 0 and other income is 500, the total is 500 and the
                            // split is 0 and 100. Both values fall to 0 only when the total is 0.
                            double otherPercent = total_income == 0 ? 0 : (otherInt * 100) / total_income;

                            // These two truncated whole-number percentages are the values handed
                            // to the ring.
                            int salePercentInt =(int) salePercent;
                            int otherPercentInt = (int) otherPercent;

                            // 设置销售收入数据显示
                            finance_report_form_saleincome_number.setText(saleEarning);
                            // 设置下划线
                            finance_report_form_saleincome_number.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            // The flags are reset on every response, so the underline and
                            // smoothing stay the same after repeated loads.
                            finance_report_form_saleincome_number.getPaint().setAntiAlias(true);

                            // 设置其他收入数据显示
                            finance_report_form_other_number.setText(otherEaring);
                            // 设置下划线
                            finance_report_form_other_number.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            // Same underline and anti-alias pair, reapplied to the other-income
                            // figure.
                            finance_report_form_other_number.getPaint().setAntiAlias(true);

                            // 设置应收款项数据显示
                            finance_report_form_receivable_Money_number.setText(returnMoney);
                            // 设置下划线
                            finance_report_form_receivable_Money_number.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            // Same underline and anti-alias pair, reapplied to the receivables
                            // figure.
                            finance_report_form_receivable_Money_number.getPaint().setAntiAlias(true);

                            // 设置开票金额数据显示
                            finance_report_form_billing_Money_number.setText(invoiceBillAmount);

                            // 设置开票笔数数据显示
                            finace_report_form_billing_number_count.setText(invoiceCount);

                            // 设置颜色值 蓝色 蓝色
                            ring.setColors(new int[]{0xFF0089FF, 0xFF46C5EC});
                            // 设置百分比
                            ring.setValues(new int[]{salePercentInt, otherPercentInt});
                            // 设置总收入文字显示
                            ring.setGrossIncome("总收入");
                            // 设置总收入文字x坐标
                            ring.setGrossIncomeX(150);
                            // 设置总收入文字y坐标
                            ring.setGrossIncomeY(130);
                            // 设置金额
                            ring.setMoney(earningAmount);
                            // 设置总金额x坐标
                            ring.setMoneyX(150);
                            // 设置总金额y坐标
                            ring.setMoneyY(159);

                            //开始绘制总收入色环------------------------------------------------
                            try {
                                // Redraws the income ring for the newly chosen period, using the
                                // same colors and label positions as the first load.
                                ring.startDraw();
                            } catch (OnDrawingException e) {
                                // As in initView, a drawing failure is logged and does not stop
                                // the expense update.
                                e.printStackTrace();
                            }


                            // The expense figures for the new period are read only after the
                            // income ring has been redrawn.
                            String procurementExpense = (String) jso.get("procurementExpense");//采购支出
                            // 设置采购支出数据显示
                            finance_report_form_purchase_expenditure_number.setText(procurementExpense);

                            String reimbursementExpense = (String) jso.get("reimbursementExpense");//报销支出
                            // 设置报销支出数据显示
                            finance_report_form_reimbursement_expenditure_number.setText(reimbursementExpense);

                            String otherExpense = (String) jso.get("otherExpense");//其他支出
                            // 设置其他支出数据显示
                            finance_report_form_other_expenditure_number.setText(otherExpense);

                            // Payables for the new period are displayed as text only.
                            String payMoney = (String) jso.get("payMoney");//应付款项
                            // 设置应付款项数据显示
                            finance_report_form_cope_with_money_number.setText(payMoney);

                            String payBillAmount = (String) jso.get("payBillAmount");//款项票据
                            // 设置款项票据金额数据显示
                            finance_report_form_payment_bill_money_number.setText(payBillAmount);

                            // The payment-note count is read as an integer, exactly as in
                            // initView.
                            String payCount= String.valueOf((int) jso.get("payBillCount"));//款项票据笔数
                            // 设置款项票据笔数数据显示
                            finance_report_form_payment_bill_the_number_of_sheets_count.setText(payCount);

                            // Shown in the expense ring's center; the three segments are sized
                            // from the parsed parts below.
                            String expenseAmount = (String) jso.get("expenseAmount");//总支出

                            // 去除字符串分割后转整型-------------------------------------------------
                            String procurement = procurementExpense.replaceAll(",", "");
                            int idxPro = procurement.indexOf(".");
                            // Same parsing as initView: commas removed, then everything from the
                            // first dot onward dropped.
                            int procurementInt = Integer.parseInt(procurement.substring(0, idxPro));
                            // 去除字符串分割后转整型
                            String reimbursement = reimbursementExpense.replaceAll(",", "");
                            int idxRei = reimbursement.indexOf(".");
                            // Reimbursement whole units for the new period.
                            int reimbursementInt = Integer.parseInt(reimbursement.substring(0, idxRei));
                            // 去除字符串分割后转整型
                            String otherExp = otherExpense.replaceAll(",", "");
                            int idxOther = otherExp.indexOf(".");
                            // Other-expense whole units. This is the last parse before the
                            // percentages are computed.
                            int otherExpInt = Integer.parseInt(otherExp.substring(0, idxOther));
                            // 支出总金额
                            int total_expenditure = procurementInt + reimbursementInt + otherExpInt;
                            // 采购支出百分比
                            int procurementPercent = total_expenditure == 0 ? 0 : (procurementInt * 100) / total_expenditure;
                            // 报销支出百分比
                            int reimbursementPercent = total_expenditure == 0 ? 0 : (reimbursementInt * 100) / total_expenditure;
                            // 其他支出百分比
                            int otherExpensePercent = total_expenditure == 0 ? 0 : (otherExpInt * 100) / total_expenditure;

                            // 设置颜色值
                            expenditureView.setColors(new int[]{0xFFB93302, 0xFFFF7F50, 0xFFEAAD97});
                            // 设置百分比
                            expenditureView.setValues(new int[]{procurementPercent, reimbursementPercent, otherExpensePercent});
                            // 设置总支出文字显示
                            expenditureView.setGrossIncome("总支出");
                            // 设置总支出文字x坐标
                            expenditureView.setGrossIncomeX(150);
                            // 设置总支出文字y坐标
                            expenditureView.setGrossIncomeY(130);
                            // 设置金额
                            expenditureView.setMoney(expenseAmount);
                            // 设置总金额x坐标
                            expenditureView.setMoneyX(150);
                            // 设置总金额y坐标
                            expenditureView.setMoneyY(159);

                            //开始绘制总支出色环------------------------------------------------
                            try {
                                // Redraws the expense ring with percentages truncated the same way
                                // as in initView.
                                expenditureView.startDraw();
                            } catch (ExpenditureMisMatchException e) {
                                // The mismatch exception is only logged here as well.
                                e.printStackTrace();
                            }

                        }
                    } else if (600 ==code) {
                        // On 600 this method opens MainActivity but does not call finish(), so
                        // this screen stays on the back stack.
                        Intent intent = new Intent();
                        intent.setClass(FinanceReportFormActivity.this, MainActivity.class);
                        startActivity(intent);
                    }

                }catch (Exception e){
                    // Any parse or cast failure is printed, and the previous period's figures
                    // remain visible.
                    e.printStackTrace();
                }
            }

            // A failed reload is silent: the spinners show the new period while the figures still
            // belong to the old one.
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Stores the picked month label and reloads the summary for it. Detail lists are not refreshed
     * here; they pick up the stored value on their next tile tap.
     */
    class SpinnerMonthListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
            // The adapter was built from month in the same order, so the position maps straight to
            // its label, for example position 4 to "5".
            spinnerMonth = month[position];
            initTime();
        }

        /**
         * Nothing changes when the selection clears, so the last stored month stays in effect.
         */
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Stores the picked year label and reloads the summary. The month stays whatever spinnerMonth
     * last held.
     */
    class SpinnerYearListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // Position 0 is the current year computed when the activity was created; higher
            // positions are the fixed earlier years.
            spinnerYear = year[position];
            initTime();
        }

        /**
         * Does nothing, so the last stored year stays in effect.
         */
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    // 销售收入详情
    private List<Map<String, Object>> data; // 收款信息Map集合
    /**
     * Loads sales collection records for the spinner period into the detail list. It shares its
     * pattern with every detail loader: on 200, an empty array shows this tile's "no data" text
     * and clears the list, while a non-empty array builds one map per row, replaces the data field
     * with that new list and binds it through a SimpleAdapter. On 600 it opens MainActivity.
     */
    private void initReturnedMoneyRecord() {
        RequestParams params = new RequestParams("https://api.finance-host.example/app/returnedMoneyRecordListAppAction.do");
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        params.addParameter("token",token);
        params.addParameter("year",spinnerYear);
        // Detail requests post the spinner values, not the padded month that initView used.
        params.addParameter("month",spinnerMonth);
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = (int) jsonObj.get("code");
                    // Any code other than 200 or 600 is silently ignored, and the drawer keeps its
                    // previous content.
                    if (200 ==code){
                        // getJSONArray throws if data_info is not an array; the catch below then
                        // leaves the list unchanged.
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        if (array.length()==0) {
                            // 显示暂无销售收入信息
                            finance_report_form_infoContent.setText("暂无销售收入信息");
                            finance_report_form_infoContent.setVisibility(View.VISIBLE);
                            // Clearing the adapter removes rows left over from another tile, so
                            // only the "no data" text remains.
                            finance_report_form_right_lv.setAdapter(null);
                        } else {
                            // The text is hidden before the rows are parsed. A failure inside the
                            // loop therefore leaves the text hidden and the old adapter in place.
                            finance_report_form_infoContent.setVisibility(View.GONE);
                            // A new list is created for each response, so an adapter already
                            // handed an earlier list keeps its own data.
                            data = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject oj = array.getJSONObject(i);
                                // id must be a JSON integer; the cast unboxes it.
                                int id = (int) oj.get("id");
                                // get throws when a key is missing, and a JSON null comes back as
                                // JSONObject.NULL, whose cast to String fails. Either one abandons
                                // the whole list, not just the bad row.
                                String customerName = (String) oj.get("customerName");
                                String managerName = (String) oj.get("managerName");
                                String returnedDate = (String) oj.get("returnedDate");
                                String returnedMoney = (String) oj.get("returnedMoney");
                                String remark = (String) oj.get("remark");
                                map.put("id", id);
                                map.put("customerName", customerName);
                                map.put("managerName", managerName);
                                map.put("returnedDate", returnedDate);
                                map.put("returnedMoney", returnedMoney);
                                map.put("remark", remark);
                                data.add(map);
                            }

                            // SimpleAdapter pairs these keys with the view ids below by position:
                            // id, then collection object, brokerage, collection time, amount
                            // collected and collection summary.
                            String[] rightS = new String[] { "id",
                                    "customerName", "managerName", "returnedDate",
                                    "returnedMoney", "remark" };

                            // Each row is inflated from the item layout, and each key's value is
                            // set as the text of the view at the same index.
                            SimpleAdapter adapter = new SimpleAdapter(
                                    FinanceReportFormActivity.this, data,
                                    R.layout.list_finance_report_form_right_item,
                                    rightS,
                                    new int[] { R.id.list_finance_report_form_right_id,
                                            R.id.list_finance_report_form_collection_object,
                                            R.id.list_finance_report_form_brokerage,
                                            R.id.list_finance_report_form_collection_time,
                                            R.id.list_finance_report_form_amount_collected,
                                            R.id.list_finance_report_form_collection_summary });

                            // Setting a new adapter replaces whatever list the drawer showed
                            // before.
                            finance_report_form_right_lv.setAdapter(adapter);

                        }
                    }else if (600 ==code) {
                        // Unlike initView, this starts MainActivity without finishing, so this
                        // screen remains underneath it.
                        Intent intent = new Intent();
                        intent.setClass(FinanceReportFormActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    // 其他收入详情
    private List<Map<String, Object>> otherdata; // 收款信息Map集合
    /**
     * Loads other-income rows for the spinner period, following the same pattern as the sales
     * loader but with its own item layout and a labelled account value.
     */
    private void initOtherEarning() {
        RequestParams params = new RequestParams("https://api.finance-host.example/app/otherEarningListAppAction.do");
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        params.addParameter("token",token);
        params.addParameter("year",spinnerYear);
        params.addParameter("month",spinnerMonth);
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObj = new JSONObject(result);

                    int code = (int) jsonObj.get("code");
                    // Only codes 200 and 600 are handled; everything else leaves the list
                    // unchanged.
                    if (200 ==code){
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        if (array.length()==0) {
                            // 显示暂无其他收入信息
                            finance_report_form_infoContent.setText("暂无其他收入信息");
                            finance_report_form_infoContent.setVisibility(View.VISIBLE);
                            finance_report_form_right_lv.setAdapter(null);
                        } else {
                            finance_report_form_infoContent.setVisibility(View.GONE);
                            // This replaces the otherdata list on every non-empty response.
                            otherdata = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> othermap = new HashMap<String, Object>();
                                JSONObject oj = array.getJSONObject(i);
                                int id = (int) oj.get("id");
                                String billCode = (String) oj.get("code");
                                String payeeAccount = (String) oj.get("payeeAccount");
                                String managerName = (String) oj.get("managerName");
                                String billDate = (String) oj.get("billDate");
                                // money is kept as the server formatted it and is mapped to the
                                // amount-collected view.
                                String money = (String) oj.get("money");
                                String remark = (String) oj.get("remark");
                                othermap.put("id", id);
                                // The label is built into the value, so the collection-object view
                                // shows "收款账户:" followed by the account text.
                                othermap.put("payeeAccount", "收款账户:" + payeeAccount);
                                othermap.put("managerName", managerName);
                                othermap.put("billDate", billDate);
                                othermap.put("money", money);
                                othermap.put("remark", remark);
                                otherdata.add(othermap);
                            }

                            // The keys pair by position with the ids below: payeeAccount to
                            // collection object, managerName to brokerage, billDate to collection
                            // time, money to amount collected, remark to collection summary.
                            String[] rightS = new String[] { "id", "payeeAccount", "managerName", "billDate",
                                    "money", "remark" };

                            SimpleAdapter adapter = new SimpleAdapter(
                                    FinanceReportFormActivity.this, otherdata,
                                    R.layout.list_finance_report_form_right_other_item,
                                    rightS,
                                    new int[] { R.id.list_finance_report_form_right_id,
                                            R.id.list_finance_report_form_collection_object,
                                            R.id.list_finance_report_form_brokerage,
                                            R.id.list_finance_report_form_collection_time,
                                            R.id.list_finance_report_form_amount_collected,
                                            R.id.list_finance_report_form_collection_summary });

                            // Replaces the drawer list with the other-income rows.
                            finance_report_form_right_lv.setAdapter(adapter);
                        }
                    }else if (600 ==code){
                        Intent intent = new Intent();
                        intent.setClass(FinanceReportFormActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    //应收款项 (预计回款)
    private List<Map<String, Object>> plandata;
    /**
     * Loads planned collections, which back the receivables tile, for the spinner period. Its rows
     * carry the same six fields as sales records but use the plan item layout.
     */
    private void ReturnedMoneyPlan() {
        RequestParams params = new RequestParams("https://api.finance-host.example/app/returnedMoneyPlanListAppAction.do");
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        params.addParameter("token",token);
        params.addParameter("year",spinnerYear);
        params.addParameter("month",spinnerMonth);
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = (int) jsonObj.get("code");
                    // Response handling is identical to the sales loader, including the silent
                    // catch.
                    if (200 ==code){
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        if (array.length()==0) {
                            // 显示暂无应收款项信息
                            finance_report_form_infoContent.setText("暂无应收款项信息");
                            finance_report_form_infoContent.setVisibility(View.VISIBLE);
                            finance_report_form_right_lv.setAdapter(null);
                        } else {
                            finance_report_form_infoContent.setVisibility(View.GONE);
                            // A new plandata list is created per response, so earlier adapters are
                            // not affected.
                            plandata = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> planmap = new HashMap<String, Object>();
                                JSONObject oj = array.getJSONObject(i);
                                int id = (int) oj.get("id");
                                String customerName = (String) oj.get("customerName");
                                String managerName = (String) oj.get("managerName");
                                String returnedDate = (String) oj.get("returnedDate");
                                String returnedMoney = (String) oj.get("returnedMoney");
                                // remark is cast to String like every other field, so a JSON null
                                // here abandons the list.
                                String remark = (String) oj.get("remark");
                                planmap.put("id", id);
                                planmap.put("customerName", customerName);
                                planmap.put("managerName", managerName);
                                planmap.put("returnedDate", returnedDate);
                                planmap.put("returnedMoney", returnedMoney);
                                planmap.put("remark", remark);
                                plandata.add(planmap);
                            }

                            // The same key order as the sales loader, so both layouts receive the
                            // fields in the same positions.
                            String[] rightS = new String[] { "id", "customerName", "managerName", "returnedDate",
                                    "returnedMoney", "remark" };

                            SimpleAdapter adapter = new SimpleAdapter(
                                    FinanceReportFormActivity.this, plandata,
                                    R.layout.list_finance_report_form_right_plan_item,
                                    rightS,
                                    new int[] { R.id.list_finance_report_form_right_id,
                                            R.id.list_finance_report_form_collection_object,
                                            R.id.list_finance_report_form_brokerage,
                                            R.id.list_finance_report_form_collection_time,
                                            R.id.list_finance_report_form_amount_collected,
                                            R.id.list_finance_report_form_collection_summary });

                            // Replaces the drawer list with the planned-collection rows.
                            finance_report_form_right_lv.setAdapter(adapter);
                        }
                    }else if (600 ==code){
                        Intent intent = new Intent();
                        intent.setClass(FinanceReportFormActivity.this, MainActivity.class);
                        startActivity(intent);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    // 开票记录
    private List<Map<String, Object>> invoicedata; // 开票数据Map集合
    /**
     * Loads invoice rows for the spinner period. Each row has eight keys, and the invoice number
     * is prefixed with its label before binding.
     */
    private void initInvoiceNumber() {

        RequestParams params = new RequestParams("https://api.finance-host.example/app/invoicerecordListAppAction.do");
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        params.addParameter("token",token);
        params.addParameter("year",spinnerYear);
        params.addParameter("month",spinnerMonth);
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = (int) jsonObj.get("code");
                    if (200 ==code){
                        // The array of invoice rows; an empty array leads to the "暂无开票金额信息" text.
                        JSONArray array = jsonObj.getJSONArray("data_info");

                        if (array.length()==0) {
                            // 显示暂无开票金额信息
                            finance_report_form_infoContent.setText("暂无开票金额信息");
                            finance_report_form_infoContent.setVisibility(View.VISIBLE);
                            finance_report_form_right_lv.setAdapter(null);
                        } else {
                            finance_report_form_infoContent.setVisibility(View.GONE);
                            // Rebuilt on each non-empty response.
                            invoicedata = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> invoicemap = new HashMap<String, Object>();
                                JSONObject oj = array.getJSONObject(i);
                                int id = (int) oj.get("id");
                                String customerName = (String) oj.get("customerName");
                                String invoiceDate = (String) oj.get("invoiceDate");
                                String managerName = (String) oj.get("managerName");
                                String invoiceMoney = (String) oj.get("invoiceMoney");
                                String invoiceType = (String) oj.get("invoiceType");
                                String invoiceCode = (String) oj.get("invoiceCode");
                                String remark = (String) oj.get("remark");
                                invoicemap.put("id", id);
                                invoicemap.put("customerName", customerName);
                                invoicemap.put("invoiceDate", invoiceDate);
                                invoicemap.put("managerName", managerName);
                                invoicemap.put("invoiceMoney", invoiceMoney);
                                invoicemap.put("invoiceType", invoiceType);
                                // Puts the "发票号码:" label directly in front of the number, so the
                                // invoice-code view needs no label of its own.
                                invoicemap.put("invoiceCode", "发票号码:" + invoiceCode);
                                invoicemap.put("remark", remark);
                                invoicedata.add(invoicemap);
                            }

                            // The order differs from the view ids of the sales loader: invoiceDate
                            // goes to collection time and managerName to brokerage, then
                            // invoiceMoney, invoiceType, invoiceCode and remark go to their own
                            // ids.
                            String[] rightS = new String[] { "id", "customerName", "invoiceDate", "managerName",
                                    "invoiceMoney", "invoiceType", "invoiceCode", "remark" };

                            SimpleAdapter adapter = new SimpleAdapter(
                                    FinanceReportFormActivity.this, invoicedata,
                                    R.layout.list_finance_report_form_right_invoicerecord_item,
                                    rightS,
                                    new int[] { R.id.list_finance_report_form_right_id,
                                            R.id.list_finance_report_form_collection_object,
                                            R.id.list_finance_report_form_collection_time,
                                            R.id.list_finance_report_form_brokerage,
                                            R.id.list_finance_report_form_invoiceMoney,
                                            R.id.list_finance_report_form_invoiceType,
                                            R.id.list_finance_report_form_invoiceCode,
                                            R.id.list_finance_report_form_remark });

                            // Replaces the drawer list with the invoice rows.
                            finance_report_form_right_lv.setAdapter(adapter);
                        }
                    }else if (600 ==code) {
                        Intent intent = new Intent();
                        intent.setClass(FinanceReportFormActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    // 采购支出
    private List<Map<String, Object>> purchasingExpensesdata; // 采购支出数据Map集合
    /**
     * Loads purchase payments for the spinner period into the purchasing-expenses item layout,
     * following the shared detail-loader pattern.
     */
    private void initPurchasingExpenses() {
        RequestParams params = new RequestParams("https://api.finance-host.example/app/purchasePayListAppAction.do");
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        params.addParameter("token",token);
        params.addParameter("year",spinnerYear);
        params.addParameter("month",spinnerMonth);
        params.setCharset("gbk");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = (int) jsonObj.get("code");
                    // Only 200 and 600 are handled here too.
                    if (200 ==code){
                        JSONArray array = jsonObj.getJSONArray("data_info");

                        if (array.length()==0) {
                            // 显示暂无采购支出信息
                            finance_report_form_infoContent.setText("暂无采购支出信息");
                            finance_report_form_infoContent.setVisibility(View.VISIBLE);
                            finance_report_form_right_lv.setAdapter(null);
                        } else {
                            finance_report_form_infoContent.setVisibility(View.GONE);
                            // A new list is created per non-empty response.
                            purchasingExpensesdata = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> purchasingExpensesmap = new HashMap<String, Object>();
                                JSONObject oj = array.getJSONObject(i);
                                int id = (int) oj.get("id");
                                String managerName = (String) oj.get("managerName");
                                String payDate = (String) oj.get("payDate");
                                // payAmount is bound to the amount-collected view as received.
                                String payAmount = (String) oj.get("payAmount");
                                String remark = (String) oj.get("remark");
                                purchasingExpensesmap.put("id", id);
                                purchasingExpensesmap.put("payAccount", "付款账户：");
                                purchasingExpensesmap.put("managerName", managerName);
                                purchasingExpensesmap.put("payDate", payDate);
                                purchasingExpensesmap.put("payAmount", payAmount);
                                purchasingExpensesmap.put("remark", remark);
                                purchasingExpensesdata.add(purchasingExpensesmap);
                            }

                            // The keys pair by position with the ids below: payAccount to
                            // collection object, managerName to brokerage, payDate to collection
                            // time, payAmount to amount collected.
                            String[] rightS = new String[] { "id", "payAccount", "managerName", "payDate",
                                    "payAmount", "remark" };

                            SimpleAdapter adapter = new SimpleAdapter(
                                    FinanceReportFormActivity.this, purchasingExpensesdata,
                                    R.layout.list_finance_report_form_right_purchasing_expenses_item,
                                    rightS,
                                    new int[] { R.id.list_finance_report_form_right_id,
                                            R.id.list_finance_report_form_collection_object,
                                            R.id.list_finance_report_form_brokerage,
                                            R.id.list_finance_report_form_collection_time,
                                            R.id.list_finance_report_form_amount_collected,
                                            R.id.list_finance_report_form_collection_summary });

                            // Replaces the drawer list with the purchase-payment rows.
                            finance_report_form_right_lv.setAdapter(adapter);
                        }
                    }else if (600 ==code) {
                        Intent intent = new Intent();
                        intent.setClass(FinanceReportFormActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    // 报销支出
    private List<Map<String, Object>> expenseReimbursementdata; // 报销支出数据Map集合
    /**
     * Loads reimbursement rows for the spinner period. They are displayed with the other-expenses
     * item layout, and the payment account is shown without a label prefix.
     */
    private void initExpenseReimbursement() {

        RequestParams params = new RequestParams("https://api.finance-host.example/app/reimbursementListAppAction.do");
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        params.addParameter("token",token);
        params.addParameter("year",spinnerYear);
        params.addParameter("month",spinnerMonth);
        params.setCharset("gbk");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = (int) jsonObj.get("code");
                    // Same code handling as the other loaders.
                    if (200 ==code){
                        JSONArray array = jsonObj.getJSONArray("data_info");

                        if (array.length()==0) {
                            // 显示暂无报销支出信息
                            finance_report_form_infoContent.setText("暂无报销支出信息");
                            finance_report_form_infoContent.setVisibility(View.VISIBLE);
                            finance_report_form_right_lv.setAdapter(null);
                        } else {
                            finance_report_form_infoContent.setVisibility(View.GONE);
                            // A new list is created per non-empty response.
                            expenseReimbursementdata = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> expenseReimbursementmap = new HashMap<String, Object>();
                                JSONObject oj = array.getJSONObject(i);
                                int id = (int) oj.get("id");
                                String billCode = (String) oj.get("code");
                                // paymentAccount is cast straight to String, so a JSON null in any
                                // row abandons the whole list.
                                String paymentAccount = (String) oj.get("paymentAccount");
                                String managerName = (String) oj.get("managerName");
                                String payTime = (String) oj.get("payTime");
                                String amount = (String) oj.get("amount");
                                String remark = (String) oj.get("remark");
                                expenseReimbursementmap.put("id", id);
                                expenseReimbursementmap.put("copde", billCode);
                                expenseReimbursementmap.put("paymentAccount", paymentAccount);
                                expenseReimbursementmap.put("managerName", managerName);
                                expenseReimbursementmap.put("payTime", payTime);
                                expenseReimbursementmap.put("amount", amount);
                                expenseReimbursementmap.put("remark", remark);
                                expenseReimbursementdata.add(expenseReimbursementmap);
                            }

                            // The keys pair by position with the ids below: paymentAccount to
                            // collection object, managerName to brokerage, payTime to collection
                            // time, amount to amount collected.
                            String[] rightS = new String[] { "id", "paymentAccount", "managerName", "payTime",
                                    "amount", "remark" };

                            SimpleAdapter adapter = new SimpleAdapter(
                                    FinanceReportFormActivity.this, expenseReimbursementdata,
                                    R.layout.list_finance_report_form_right_other_expenses_item,
                                    rightS,
                                    new int[] { R.id.list_finance_report_form_right_id,
                                            R.id.list_finance_report_form_collection_object,
                                            R.id.list_finance_report_form_brokerage,
                                            R.id.list_finance_report_form_collection_time,
                                            R.id.list_finance_report_form_amount_collected,
                                            R.id.list_finance_report_form_collection_summary });

                            // Replaces the drawer list with the reimbursement rows.
                            finance_report_form_right_lv.setAdapter(adapter);
                        }
                    }else if (600 ==code){
                        Intent intent = new Intent();
                        intent.setClass(FinanceReportFormActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    // 其他支出
    private List<Map<String, Object>> otherExpensesdata; // 其他支出数据Map集合
    /**
     * Loads other-expense rows for the spinner period. It is the only loader that turns null or
     * missing text fields into empty strings, so a partly filled row still appears.
     */
    private void initOtherExpenses() {
        RequestParams params = new RequestParams("https://api.finance-host.example/app/otherExpenseListAppAction.do");
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        params.addParameter("token",token);
        params.addParameter("year",spinnerYear);
        params.addParameter("month",spinnerMonth);
        params.setCharset("gbk");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = (int) jsonObj.get("code");
                    // Same code handling as the other loaders.
                    if (200 ==code){
                        JSONArray array = jsonObj.getJSONArray("data_info");
                        if (array.length()==0) {
                            // 显示暂无其他支出信息
                            finance_report_form_infoContent.setText("暂无其他支出信息");
                            finance_report_form_infoContent.setVisibility(View.VISIBLE);
                            finance_report_form_right_lv.setAdapter(null);
                        } else {
                            finance_report_form_infoContent.setVisibility(View.GONE);
                            // A new list is created per non-empty response.
                            otherExpensesdata = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> otherExpensesmap = new HashMap<String, Object>();
                                JSONObject oj = array.getJSONObject(i);
                                int id = (int) oj.get("id");
                                String billCode = (String) oj.get("code");
                                // isNull is true both for a missing key and for a JSON null, so
                                // those become "" instead of throwing. id and code have no such
                                // guard, and a bad value in either still ends the loop.
                                String payAccount = oj.isNull("payAccount") ? "" : (String) oj.get("payAccount");
                                String managerName = oj.isNull("managerName") ? "" : (String) oj.get("managerName");
                                String billDate = oj.isNull("billDate") ? "" : (String) oj.get("billDate");
                                String amount = oj.isNull("amount") ? "" : (String) oj.get("amount");
                                String remark = oj.isNull("remark") ? "" : (String) oj.get("remark");
                                otherExpensesmap.put("id", id);
                                otherExpensesmap.put("coode", billCode);
                                // When the account is empty, the view shows only the "付款账户:"
                                // label.
                                otherExpensesmap.put("payAccount", "付款账户:" + payAccount);
                                otherExpensesmap.put("managerName", managerName);
                                otherExpensesmap.put("billDate", billDate);
                                otherExpensesmap.put("amount", amount);
                                otherExpensesmap.put("remark", remark);
                                otherExpensesdata.add(otherExpensesmap);
                            }

                            // The same key positions as the reimbursement loader, with billDate in
                            // the time slot.
                            String[] rightS = new String[] { "id", "payAccount", "managerName", "billDate",
                                    "amount", "remark" };

                            SimpleAdapter adapter = new SimpleAdapter(
                                    FinanceReportFormActivity.this, otherExpensesdata,
                                    R.layout.list_finance_report_form_right_other_expenses_item,
                                    rightS,
                                    new int[] { R.id.list_finance_report_form_right_id,
                                            R.id.list_finance_report_form_collection_object,
                                            R.id.list_finance_report_form_brokerage,
                                            R.id.list_finance_report_form_collection_time,
                                            R.id.list_finance_report_form_amount_collected,
                                            R.id.list_finance_report_form_collection_summary });

                            // Replaces the drawer list with the other-expense rows.
                            finance_report_form_right_lv.setAdapter(adapter);
                        }
                    }else if (600 ==code){
                        Intent intent = new Intent();
                        intent.setClass(FinanceReportFormActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    // 应付款项（预计付款）
    private List<Map<String, Object>> payabledata; // 预计付款数据Map集合
    /**
     * Loads planned payments, which back the payables tile, for the spinner period. Three of the
     * values carry their own label prefixes before binding.
     */
    private void initPayable() {
        RequestParams params = new RequestParams("https://api.finance-host.example/app/purchasePayPlanAppAction.do");
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        params.addParameter("token",token);
        params.addParameter("year",spinnerYear);
        params.addParameter("month",spinnerMonth);
        params.setCharset("gbk");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = (int) jsonObj.get("code");
                    // Same code handling as the other loaders.
                    if (200 ==code){
                        JSONArray array = jsonObj.getJSONArray("data_info");

                        if (array.length()==0) {
                            // 显示暂无应付款项（预计付款）信息
                            finance_report_form_infoContent.setText("暂无应付款项信息");
                            finance_report_form_infoContent.setVisibility(View.VISIBLE);
                            finance_report_form_right_lv.setAdapter(null);
                        } else {
                            finance_report_form_infoContent.setVisibility(View.GONE);
                            // A new list is created per non-empty response.
                            payabledata = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> payablemap = new HashMap<String, Object>();
                                JSONObject oj = array.getJSONObject(i);
                                int id = (int) oj.get("id");
                                // This endpoint names its fields manager and supplier rather than
                                // managerName, and the reads must match those keys.
                                String manager = (String) oj.get("manager");
                                String supplier = (String) oj.get("supplier");
                                String planPayDate = (String) oj.get("planPayDate");
                                String payAmount = (String) oj.get("payAmount");
                                String remark = (String) oj.get("remark");
                                payablemap.put("id", id);
                                // Each prefix is part of the stored value. An empty manager, for
                                // example, shows just "付款人:".
                                payablemap.put("manager", "付款人:" + manager);
                                payablemap.put("supplier", "付款对象:" + supplier);
                                payablemap.put("planPayDate", planPayDate);
                                // The amount view receives "付款金额:" followed by the amount, not a
                                // bare number.
                                payablemap.put("payAmount", "付款金额:" + payAmount);
                                payablemap.put("remark", remark);
                                payabledata.add(payablemap);
                            }

                            // supplier comes first, so it lands in the collection-object view and
                            // manager in the brokerage view.
                            String[] rightS = new String[] { "id", "supplier", "manager", "planPayDate",
                                    "payAmount", "remark" };

                            SimpleAdapter adapter = new SimpleAdapter(
                                    FinanceReportFormActivity.this, payabledata,
                                    R.layout.list_finance_report_form_right_other_expenses_item,
                                    rightS,
                                    new int[] { R.id.list_finance_report_form_right_id,
                                            R.id.list_finance_report_form_collection_object,
                                            R.id.list_finance_report_form_brokerage,
                                            R.id.list_finance_report_form_collection_time,
                                            R.id.list_finance_report_form_amount_collected,
                                            R.id.list_finance_report_form_collection_summary });

                            // Replaces the drawer list with the planned-payment rows.
                            finance_report_form_right_lv.setAdapter(adapter);
                        }
                    }else if (600 ==code){
                        Intent intent = new Intent();
                        intent.setClass(FinanceReportFormActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    // 款项票据金额
    private List<Map<String, Object>> paymentNoteMoneydata; // 款项票据金额数据Map集合
    /**
     * Loads payment-note rows for the spinner period. Its seven keys are mapped onto invoice-style
     * view ids in the payment-note item layout.
     */
    private void initPaymentNoteMoney() {
        RequestParams params = new RequestParams("https://api.finance-host.example/app/payBillListAppAction.do");
        params.addParameter("companyId",companyId);
        params.addParameter("userId",userId);
        params.addParameter("token",token);
        params.addParameter("year",spinnerYear);
        params.addParameter("month",spinnerMonth);
        params.setCharset("gbk");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = (int) jsonObj.get("code");
                    // Same code handling as the other loaders.
                    if (200 ==code){
                        JSONArray array = jsonObj.getJSONArray("data_info");

                        if (array.length()==0) {
                            // 显示暂无款项票据金额信息
                            finance_report_form_infoContent.setText("暂无票据金额信息");
                            finance_report_form_infoContent.setVisibility(View.VISIBLE);
                            finance_report_form_right_lv.setAdapter(null);
                        } else {
                            finance_report_form_infoContent.setVisibility(View.GONE);
                            // A new list is created per non-empty response.
                            paymentNoteMoneydata = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> paymentNoteMoneymap = new HashMap<String, Object>();
                                JSONObject oj = array.getJSONObject(i);
                                int id = (int) oj.get("id");
                                // billType and billNo are bound as received, without label
                                // prefixes.
                                String billType = (String) oj.get("billType");
                                String billNo = (String) oj.get("billNo");
                                String managerName = (String) oj.get("managerName");
                                String billDate = (String) oj.get("billDate");
                                String amount = (String) oj.get("amount");
                                String remark = (String) oj.get("remark");
                                paymentNoteMoneymap.put("id", id);
                                paymentNoteMoneymap.put("billType", billType);
                                paymentNoteMoneymap.put("billNo", billNo);
                                paymentNoteMoneymap.put("managerName", managerName);
                                paymentNoteMoneymap.put("billDate", billDate);
                                paymentNoteMoneymap.put("amount", amount);
                                paymentNoteMoneymap.put("remark", remark);
                                paymentNoteMoneydata.add(paymentNoteMoneymap);
                            }

                            // The keys pair by position with the ids below: billType to invoice
                            // type, billNo to invoice code, managerName to brokerage, billDate to
                            // collection time, amount to invoice money, remark to remark.
                            String[] rightS = new String[] { "id", "billType", "billNo", "managerName", "billDate",
                                    "amount", "remark" };

                            SimpleAdapter adapter = new SimpleAdapter(
                                    FinanceReportFormActivity.this, paymentNoteMoneydata,
                                    R.layout.list_finance_report_form_right_payment_note_money_item,
                                    rightS,
                                    new int[] { R.id.list_finance_report_form_right_id,
                                            R.id.list_finance_report_form_invoiceType,
                                            R.id.list_finance_report_form_invoiceCode,
                                            R.id.list_finance_report_form_brokerage,
                                            R.id.list_finance_report_form_collection_time,
                                            R.id.list_finance_report_form_invoiceMoney,
                                            R.id.list_finance_report_form_remark });

                            // Replaces the drawer list with the payment-note rows.
                            finance_report_form_right_lv.setAdapter(adapter);
                        }
                    }else if (600 ==code){
                        Intent intent = new Intent();
                        intent.setClass(FinanceReportFormActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // As with every loader, a failed request leaves the drawer showing its previous
            // content.
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

}
