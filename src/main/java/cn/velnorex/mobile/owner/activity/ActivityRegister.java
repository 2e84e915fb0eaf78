/*
 * Runs a phone-number sign-up screen. Whenever the phone field holds a well-formed number, the
 * server is asked whether that number is already taken, and the submit button and code link stay
 * disabled while the check runs or when the number is taken. Tapping the code link starts a
 * 60-second countdown on that link and requests an SMS code; the `result` string from the reply is
 * kept in `validCode`, which `validate()` later compares with what the user typed. Submitting runs
 * `validate()` and then posts the form from `getRegisterParams()`. On a success reply, the typed
 * phone and password are saved to preferences and the login screen replaces this one.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyCountDownTimer;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 *
 */
@SuppressWarnings("deprecation")
public class ActivityRegister extends Container implements View.OnClickListener
{
    /**
     * Tag for the debug line logged in onDestroy.
     */
    private static final String TAG = "ActivityRegister";
    
    /**手机号码*/
    private EditText et_telephone;
        
    /**密码*/
    private EditText et_password;
    
    /**验证码输入框*/
    private EditText et_valid_code;
    
    /**确认*/
    private Button btn_register;
    
    /**验证码*/
    private TextView tv_code;
    
    /**登录*/
    private TextView tv_login;
    
    /**服务条款*/
    private TextView tv_agreement;
    
    /**验证码*/
    private String validCode;
    
    /**
     * Fires on every edit of the phone field, not just the first valid one, so each edit that
     * leaves a well-formed number sends another registration check.
     */
    private TextWatcher txtWatch = new TextWatcher()
    {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // `s` holds the whole current text of the field, not only the changed span.
            String phone = s.toString();
            if (StringUtil.isCellPhone(phone))
            {
                validPhone(phone);
            }

        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        MyActivityManager.getInstance().addActivity(this);
        initTitle();
        initView();
    }
    
    /**
     * 初始化标题
     */
    private void initTitle()
    {
        textView(R.id.tv_center_title).setText("用户注册");
        // The left title icon is hidden, so the title bar offers no back arrow on this screen.
        imageView(R.id.iv_left_title).setVisibility(View.INVISIBLE);
    }
    
