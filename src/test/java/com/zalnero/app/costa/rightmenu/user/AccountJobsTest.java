/*
 * Drives the login, registration, logout and account-edit screens end to end against the API stub.
 * It checks the toasts, the user held by AppGlobal and the user stored by DataHelper. type fills a
 * field, logIn builds a fresh LoginActivity and submits a password, and accountRow opens
 * UserInfoActivity, clicks a row and returns the intent it started. Tests that only need an
 * existing account register it with the Register request directly instead of through the form. A
 * name from System.nanoTime before each test keeps accounts apart on the shared server.
 */
package com.zalnero.app.costa.rightmenu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.request.Login;
import com.zalnero.app.costa.protocol.request.Register;
import com.zalnero.app.costa.protocol.role.User;

import apistub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The Robolectric application is cast to AppGlobal, so the app's in-memory user can be set and
	 * read.
	 */
	private final AppGlobal app = (AppGlobal) RuntimeEnvironment.getApplication();
	private String name;

	@Before
	public void server() {
		ApiServer.ensureStarted();
		name = "u" + System.nanoTime();
	}

	private static void type(Activity a, int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		field.setText(text);
		// Besides setting the text, marks the field as the activity's current focus, as typing on
		// a device would.
		shadowOf(a).setCurrentFocus(field);
	}

	/**
	 * Returns the activity so callers can check isFinishing: true after a successful login, false
	 * after a refusal.
	 */
	private LoginActivity logIn(String pass) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edusername, name);
		type(login, R.id.edpassword, pass);
		login.findViewById(R.id.app_login).performClick();
		return login;
	}

	/**
	 * Row 2 opens the contact screen and row 3 the password screen, as the tests that build those
	 * activities from the returned intent show.
	 */
	private Intent accountRow(int position) {
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		ListView list = (ListView) info.findViewById(R.id.list_user);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(info).getNextStartedActivity();
	}

	@Test
	public void registerThenLogIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The register button on the login screen starts RegisterActivity, which is then built
		// from that very intent.
		login.findViewById(R.id.app_register).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		type(register, R.id.edusername, name);
		type(register, R.id.edmail, name + "@mail.example");
		type(register, R.id.edpassword, "pw");
		type(register, R.id.edrepassword, "pw");
		register.findViewById(R.id.app_register).performClick();
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		// A successful registration also puts the new user into AppGlobal.
		assertEquals(name, app.getUser_2().Username);

		// The second registration screen is built without an intent and must refuse the name
		// already taken.
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(again, R.id.edusername, name);
		type(again, R.id.edmail, "other@mail.example");
		type(again, R.id.edpassword, "pw");
		type(again, R.id.edrepassword, "pw");
		again.findViewById(R.id.app_register).performClick();
		assertEquals("错误！用户名已被使用。", ShadowToast.getTextOfLatestToast());

		// Clearing the in-memory user makes the following login start from no user at all.
		app.setUser(null);
		assertTrue(logIn("pw").isFinishing());
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		// A successful login writes the user, with its email, to the local database.
		assertEquals(name + "@mail.example", DataHelper.getUser(app).Email);
	}

	@Test
	public void aWrongPasswordOrEmptyFieldsAreRefused() {
		new Register(name, name + "@mail.example", "pw", "pw").doRegister();
		assertFalse(logIn("wrong").isFinishing());
		assertEquals("错误！认证失败。", ShadowToast.getTextOfLatestToast());
		// An empty password is refused locally with the app_login_fail1 string read from
		// resources.
		logIn("");
		assertEquals(app.getString(R.string.app_login_fail1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggingOffIsSaved() {
		new Register(name, name + "@mail.example", "pw", "pw").doRegister();
		logIn("pw");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		ListView list = (ListView) info.findViewById(R.id.list_user);
		assertEquals(name, list.getAdapter().getItem(0));
		// Logging off asks for confirmation; the positive button plus an idle loop stores Logoff
		// as true and finishes the screen.
		info.findViewById(R.id.app_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DataHelper.getUser(app).Logoff);
		assertTrue(info.isFinishing());
	}

	@Test
	public void aPhoneChangeIsKeptWithTheUidAfterARestart() {
		new Register(name, name + "@mail.example", "pw", "pw").doRegister();
		logIn("pw");
		String uid = app.getUser_2().UID;
		UserContactActivity contact = Robolectric.buildActivity(UserContactActivity.class, accountRow(2)).setup().get();
		type(contact, R.id.edtphonenumber, "+8613912345678");
		contact.findViewById(R.id.app_register).performClick();
		assertEquals("设置手机号码成功！", ShadowToast.getTextOfLatestToast());
		// A direct Login request confirms the server kept the new number, not only the app.
		assertEquals("+8613912345678", new Login(name, "pw").doLogin().Phonenumber);

		// With the in-memory user cleared, getUser_2 must still return the stored user with the
		// new phone and the same UID, as after a restart.
		app.setUser(null);
		User stored = app.getUser_2();
		assertEquals("+8613912345678", stored.Phonenumber);
		assertEquals(uid, stored.UID);
	}

	@Test
	public void aPasswordChangeKeepsTheUidAndTheNewOneLogsIn() {
		new Register(name, name + "@mail.example", "old", "old").doRegister();
		logIn("old");
		String uid = app.getUser_2().UID;
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, accountRow(3)).setup().get();
		type(change, R.id.edtoldpwd, "old");
		type(change, R.id.edtnewpwd, "new");
		type(change, R.id.edtnewpwd2, "new");
		change.findViewById(R.id.app_register).performClick();
		assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
		// The stored UID must survive the password change unchanged.
		assertEquals(uid, DataHelper.getUser(app).UID);

		assertTrue(logIn("new").isFinishing());
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewPasswordTypedWithSpacesLogsInAsTyped() {
		new Register(name, name + "@mail.example", "old", "old").doRegister();
		logIn("old");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, accountRow(3)).setup().get();
		type(change, R.id.edtoldpwd, "old");
		// Leading and trailing spaces are kept, so logging in with the same spaced string must
		// succeed.
		type(change, R.id.edtnewpwd, " new ");
		type(change, R.id.edtnewpwd2, " new ");
		change.findViewById(R.id.app_register).performClick();
		assertTrue(logIn(" new ").isFinishing());
	}
}
