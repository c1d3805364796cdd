/*
 * After the splash hands over to the home screen, the test idles for the whole await bound and
 * dumps the view tree to stdout. It then renders the decor view into a 480 × 800 bitmap, and
 * NATIVE graphics mode makes that drawing produce real pixels.
 */
package com.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.view.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a person would (README: mvn -q test -Dtest=StartApp): the sample configuration,
 * the splash, then the home screen, which it prints and saves as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ClowireTest {

	@Test
	public void start() throws Exception {
		MainActivity main = startMain();
		// The condition never holds, so this idles the main looper for the full bound of 100
		// rounds of 50 ms. That lets delayed work and gateway answers settle before the snapshot.
		await(() -> false);
		View root = main.getWindow().getDecorView();
		print(root, "");
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// EXACTLY specs force the 480 × 800 size whatever the window reports, so measure and
		// layout must run before draw.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/start.png");
	}

	private static void print(View view, String indent) {
		// Only positive ids are looked up as resource names; View.NO_ID is -1.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + text + shown);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
