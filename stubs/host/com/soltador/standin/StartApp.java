/*
 * The start. Robolectric is the app's host here: this does the device launcher's part. It starts
 * SplashScreenActivity, lets its two seconds pass, follows its intent to PromtActivity, prints the
 * activity reached and writes a PNG of its window under target/. Run it with the README's start
 * command; it is not one of the tests.
 */
package com.soltador.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.soltador.UberIrisFree.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent next = null;
		for (int waited = 0; next == null && waited < 10000; waited += 100) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			throw new IllegalStateException("SplashScreenActivity started nothing");
		}
		Class<?> cls = Class.forName(next.getComponent().getClassName());
		ActivityController<?> controller = Robolectric.buildActivity(cls.asSubclass(android.app.Activity.class), next).setup();
		View window = controller.get().getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File png = new File(System.getProperty("startPng", "target/start.png"));
		FileOutputStream out = new FileOutputStream(png);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Started: " + cls.getName() + " (window picture: " + png.getPath() + ")");
	}
}
