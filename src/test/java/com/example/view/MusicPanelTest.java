/*
 * Opens two background music panels, one for each brand. It checks the frames each panel sends
 * when it opens and on each button press, and the images that are set once the answers arrive.
 * Brand 1 sends short frames with a one-byte code. Brand 2 puts a two-byte code inside the longer
 * frame that it also uses for its zone query. image, inherited from the base class, reads a
 * button's drawable resource id.
 */
package com.example.view;

import static org.junit.Assert.assertTrue;


import com.example.ClowireTest;
import com.example.clowire.R;

import org.junit.Test;

public class MusicPanelTest extends ClowireTest {

	@Test
	public void bothBrandsQueryTheZoneSendAndTheImagesFollowTheAnswer() {
		// Equipment 6's State is set to 1 in the configuration before startMain, so the value is
		// in place when the panel is first shown.
		configure("UPDATE TBL_Equipment SET State = 1 WHERE Id = 6");
		MainActivity main = startMain();
		gatewayLog();
		// brand 1 (客厅, port 1): the zone query's answer sets Param3, which the electric power shows
		MusicPanel one = openPanel(openRoom(main, "客厅"), "客厅背景音乐", MusicPanel.class);
		// Opening the panel is enough to send the zone query, since no button has been pressed
		// before this check.
		assertTrue(gatewayGot("FAFA681588FF09FF25000000012012AE"));
		assertTrue(await(() -> image(one, R.id.panel_music_ele_power) == R.drawable.button_power_tv_on));
		// The pause answer must also leave the electric power image on, which the combined wait
		// below checks.
		one.findViewById(R.id.panel_music_pause).performClick();
		assertTrue(gatewayGot("FAFA681588FF0406010109"));
		assertTrue(await(() -> image(one, R.id.panel_music_pause) == R.drawable.button_panel_music_pause_on
				&& image(one, R.id.panel_music_ele_power) == R.drawable.button_power_tv_on));
		one.findViewById(R.id.panel_music_mute).performClick();
		assertTrue(gatewayGot("FAFA681588FF040601010B"));
		assertTrue(await(() -> image(one, R.id.panel_music_mute) == R.drawable.button_panel_music_mute_on));
		// Volume up is checked only for its frame, and no image change is awaited.
		one.findViewById(R.id.panel_voice_plus).performClick();
		assertTrue(gatewayGot("FAFA681588FF0406010104"));
		// electric power on sends the off code 1, whose answer clears State (the power image), Param1
		// and Param3 (the electric power); pressed again it sends the on code 2
		one.findViewById(R.id.panel_music_ele_power).performClick();
		assertTrue(gatewayGot("FAFA681588FF0406010101"));
		assertTrue(await(() -> image(one, R.id.panel_music_power) == R.drawable.button_panel_music_power_off
				&& image(one, R.id.panel_music_pause) == R.drawable.button_panel_music_pause
				&& image(one, R.id.panel_music_ele_power) == R.drawable.button_power_tv_off));
		one.findViewById(R.id.panel_music_ele_power).performClick();
		assertTrue(gatewayGot("FAFA681588FF0406010102"));
		assertTrue(await(() -> image(one, R.id.panel_music_ele_power) == R.drawable.button_power_tv_on));

		// brand 2 (主卧, port 2): 16-bit codes
		MusicPanel two = openPanel(openRoom(main, "主卧"), "主卧背景音乐", MusicPanel.class);
		assertTrue(gatewayGot("FAFA682288FF09FF25000000022012AE"));
		two.findViewById(R.id.panel_music_pause).performClick();
		// This frame differs from brand 2's zone query only in the two bytes before AE, where the
		// 16-bit code goes.
		assertTrue(gatewayGot("FAFA682288FF09FF250000000250A0AE"));
		assertTrue(await(() -> image(two, R.id.panel_music_pause) == R.drawable.button_panel_music_pause_on
				&& image(two, R.id.panel_music_ele_power) == R.drawable.button_power_tv_on));
		// The first press on brand 2's electric power turns its image off, as the first press did
		// for brand 1.
		two.findViewById(R.id.panel_music_ele_power).performClick();
		assertTrue(gatewayGot("FAFA682288FF09FF2500000002100FAE"));
		assertTrue(await(() -> image(two, R.id.panel_music_ele_power) == R.drawable.button_power_tv_off));
		two.findViewById(R.id.panel_music_mute).performClick();
		assertTrue(gatewayGot("FAFA682288FF09FF25000000026001AE"));
		two.findViewById(R.id.panel_voice_plus).performClick();
		assertTrue(gatewayGot("FAFA682288FF09FF25000000024010AE"));
	}
}
