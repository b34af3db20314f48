/*
 * Starts MainActivity under Robolectric and drives it through its real views, asserting on the
 * results. Each test gets a fresh activity from start(), and after every click the paused main
 * looper is run with idle(). The tests cover the status bar colour, the four-page pager and its
 * tab highlight, the WebView that loads the stored page on focus, resizing of the preview layout,
 * both drawers, the bottom sheet, and the ShadowLayout from GuzTools.
 */
package com.zalvovik.app;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity as Robolectric starts it, used through its real views.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void start() {
		// Focus is granted during setup because gaining focus is what loads 1/000.html into the
		// WebView, so every test starts with that page already loaded.
		activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		idle();
	}

	private void idle() {
		// Robolectric's main looper is paused, so posted and delayed work only runs here; a task
		// delayed by up to two seconds has run once this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private void click(int id) {
		// performClick returns true only when a click listener is attached, so this also proves
		// the view is wired.
		assertTrue(activity.findViewById(id).performClick());
		idle();
	}

	private LinearLayout mylayout() {
		return activity.findViewById(R.id.mylayout);
	}

	@Test
	public void startBuildsTheScreen() {
		assertEquals(Color.parseColor("#353f49"), activity.getWindow().getStatusBarColor());
		ViewPager pager = activity.findViewById(R.id.myview);
		// Index 3 is the last of the four pages; its title is checked to confirm the adapter's
		// page order.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("工具", pager.getAdapter().getPageTitle(3));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_homeText).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.nav_toolsText).getVisibility());
		assertTrue(activity.findViewById(R.id.drawer_layoutLeft) instanceof LinearLayout);
		// The startup permission request uses request code 1 and has write-external-storage as its
		// third permission.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[2]);
	}

	@Test
	public void focusLoadsTheStoredPageIntoTheWebView() {
		// The WebView is expected to be the only child of mylayout, at index 0.
		WebView wb = (WebView) mylayout().getChildAt(0);
		assertEquals("file://" + Environment.getExternalStorageDirectory().getPath() + "/1/000.html",
				shadowOf(wb).getLastLoadedUrl());
		assertTrue(wb.getSettings().getJavaScriptEnabled());
		assertTrue(wb.getSettings().getAllowFileAccess());
		assertNotNull(shadowOf(wb).getWebViewClient());
		// Losing and then regaining focus must not add a second WebView, so the child count stays
		// at 1.
		activity.onWindowFocusChanged(false);
		activity.onWindowFocusChanged(true);
		assertEquals(1, mylayout().getChildCount());
	}

	@Test
	public void tabsShowTheirPageAndTakeTheHighlight() {
		ViewPager pager = activity.findViewById(R.id.myview);
		// Each row holds a tab button id, that tab's label id and the pager index it should
		// select; home comes last so the first click leaves the starting state.
		int[][] tabs = {{R.id.nav_website, R.id.nav_websiteText, 1}, {R.id.nav_hill, R.id.nav_hillText, 2},
				{R.id.nav_tools, R.id.nav_toolsText, 3}, {R.id.nav_home, R.id.nav_homeText, 0}};
		for (int[] tab : tabs) {
			click(tab[0]);
			assertEquals(tab[2], pager.getCurrentItem());
			for (int[] other : tabs) {
				// Rows are compared by identity, which is enough because each row is a distinct
				// array.
				boolean selected = other == tab;
				assertEquals(selected ? View.VISIBLE : View.GONE, activity.findViewById(other[1]).getVisibility());
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.findViewById(other[0]).getLayoutParams();
				// Only the selected tab takes the spare width (weight 1); every other tab gets
				// weight 0.
				assertEquals(selected ? 1f : 0f, params.weight, 0);
			}
		}
	}

	@Test
	public void closeFillShrinksThePreviewAndCtrlFillRestoresIt() {
		click(R.id.closeFill);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mylayout().getLayoutParams();
		GuzTools guzTools = new GuzTools(activity);
		// The expected sizes go through dip2px, so the check holds at whatever screen density
		// Robolectric uses.
		assertEquals(guzTools.dip2px(250), params.width);
		assertEquals(guzTools.dip2px(400), params.height);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_IN_PARENT]);
		assertEquals(View.GONE, activity.findViewById(R.id.closeFill).getVisibility());
		// ctrl_fill undoes closeFill: the height returns to MATCH_PARENT and the closeFill button
		// shows again.
		click(R.id.ctrl_fill);
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, mylayout().getLayoutParams().height);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.closeFill).getVisibility());
	}

	@Test
	public void cornerButtonsOpenTheDrawers() {
		DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
		LinearLayout left = activity.findViewById(R.id.drawer_layoutLeft);
		assertTrue(left.getChildAt(0) instanceof GuzViews.MeiZi);
		click(R.id.sq_folder);
		settle(drawers);
		assertTrue(drawers.isDrawerOpen(left));
		// The drawers are closed and settled so the second button starts from a state with no
		// drawer open.
		drawers.closeDrawers();
		idle();
		settle(drawers);
		click(R.id.sq_layout);
		settle(drawers);
		// sq_layout opens the drawer on the END edge, opposite the left drawer opened by
		// sq_folder.
		assertTrue(drawers.isDrawerOpen(Gravity.END));
	}

	/** Robolectric draws no frames, so the drawer's slide is stepped to its end by hand. */
	private void settle(DrawerLayout drawers) {
		drawers.computeScroll();
		idle();
	}

	@Test
	public void btCtrlTogglesTheSheetAndLongClickHidesIt() {
		View sheet = activity.findViewById(R.id.design_bottom_sheet);
		BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
		// The sheet starts collapsed; two clicks on bt_ctrl must expand it and then collapse it
		// again.
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.getState());
		click(R.id.bt_ctrl);
		assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
		// onSlide: fully expanded gives alpha 245 (0xf5).
		assertEquals(0xf5, Color.alpha(((GradientDrawable) sheet.getBackground()).getColor().getDefaultColor()));
		click(R.id.bt_ctrl);
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.getState());
		// A long click must be consumed, which hides the whole sheet rather than only collapsing
		// it.
		assertTrue(activity.findViewById(R.id.bt_ctrl).performLongClick());
		assertEquals(View.GONE, sheet.getVisibility());
	}

	@Test
	public void viewLightGivesATranslucentShadowAndRefusesOthers() {
		GuzTools.ShadowLayout sl = new GuzTools(activity).viewLight();
		assertEquals(R.id.sl, sl.getId());
		sl.addView(new View(activity));
		// An exact 200×100 measure pass runs before the padding is checked, and the shadow padding
		// must then be equal on the left and bottom.
		sl.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		assertTrue(sl.getPaddingLeft() > 0);
		assertEquals(sl.getPaddingLeft(), sl.getPaddingBottom());
		try {
			// Only translucent shadow colours are accepted, so a fully opaque red has to throw.
			sl.setShadowColor(0xffff0000);
			fail("an opaque colour is refused");
		} catch (IllegalArgumentException expected) {
		}
		try {
			sl.setShadowShape(3);
			fail("an unknown shape is refused");
		} catch (IllegalArgumentException expected) {
		}
	}
}
