/*
 * Base screen for flows that pair a phone number with an SMS code, such as registration. A
 * subclass calls initViews from its own setup, which binds the shared layout and routes the back,
 * get-code and submit buttons to onClick. onClick then hands the field values to the subclass's
 * sendCode or submit. Subclasses pass the listener built by result into their network calls, so
 * server replies become toasts and, when asked for, a call to onDone.
 */
package com.telnozo.starfactory.user.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.model.BaseResultSZ;

/**
 * 手机号+短信验证码页面（注册、找回密码、绑定手机）
 */
public abstract class ActivityPhoneCode extends ActivityBase implements View.OnClickListener {

    /**
     * Set only by initViews, so onClick and subclasses must not use them before it runs.
     */
    protected EditText et_phone;
    protected EditText et_code;
    protected EditText et_password;

    /**
     * title and submit are string resource ids; the back, get-code and submit buttons all use this
     * activity as their click listener.
     */
    protected void initViews(int title, int submit) {
        setContentView(R.layout.layout_phone_code);
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.bt_get_code).setOnClickListener(this);
        Button bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setText(submit);
        bt_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone field is read before the switch for every click, back included; the code and
        // password fields are read only for submit.
        String phone = et_phone.getText().toString();
        switch (v.getId()) {
        case R.id.tv_back:
            finish();
            break;
        case R.id.bt_get_code:
            sendCode(phone);
            break;
        case R.id.bt_submit:
            submit(phone, et_code.getText().toString(), et_password.getText().toString());
            break;
        default:
            break;
        }
    }

    protected abstract void sendCode(String phone);

    protected abstract void submit(String phone, String code, String password);

    /** 提交成功后 */
    protected abstract void onDone();

    /**
     * 请求结果：成功提示okText（done时再执行onDone），失败提示服务器信息
     */
    protected <T extends BaseResultSZ> VolleyRequest.IVolleyResListener<T> result(final int okText, final boolean done) {
        return new VolleyRequest.IVolleyResListener<T>() {
            @Override
            public void onSuccess(T res) {
                // A retcode of 0 counts as success and shows okText; any other value shows the
                // server's retmsg unchanged.
                Toast.makeText(mContext, res.retcode == 0 ? getString(okText) : res.retmsg, Toast.LENGTH_SHORT).show();
                // onDone runs only on success and only when done is true, so a reply with done
                // false leaves the screen open.
                if (res.retcode == 0 && done) {
                    onDone();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(mContext, R.string.st_network_error, Toast.LENGTH_SHORT).show();
            }
        };
    }
}
