/*
 * Builds the right sliding menu inside a bare Activity, wired both ways to a MenuDrawerManager,
 * and clicks its rows to see which activity each one starts. Row 1 opens LoginActivity until a
 * user is set and login is flagged, and then shows the user's name and opens UserInfoActivity. Row
 * 2 opens the trips screen, row 3 a web page titled from a string resource, and row 5 shares
 * through OnekeyShare.
 */
package com.zalnero.app.costa.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.rightmenu.my.TourActivity;
import com.zalnero.app.costa.rightmenu.user.LoginActivity;
import com.zalnero.app.costa.rightmenu.user.UserInfoActivity;
import com.zalnero.app.costa.web.WebviewActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import net.simonvt.widget.MenuDrawerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RightMenuJobsTest {
	/**
	 * Both fields are assigned in the test before click is used, since click renders rows from
	 * menu and reads started intents from screen.
	 */
	private Activity screen;
	private RightSlidingMenuList menu;

	private Intent click(int position) {
		// Renders the row with the adapter so the click passes a real view, then reads the intent
		// the menu started from the host screen.
		View row = menu.getAdapter().getView(position, null, menu);
		menu.performItemClick(row, position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void theRowsOpenLoginOrAccountByStateTripsPagesAndShare() {
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		MenuDrawerManager drawer = new MenuDrawerManager(screen, 1, 1);
		menu = new RightSlidingMenuList(screen);
		menu.setMenuDrawer(drawer);
		// The menu gets the drawer and the drawer gets the menu as its view, so the menu is wired
		// both ways before any row is clicked.
		drawer.setMenuView(menu);

		assertEquals(LoginActivity.class.getName(), click(1).getComponent().getClassName());
		User user = new User();
		user.Username = "ann";
		((AppGlobal) screen.getApplication()).setUser(user);
		menu.setLogin(true);
		View row = menu.getAdapter().getView(1, null, menu);
		assertEquals("ann 已登录", ((TextView) row.findViewById(R.id.app_title)).getText().toString());
		assertEquals(UserInfoActivity.class.getName(), click(1).getComponent().getClassName());

		assertEquals(TourActivity.class.getName(), click(2).getComponent().getClassName());
		Intent about = click(3);
		assertEquals(WebviewActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(screen.getString(R.string.app_mainapp_right_menu_item3), about.getStringExtra("title"));
		// Clearing lastShared first means the not-null check can only pass if row 5 shared during
		// this click.
		OnekeyShare.lastShared = null;
		click(5);
		assertNotNull(OnekeyShare.lastShared.get("imagePath"));
	}
}
