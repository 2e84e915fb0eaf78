package cn.velnorex.mobile.owner.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.Jobs;
import cn.velnorex.mobile.owner.util.UtilPreference;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	@Before
	public void setUp() throws Exception {
		Jobs.backend();
	}

	@Test
	public void lastPageButtonOpensRegisterForANewUser() {
		ActivityGuide a = Robolectric.buildActivity(ActivityGuide.class).setup().get();
		View button = a.findViewById(R.id.imagebtn1);
		assertNotEquals(View.VISIBLE, button.getVisibility());
		((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(2);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertTrue(UtilPreference.getBooleanValue(a, "setUpGuide"));
		Jobs.next(a, ActivityRegister.class);
	}
}
