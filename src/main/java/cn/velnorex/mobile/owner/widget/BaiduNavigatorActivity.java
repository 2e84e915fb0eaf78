/*
 * Shows a plain text screen with the route heading and one line per intent extra, written as key,
 * full-width colon, value.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 导航：显示路线点
 */
public class BaiduNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		StringBuilder sb = new StringBuilder("导航路线\n");
		Bundle extras = getIntent().getExtras();
		// With no extras only the heading line appears.
		if (extras != null)
			for (String key : extras.keySet())
				sb.append(key).append("：").append(extras.get(key)).append('\n');
		tv.setText(sb);
		setContentView(tv);
	}
}
