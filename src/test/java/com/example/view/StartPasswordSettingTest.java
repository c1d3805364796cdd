package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageButton;

import com.example.ClowireTest;
import com.example.clowire.R;
import com.example.dbhelper.DBHelper;

import org.junit.Test;

public class StartPasswordSettingTest extends ClowireTest {

	@Test
	public void yesAndNoSetWhetherTheNextStartAsks() {
		MainActivity main = startMain();
		main.findViewById(R.id.selectconfigure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertImages(main, R.drawable.option_yes01, R.drawable.option_no02);

		main.findViewById(R.id.option_yes).performClick();
		assertEquals("what MainActivity.onCreate reads", 1, DBHelper.GetPswFlag());
		assertImages(main, R.drawable.option_yes02, R.drawable.option_no01);

		main.findViewById(R.id.option_no).performClick();
		assertEquals(0, DBHelper.GetPswFlag());
		assertImages(main, R.drawable.option_yes01, R.drawable.option_no02);
	}

	private static void assertImages(MainActivity main, int yes, int no) {
		assertEquals(yes, shadowOf(((ImageButton) main.findViewById(R.id.option_yes)).getDrawable()).getCreatedFromResId());
		assertEquals(no, shadowOf(((ImageButton) main.findViewById(R.id.option_no)).getDrawable()).getCreatedFromResId());
	}
}
