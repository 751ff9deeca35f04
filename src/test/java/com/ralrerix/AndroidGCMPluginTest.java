/*
 * Exercises AndroidGCMPlugin and GCMIntentService against a local HTTP server on a free loopback
 * port. Each test sets the server's status and body, and the server records every request path.
 * Registration goes through GCMRegistrar: registerGCM starts a service intent, and deliver runs
 * GCMIntentService on that intent synchronously, so the asserts can follow at once. The tests
 * cover saving and deleting ids on the server, showing pushed messages, and forwarding
 * registration errors to settingsActivityHandler.
 */
package com.ralrerix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.ralrerix.battledarkchess.GCMIntentService;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AndroidGCMPluginTest {

	/**
	 * startServer points the plugin at this test's port before every test, because each server
	 * gets a new port.
	 */
	private final AndroidGCMPlugin plugin = AndroidGCMPlugin.getInstance();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Synchronized because the server's handler thread appends to it while the test thread reads
	 * it.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private HttpServer server;
	/**
	 * Volatile because the test thread sets these and the server thread reads them; answer must be
	 * set before any request reaches the server.
	 */
	private volatile int status = 200;
	private volatile String answer;

	@Before
	public void startServer() throws IOException
	{
		// Port 0 lets the system pick a free port, so servers never collide; the chosen port is
		// read back below to build the plugin's URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			byte[] body = answer.getBytes(UTF_8);
			// A length of -1 tells HttpServer there is no body, which serves the empty-answer
			// case; a length of 0 would mean chunked encoding instead.
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		plugin.init(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	/** Starts GCMIntentService with the intent as Android does, and waits for its worker thread. */
	static void deliver(Intent intent)
	{
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
		// IntentService handles intents on its own looper, kept in the private mServiceLooper
		// field; idling that looper makes the handling finish before deliver returns.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
	}

	private static Intent registration(String extra, String value)
	{
		// GCMBaseIntentService reads this callback; with no registration_id extra, it picks the
		// branch from whether the unregistered or error extra is present.
		return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(extra, value);
	}

	private String registerNewDevice()
	{
		// saveNeedsAnIdAndADeviceIdFromTheServer shows that a device_id of 0 or above is accepted,
		// so this lets the registration callback save the id.
		answer = "{\"device_id\": 1}";
		plugin.registerGCM();
		// registerGCM is expected to start a service through GCMRegistrar.register; this takes
		// that intent off the shadow and runs it, which stores the id and calls onRegistered.
		deliver(shadowOf(app).getNextStartedService());
		return GCMRegistrar.getRegistrationId(app);
	}

	@Test
	public void registerGCMSavesANewIdOnTheServerAndOnlyOnce()
	{
		String regId = registerNewDevice();

		assertFalse(regId.isEmpty());
		assertEquals(List.of("/gcm_save_device.php?reg_id=" + regId), requests);

		plugin.registerGCM();
		// With an id already stored, a second registerGCM must start no service at all.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void saveNeedsAnIdAndADeviceIdFromTheServer()
	{
		answer = "{\"device_id\": 0}";
		assertTrue(plugin.saveRegistrationId(app, "abc"));

		assertFalse(plugin.saveRegistrationId(app, ""));
		assertFalse(plugin.saveRegistrationId(app, null));
		// An empty or null id returns false without any request, so only the first call reached
		// the server.
		assertEquals(1, requests.size());

		// Each answer below must give false: a negative device_id, a body that is not JSON, an
		// empty body, and a valid body sent with status 500.
		answer = "{\"device_id\": -1}";
		assertFalse(plugin.saveRegistrationId(app, "abc"));
		answer = "not json";
		assertFalse(plugin.saveRegistrationId(app, "abc"));
		answer = "";
		assertFalse(plugin.saveRegistrationId(app, "abc"));
		answer = "{\"device_id\": 2}";
		status = 500;
		assertFalse(plugin.saveRegistrationId(app, "abc"));
	}

	@Test
	public void unregisteredDeletesTheIdOnTheServerAndOnTheDevice()
	{
		String regId = registerNewDevice();
		answer = "{\"success\": true}";

		deliver(registration("unregistered", "true"));

		// requests.get(0) is the save made by registerNewDevice; the delete comes second and
		// carries the id that was stored before the callback.
		assertEquals("/gcm_delete_device.php?reg_id=" + regId, requests.get(1));
		// GCMBaseIntentService does not clear the stored id itself, so the app's onUnregistered
		// path must clear it.
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void deleteIsTheServersSuccessFlag()
	{
		answer = "{\"success\": true}";
		assertTrue(plugin.deleteRegistrationId(app, "abc"));
		answer = "{\"success\": false}";
		assertFalse(plugin.deleteRegistrationId(app, "abc"));
		answer = "{}";
		assertFalse(plugin.deleteRegistrationId(app, "abc"));
		assertFalse(plugin.deleteRegistrationId(app, ""));
		// The empty id is refused before any request, so three calls reached the server, not four.
		assertEquals(3, requests.size());
	}

	@Test
	public void aPushedMessageIsShownAndAnEmptyOneIsNot()
	{
		NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");

		// The same intent is reused; the second putExtra overwrites message, so the second
		// delivery carries only the new text.
		deliver(push.putExtra("message", ""));
		assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());

		deliver(push.putExtra("message", "Your turn"));
		// Id 0 is the notification id the pushed message is expected to use.
		Notification notification = shadowOf(notificationManager).getNotification(0);
		assertEquals("Your turn", notification.tickerText.toString());
	}

	@Test
	public void anErrorReachesTheSettingsHandlerWhenOneIsSet()
	{
		List<Integer> received = new ArrayList<>();
		// The plugin may still hold a handler from an earlier test, so it is reset first; with no
		// handler, the error must be dropped without a failure.
		plugin.settingsActivityHandler = null;
		deliver(registration("error", "SERVICE_NOT_AVAILABLE"));

		plugin.settingsActivityHandler = new Handler(Looper.getMainLooper(), message -> received.add(message.what));
		deliver(registration("error", "SERVICE_NOT_AVAILABLE"));
		// The handler dispatches on the main looper, so that looper is idled before checking what
		// arrived.
		shadowOf(Looper.getMainLooper()).idle();

		// Exactly one message, with what -1: the first error, sent while no handler was set, must
		// leave nothing queued for later.
		assertEquals(List.of(-1), received);
	}
}