    private void initView()
    {
        tv_code = (TextView)findViewById(R.id.tv_register_code);
        tv_code.setOnClickListener(this);
        tv_agreement = (TextView)findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        tv_login = (TextView)findViewById(R.id.tv_register_login);
        tv_login.setOnClickListener(this);
        et_valid_code = editText(R.id.et_register_vali);
        et_telephone = editText(R.id.et_register_username);
        et_password = editText(R.id.et_register_password);
        // Only the phone field is watched; edits to the code and password fields trigger nothing
        // until submit.
        et_telephone.addTextChangedListener(txtWatch);
        btn_register = button(R.id.btn_register);
        btn_register.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.tv_register_code:
            {//验证码
                String phone = et_telephone.getText().toString();
                // There are three cases. A blank field gets a prompt. A well-formed number moves
                // focus to the code field and requests a code. Anything else gets a format error
                // and no request.
                if(StringUtil.isBlank(phone)) {
                    et_telephone.requestFocus();
                    et_telephone.setError("输请先输入手机号！");
                }else if (StringUtil.isCellPhone(phone)){
                    et_valid_code.requestFocus();
                    getValidCode(phone);
                }else {
                    et_telephone.requestFocus();
                    et_telephone.setError("输入手机号格式不正确！");
                }
            }
                break;
            case R.id.btn_register:
            {//确认
                // `validate()` stops at the first failing field, so at most one error is shown per
                // tap and nothing is sent unless all checks pass.
                if(validate()){
                    RequestParams params = getRegisterParams();
                    if(params != null) {
                        doSubmit(params);
                    }
                }
            }
                break;
            case R.id.tv_agreement:
            {//注册协议
                goActivity(ActivityAgreement.class);
            }
                break;
            case R.id.tv_register_login:
            {//登录
                // Login is started and this screen finished, so pressing back from login does not
                // come back here.
                intent = new Intent(mContext,ActivityLogin.class);
                startActivity(intent);
                finish();
            }
                break;
            default:
                break;
        }
        
    }

    /**
     * 验证手机号是否注册过
     * @param phone 手机号
     */
    private void validPhone(String phone) {
        String url = "https://api.owner.example/checkUser.do";
        RequestParams params = new RequestParams();
        params.add("account", phone);
        // Both controls are disabled before the request. They are re-enabled only on failure or
        // when the header code is not "1", so a taken number keeps them disabled until a later
        // valid number passes the check.
        findViewById(R.id.btn_register).setEnabled(false);
        tv_code.setEnabled(false);
        HttpUtil.get(url, params,  new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject header = object.getJSONObject("header");
                    String code = header.getString("code");
                    // A header code of "1" is treated as already registered: an error is set on
                    // the phone field and the controls stay disabled.
                    if(code.equals("1")){
                        et_telephone.requestFocus();
                        et_telephone.setError("该帐号已注册不能再注册！");
                    }else{
                        findViewById(R.id.btn_register).setEnabled(true);
                        tv_code.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that does not parse is handed to `failed`, so the message is shown
                    // and the controls are re-enabled as for a network error.
                    failed(e);
                }
            }
            @Override
            public void failed(Throwable error) {
                showErrorMsg(error.getMessage());
                findViewById(R.id.btn_register).setEnabled(true);
                tv_code.setEnabled(true);
            }
        });
    }
    /**
     * 获取验证码
     * @param phone 手机号
     */
    private void getValidCode(String phone) {
        // 60000 ms in 1000 ms steps gives 60 ticks bound to the code link. The countdown starts
        // before the request is sent, so it runs even if the request fails.
        MyCountDownTimer countDowntimer = new MyCountDownTimer(60000L,1000L,tv_code);
        countDowntimer.start();
        String url = "https://api.owner.example/smsValdate.do";
        RequestParams params = new RequestParams();
        params.add("tele", phone);
        HttpUtil.get(url, params,  new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject body = object.getJSONObject("body");
                    // The typed code must equal this exact string. Each new request overwrites it,
                    // so only the latest code is accepted.
                    validCode = body.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error, `validCode` keeps its previous value, or null if no code
                    // has arrived yet.
                    showErrorMsg("服务繁忙，加载数据异常");
                }
            }
            @Override
            public void failed(Throwable error) {
                showErrorMsg(error.getMessage());
            }
        });
    }
    
    /**
     * 获取参数
     *
     * @return params
     */
    private RequestParams getRegisterParams()
    {
        // Fields this screen does not collect are sent as empty strings. The phone number is sent
        // twice, as "account" and as "tele".
        RequestParams params = new RequestParams();
        params.add("chePai", "");
        params.add("account", et_telephone.getText().toString());
        params.add("carBrandId", "");
        params.add("carModelId", "");
        params.add("carSeriesId", "");
        params.add("invite", "");
        params.add("password", et_password.getText().toString());
        params.add("tele", et_telephone.getText().toString());
        return params;
    }
    
    /**
     * 提交数据
     * @param params 表单数据
     */
    @SuppressWarnings("deprecation")
    private void doSubmit(RequestParams params)
    {
        String url = "https://api.owner.example/registerUser.do";
        HttpUtil.post(url, params,  new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject body = object.getJSONObject("body");
                    String result = body.getString("result");
                    // Success is recognized by the `result` text containing a fixed success word.
                    // Any other result is shown in a plain alert, and the user stays on this
                    // screen.
                    if(result.contains("成功")){
                        // For the success dialog, the message is extended with the account value
                        // returned in the body.
                        result = body.getString("result") + "\n帐号:"+ body.getString("account");
                        DialogUtil.showAlert(mContext, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                // The phone and password are read when the dialog button is
                                // tapped, not when the form was submitted.
                                String phone = et_telephone.getText().toString();
                                String pwd = et_password.getText().toString();
                                UtilPreference.saveString(mContext, "userName",phone);
                                UtilPreference.saveString(mContext, "password", pwd);
                                Intent intent = new Intent(mContext,ActivityLogin.class);
                                // This screen is finished before login is started, so it is not
                                // left on the back stack.
                                finish();
                                startActivity(intent);

                            }
                        }, "提示", result);
                    } else {
                        DialogUtil.showAlert(mContext, null, "提示", result);
                    }
                } catch (JSONException e) {
                    // A reply that does not parse is only printed; the user sees no message.
                    e.printStackTrace();
                }
            }
            @Override
            public void failed(Throwable error) {
                showErrorMsg(error.getMessage());
            }
        });
    }
    
    /**
     * 验证输入框
     */
    private boolean validate()
    {
        String phone = et_telephone.getText().toString();
        // Checks run in the order phone, code, password; the first failure gets focus and an
        // error.
        if(!StringUtil.isCellPhone(phone)) {
            et_telephone.requestFocus();
            et_telephone.setError("输入手机号格式不正确！");
            return false;
        }
        
        String code = et_valid_code.getText().toString();
        // `equals` with a null `validCode` is false, so every entry fails until a code request has
        // succeeded.
        if(StringUtil.isBlank(code) || !code.equals(validCode)) {
            et_valid_code.requestFocus();
            et_valid_code.setError("输入验证码错误！");
            return false;
        }
        
        String password = et_password.getText().toString();
        if(StringUtil.isBlank(password)) {
            et_password.requestFocus();
            et_password.setError("密码不能为空！");
            return false;
        }else{
            // Passwords need at least 6 characters: a 5-character password fails and a 6-character
            // one passes. There is no upper limit or character rule.
            if(password.length() < 6){
                et_password.requestFocus();
                et_password.setError("密码位数不能低于6！");
                return false;
            }
        }
        
        return true;
    }
    
    @Override
    protected void onDestroy()
    {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
    }
    
}
