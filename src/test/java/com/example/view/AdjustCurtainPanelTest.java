package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.example.ClowireTest;
import com.example.clowire.R;
import com.example.dbhelper.DBHelper;

import org.junit.Test;

public class AdjustCurtainPanelTest extends ClowireTest {

	@Test
	public void buttonsBarAndGesturesSetThePositionAndTheBarFollowsTheAnswer() {
		MainActivity main = startMain();
		AdjustCurtainPanel curtain = openPanel(openRoom(main, "客厅"), "客厅电动窗帘", AdjustCurtainPanel.class);
		SeekBar bar = (SeekBar) curtain.findViewById(R.id.seekBar1);
		View area = curtain.findViewById(R.id.curtain_touch);
		// Drains the frames sent while the screens opened, so the checks below match only frames
		// from this test's own actions.
		gatewayLog();
		// 0x18, side 1: open 100, close 0, stop 255 (the answer to 255 changes nothing)
		click(curtain, R.id.panel_curtain_open, "1868FF03330164");
		assertTrue(await(() -> bar.getProgress() == 100 && DBHelper.GetParam1("9") == 100));
		click(curtain, R.id.panel_curtain_close, "1868FF03330100");
		assertTrue(await(() -> bar.getProgress() == 0 && DBHelper.GetParam1("9") == 0));
		click(curtain, R.id.panel_curtain_stop, "1868FF033301FF");
		// The bar's position goes into the last byte as two hex digits, so 50 becomes "32".
		int position = drag(bar, 0.5f);
		assertTrue(gatewayGot(String.format("1868FF033301%02X", position)));
		assertTrue(await(() -> DBHelper.GetParam1("9") == position));
		// A tap sends stop, spreading two fingers from 60 to 200 opens, and pinching back closes.
		tap(area);
		assertTrue(gatewayGot("1868FF033301FF"));
		twoFingers(area, 60, 200);
		assertTrue(gatewayGot("1868FF03330164"));
		assertTrue(await(() -> bar.getProgress() == 100));
		twoFingers(area, 200, 60);
		assertTrue(gatewayGot("1868FF03330100"));
		// A drag of 200 to the left closes the panel.
		touch(area, MotionEvent.ACTION_DOWN, 250, 100);
		touch(area, MotionEvent.ACTION_MOVE, 50, 100);
		assertTrue(curtain.isFinishing());

		// 主卧调光窗帘 (0x25): inner side 1 (Param1) and outer side 2 (Param2), the bar shows the chosen one
		AdjustCurtainPanel2 curtain2 = openPanel(openRoom(main, "主卧"), "主卧调光窗帘", AdjustCurtainPanel2.class);
		SeekBar bar2 = (SeekBar) curtain2.findViewById(R.id.seekBar1);
		View area2 = curtain2.findViewById(R.id.curtain_touch);
		assertEquals(R.drawable.button_panel_curtain_selected_in, image(curtain2, R.id.panel_curtain_in));
		click(curtain2, R.id.panel_curtain_open, "2568FF03330164");
		assertTrue(await(() -> bar2.getProgress() == 100 && DBHelper.GetParam1("22") == 100));
		curtain2.findViewById(R.id.panel_curtain_out).performClick();
		assertEquals(R.drawable.button_panel_curtain_selected_out, image(curtain2, R.id.panel_curtain_out));
		// The outer side keeps its own position in Param2, so the bar drops to 0 here and returns
		// to 100 when the inner side is chosen again.
		assertEquals(0, bar2.getProgress());
		int outer = drag(bar2, 0.3f);
		assertTrue(gatewayGot(String.format("2568FF033302%02X", outer)));
		assertTrue(await(() -> DBHelper.GetParam2("22") == outer && bar2.getProgress() == outer));
		click(curtain2, R.id.panel_curtain_close, "2568FF03330200");
		click(curtain2, R.id.panel_curtain_stop, "2568FF033302FF");
		tap(area2);
		assertTrue(gatewayGot("2568FF033302FF"));
		twoFingers(area2, 60, 200);
		assertTrue(gatewayGot("2568FF03330264"));
		assertTrue(await(() -> DBHelper.GetParam2("22") == 100 && bar2.getProgress() == 100));
		twoFingers(area2, 200, 60);
		assertTrue(gatewayGot("2568FF03330200"));
		curtain2.findViewById(R.id.panel_curtain_in).performClick();
		assertEquals(100, bar2.getProgress());
		curtain2.findViewById(R.id.panel_button_return_curtain_2).performClick();
		assertTrue(curtain2.isFinishing());
	}

	/** Touches the bar at the given fraction of its width and lets go; returns the position it shows. */
	private static int drag(SeekBar bar, float fraction) {
		// Down and up at the same spot move the thumb there. The resulting position is read back
		// from the bar, not computed from the fraction.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * fraction, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * fraction, bar.getHeight() / 2f);
		// Keeping the position strictly between 0 and 100 keeps its frame apart from the open (64)
		// and close (00) frames.
		assertTrue(bar.getProgress() > 0 && bar.getProgress() < 100);
		return bar.getProgress();
	}

}
