package com.app.weike.approve;

import android.app.Activity;
import android.os.Bundle;

import com.app.weike.weike.R;

/**
 * 报销审批
 *
 */
public class ReimbursementApprovalActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursement_approval);
    }
}
