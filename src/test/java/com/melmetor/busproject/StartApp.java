/*
 * Runs the home screen once under Robolectric's native graphics so it draws to real pixels. It
 * waits for the station label to leave its initial text, prints every visible non-empty text in
 * layout order, and saves the decor view as a PNG.
 */
package com.melmetor.busproject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmetor.busproject.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start command (not part of the test suite): starts the app against the stand-in back
 * end, prints the home screen's visible texts and writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		final MainActivity activity = startApp();
		// The label starts with this text, so waiting for it to change waits for the first server
		// answer to be shown.
		waitUntil(() -> !text(activity, R.id.station_name).equals("选择客运站"));
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("Home screen:" + texts);
		// The bitmap takes the decor view's laid-out size; the quality of 100 does not matter for
		// PNG, which is lossless.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/home.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/home.png");
	}

	private static void collect(View view, StringBuilder texts) {
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees are
		// skipped whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		// Children are visited in index order, depth first, so texts print in the order of the
		// layout tree.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
