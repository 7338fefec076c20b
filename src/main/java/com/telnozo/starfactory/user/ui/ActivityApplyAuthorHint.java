/*
 * Shows the user's anchor-application status and a button that opens the application form; the
 * status is fetched again in every onResume, so returning from ActivityApplyAuthor refreshes it.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.ApplyAuthorModel;

/**
 * 申请主播提示
 */
public class ActivityApplyAuthorHint extends ActivityBase {

    private TextView tv_apply_status;
    private View tv_apply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_apply_author_hint);
        tv_apply_status = (TextView) findViewById(R.id.tv_apply_status);
        tv_apply = findViewById(R.id.tv_apply);
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ActivityApplyAuthor.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserUtilVolley.getApplyInfo(mContext, new VolleyRequest.IVolleyResListener<ApplyAuthorModel>() {
            @Override
            public void onSuccess(ApplyAuthorModel result) {
                // A null result leaves the status text and button as they were.
                if (result.result != null) {
                    int status = result.result.status;
                    // status + 1 turns codes -1 to 2 into indexes 0 to 3 of apply_status; e.g.
                    // code 0 selects index 1.
                    tv_apply_status.setText(getResources().getStringArray(R.array.apply_status)[status + 1]);
                    // The apply button is hidden for codes 0 and 1 and shown for -1, 2 and any
                    // other code.
                    tv_apply.setVisibility(status == 0 || status == 1 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
