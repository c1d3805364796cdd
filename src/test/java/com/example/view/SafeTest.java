/*
 * Opens the security screen from the main screen's 客厅红外 row. It checks that each of the four
 * buttons sends its command code and that the three button images and the toasts follow the
 * answers. The field safe is set once the screen opens, and press, shows and image all read it, so
 * they must not be called before follow.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SafeTest extends ClowireTest {
	private SafeActivity safe;

	@Test
	public void theButtonsSendTheSecurityCommandsAndTheImagesFollowTheAnswer() {
		MainActivity main = startMain();
		clickRow((ListView) main.findViewById(R.id.safe_list), "客厅红外");
		safe = follow(main, SafeActivity.class);
		// The title joins the equipment name and the room name with an underscore.
		assertEquals("客厅红外_客厅", ((TextView) safe.findViewById(R.id.panel_title_safe)).getText().toString());
		assertEquals("当前状态：安全", ((TextView) safe.findViewById(R.id.tv_safe_state)).getText().toString());

		press(R.id.btn_safe_safty, "11");
		// shows compares the set, cancel and stay images, in that order.
		assertTrue(await(() -> shows(R.drawable.safe_on2, R.drawable.detail_unlock1, R.drawable.safe_stay_on1)));
		press(R.id.btn_safe_stay, "33");
		assertTrue(await(() -> shows(R.drawable.safe_on1, R.drawable.detail_unlock1, R.drawable.safe_stay_on2)));
		press(R.id.btn_safe_cancel, "22");
		assertTrue(await(() -> shows(R.drawable.safe_on1, R.drawable.detail_unlock2, R.drawable.safe_stay_on1)));
		assertEquals("安防系统撤防成功！", ShadowToast.getTextOfLatestToast());
		press(R.id.btn_safe_warning, "44");
		// The alarm toast is found with showedToast, which searches all toasts rather than only
		// the latest.
		assertTrue(await(() -> ShadowToast.showedToast("安防系统报警成功！")));
	}

	/** Clicks a button and waits until the security host got the command with that code. */
	private void press(int button, String code) {
		safe.findViewById(button).performClick();
		// The code is appended as the frame's last byte, so 11 gives FAFA68FF58FF020111.
		assertTrue(gatewayGot("FAFA68FF58FF0201" + code));
	}

	private boolean shows(int set, int cancel, int stay) {
		return image(R.id.btn_safe_safty) == set && image(R.id.btn_safe_cancel) == cancel
				&& image(R.id.btn_safe_stay) == stay;
	}

	private int image(int button) {
		return shadowOf(((ImageButton) safe.findViewById(button)).getDrawable()).getCreatedFromResId();
	}
}
