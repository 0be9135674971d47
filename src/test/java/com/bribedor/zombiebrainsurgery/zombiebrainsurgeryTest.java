/*
 * Robolectric tests that start the zombiebrainsurgery activity from the package's launch intent
 * and check its layout, the web page it lays over the game, and the back-key exit dialog. Each
 * test gets a fresh activity from launch(). openPage opens the page and reads it back as the first
 * child of m_topLayout. assertExits turns System.exit into an exception, so exit paths can be
 * checked without stopping the test JVM.
 */
package com.bribedor.zombiebrainsurgery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.ads.AdView;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class zombiebrainsurgeryTest {
	zombiebrainsurgery activity;

	@Before
	public void launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.bribedor.zombiebrainsurgery");
		// Proves the manifest's launcher entry points at this activity before the activity is
		// built from that same intent.
		assertEquals(zombiebrainsurgery.class.getName(), launcher.getComponent().getClassName());
		activity = Robolectric.buildActivity(zombiebrainsurgery.class, launcher).setup().get();
	}

	@Test
	public void launchAddsTopLayoutAndCentredBanner() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.m_topLayout, content.getChildAt(0));
		RelativeLayout banner = (RelativeLayout) content.getChildAt(1);
		// Masks off the vertical bits so only the horizontal gravity is compared.
		assertEquals(Gravity.CENTER_HORIZONTAL, banner.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}

	@Test
	public void getInstanceReturnsRunningActivity() {
		assertSame(activity, zombiebrainsurgery.getInstance());
	}

	ViewGroup openPage() {
		activity.openWebview();
		// Runs any work openWebview queued on the main thread before the page is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (ViewGroup) activity.m_topLayout.getChildAt(0);
	}

	@Test
	public void openWebviewLaysPageOverGameOnce() {
		ViewGroup page = openPage();
		// The page's children are, in order, background image, web view and close button.
		assertEquals(R.drawable.black_bg, shadowOf(((ImageView) page.getChildAt(0)).getDrawable()).getCreatedFromResId());
		WebView web = (WebView) page.getChildAt(1);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals("https://games.example/AndroidApps.aspx", shadowOf(web).getLastLoadedUrl());
		// The close button is pinned to the bottom of the page.
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) page.getChildAt(2).getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		// A second open must not stack another page, so the child count stays at one.
		openPage();
		assertEquals(1, activity.m_topLayout.getChildCount());
	}

	@Test
	public void closeButtonRemovesPageAndExits() {
		ViewGroup page = openPage();
		assertExits(() -> page.getChildAt(2).performClick());
		assertEquals(0, activity.m_topLayout.getChildCount());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyAsksOnlyWhilePageIsOpen() {
		assertFalse(pressBack());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		openPage();
		assertFalse(pressBack());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Alert!!!", shadowOf(dialog).getTitle());
		assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage());
		// A back press while the dialog is up must not show a second one.
		pressBack();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		pressBack();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// After a dismissal, back builds a fresh dialog rather than reusing the old one.
		assertNotSame(dialog, again);
		assertExits(() -> click(again, DialogInterface.BUTTON_POSITIVE));
	}

	boolean pressBack() {
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Lets the button's handler and the dismissal finish before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertExits(Runnable action) {
		// checkPermission allows everything else, including removing this manager again in the
		// finally block.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			// fail throws an AssertionError, not a SecurityException, so it escapes the catch
			// below.
			fail("no exit");
		} catch (SecurityException e) {
			// Only status 0 counts as a normal exit.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
