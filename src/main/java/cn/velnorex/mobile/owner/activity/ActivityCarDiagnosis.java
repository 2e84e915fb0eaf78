/*
 * A battery check screen. The tv_result button toggles a WhorlView animation on and off and swaps
 * fixed hint texts. Stopping shows a fixed "good" message, and the button label is rewritten on
 * every toggle.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.widget.WhorlView;

public class ActivityCarDiagnosis extends Container implements View.OnClickListener
{

    private static final String TAG = "ActivityCarDiagnosis";
    private WhorlView wv;
    /**
     * Whether the WhorlView is spinning. It starts false, so the first tap starts it.
     */
    private boolean mIsRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_diagnosis);
        initTitle();
        initView();
    }

    /**
     * 初始化
     */
    private void initView()
    {
        wv = (WhorlView) findViewById(R.id.whorl);
        textView(R.id.tv_result).setOnClickListener(this);
    }

    private void initTitle()
    {
        MyActivityManager.getInstance().addActivity(this);
        textView(R.id.tv_center_title).setText("电瓶车诊断");

        imageView(R.id.iv_left_title).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The title bar's back arrow behaves the same as the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.tv_result:
            // This branch reads the state from before the tap. If running, the tap stops the view
            // and shows the finished message. If not, it starts the view and shows the waiting
            // message.
            if (mIsRunning)
            {
                wv.stop();
                textView(R.id.tv__diagnosis_hint).setText("您的电瓶车良好，请继续努力！");
            }
            else
            {
                wv.start();
                textView(R.id.tv__diagnosis_hint).setText("正在检测电瓶，请稍候...");
            }
            // The state flips only after the branch. The label then names the action the next tap
            // will take, for example "stop" while the view spins.
            mIsRunning = !mIsRunning;
            textView(R.id.tv_result).setText(mIsRunning ? "stop" : "start");
            break;

        default:
            break;
        }

    }

}
