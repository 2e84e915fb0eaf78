/*
 * Inflates every layout of one generated R class and checks that the chat package's R class has a
 * field with the same name and the same id.
 */
package cn.velnorex.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cn.velnorex.emma.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void everyLayoutInflatesUnderBothRPackages() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		for (Field f : R.layout.class.getFields()) {
			LayoutInflater.from(ctx).inflate(f.getInt(null), new FrameLayout(ctx), true);
			// getField throws when a layout name is missing from the chat R class, which fails the
			// test.
			assertEquals(f.getName(), f.getInt(null), cn.velnorex.mobile.chat.R.layout.class.getField(f.getName()).getInt(null));
		}
	}
}
