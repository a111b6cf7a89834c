/*
 * Calls the account request classes directly against the API stub and checks the ErrorCode each
 * returned User carries. 10000 means success, 10002 a failed login, and 20001 to 20004 the
 * separate registration refusals. A username built from System.nanoTime before each test keeps
 * registrations from colliding with accounts that earlier tests left on the same server.
 */
package com.zalnero.app.costa.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalnero.app.costa.protocol.request.ContactUpdate;
import com.zalnero.app.costa.protocol.request.Login;
import com.zalnero.app.costa.protocol.request.PasswordUpdate;
import com.zalnero.app.costa.protocol.request.Register;
import com.zalnero.app.costa.protocol.role.User;

import apistub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {
	private String name;

	@Before
	public void server() {
		ApiServer.ensureStarted();
		// A fresh name per test; reusing one would turn the first registration into a
		// duplicate-name refusal.
		name = "u" + System.nanoTime();
	}

	@Test
	public void registerThenLoginAndTheServersRefusals() {
		User created = new Register(name, name + "@mail.example", "pw1", "pw1").doRegister();
		assertEquals(10000, created.ErrorCode);
		assertNotNull(created.UID);
		// Each refusal changes only the field under test: reused name gives 20004, reused email
		// 20003, mismatched passwords 20002, empty email 20001.
		assertEquals(20004, new Register(name, "other@mail.example", "pw1", "pw1").doRegister().ErrorCode);
		assertEquals(20003, new Register(name + "x", name + "@mail.example", "pw1", "pw1").doRegister().ErrorCode);
		assertEquals(20002, new Register(name + "y", name + "y@mail.example", "pw1", "pw2").doRegister().ErrorCode);
		assertEquals(20001, new Register(name + "z", "", "pw1", "pw1").doRegister().ErrorCode);

		User in = new Login(name, "pw1").doLogin();
		assertEquals(10000, in.ErrorCode);
		assertEquals(name + "@mail.example", in.Email);
		assertEquals(10002, new Login(name, "wrong").doLogin().ErrorCode);
	}

	@Test
	public void passwordAndPhoneChangesAreKeptByTheServer() {
		new Register(name, name + "@mail.example", "old", "old").doRegister();
		User user = new User();
		user.Username = name;
		user.Password = "old";
		user.NewPassword = "new";
		// Password is the current one and NewPassword the replacement; after success the old
		// password must be refused with 10002.
		assertEquals(10000, new PasswordUpdate(user).doUpdate().ErrorCode);
		assertEquals(10002, new Login(name, "old").doLogin().ErrorCode);

		// The same User object is reused, so its Password is moved to the new value before the
		// contact update is sent.
		user.Password = "new";
		user.Phonenumber = "13800000000";
		assertEquals(10000, new ContactUpdate(user).doContactUpdate().ErrorCode);
		assertEquals("13800000000", new Login(name, "new").doLogin().Phonenumber);
	}
}
