/*
 * Runs the app's push code against a PushServer on CommonUtils.PORT, handing intents straight to
 * GCMIntentService, GCMMessageListenerService and RegistrationIntentService. Each test then checks
 * what the server recorded, what PushPreference kept, which broadcasts were sent and which
 * notification was posted. Registration outcomes are not ready when deliver returns, so waitFor
 * and register poll and idle the main looper first.
 */
package com.normerex.xomcobac.danhbai.fun52;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.android.gcm.GCMRegistrar;
import com.normerex.xomcobac.danhbai.fun52.util.CommonUtils;
import com.normerex.xomcobac.danhbai.fun52.util.PushPreference;
import com.sun.net.httpserver.HttpServer;
import com.vn.dravanex.iStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import pushserver.PushServer;

/**
 * Push registration against the push server stand-in, and push messages delivered to both services
 * as the device would deliver them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	Application app;
	/**
	 * This is null once a test has stopped the server; register and tearDown both check for that.
	 */
	PushServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// This device id is the imei expected in each registration.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		server = new PushServer(Integer.parseInt(CommonUtils.PORT));
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Polls up to 300 times with a 10 ms sleep, about 3 s plus looper time. On timeout it returns
	 * without failing, so callers must assert afterwards.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * handleIntent runs onHandleIntent synchronously on the test thread; idling the main looper
	 * then runs what it posted.
	 */
	static void deliver(Class<? extends android.app.IntentService> service, Intent intent) {
		Robolectric.buildIntentService(service, intent).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Delivers the registration and waits until the server's answer has been handled.
	 */
	void register(String regId) throws InterruptedException {
		// With the server gone, or when the id is not sent again, the count never grows and the
		// wait runs to its timeout.
		int before = server == null ? 0 : server.registrations().size();
		deliver(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", regId));
		waitFor(() -> server != null && server.registrations().size() > before);
		// The wait only sees the server's record, so a short sleep and another idle let the app
		// finish handling the answer before the caller reads PushPreference.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void portalStartRegistersAndTheServerKeepsTheToken() throws Exception {
		// With no stored token, starting iStore is expected to start GCMIntentService with a
		// registration intent, which the GCMRegistrar stub fills with a random UUID.
		Robolectric.buildActivity(iStore.class).setup();
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		// The GCMBaseIntentService stub stores the id before onRegistered, so GCMRegistrar returns
		// it on the next line.
		deliver(GCMIntentService.class, registration);
		String token = GCMRegistrar.getRegistrationId(app);
		waitFor(() -> token.equals(PushPreference.getRegId(app)));
		assertEquals(token, PushPreference.getRegId(app));
		assertEquals(Map.of("imei", "356938035643809", "os", "0", "t", token), server.registrations().get(0));

		// A second start, with the token now kept, must start no service.
		Robolectric.buildActivity(iStore.class).setup();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aDifferentTokenIsSentAgainAndTheSameOneIsNot() throws Exception {
		// A stored id that differs is replaced and sent; the second register with the same id
		// sends nothing, and its wait times out.
		PushPreference.putRegId("old", app);
		register("new");
		assertEquals("new", server.registrations().get(0).get("t"));
		assertEquals("new", PushPreference.getRegId(app));
		register("new");
		assertEquals(1, server.registrations().size());
	}

	@Test
	public void tokenIsNotStoredWhenTheServerRefusesOrCannotBeReached() throws Exception {
		// Without a device id the server still records one attempt, but the app must not store the
		// token.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		register("first");
		assertEquals(1, server.registrations().size());
		assertEquals("", PushPreference.getRegId(app));

		// Nulling the field makes register skip the count and tearDown skip stop.
		server.stop();
		server = null;
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		register("second");
		assertEquals("", PushPreference.getRegId(app));
	}

	@Test
	public void registrationServiceRegistersOrSendsTheStoredId() throws Exception {
		// With no id anywhere, the service must start a registration rather than send; the sleep
		// gives a stray send time to arrive before the empty check.
		deliver(RegistrationIntentService.class, new Intent());
		assertEquals(GCMIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Thread.sleep(200);
		assertTrue(server.registrations().isEmpty());

		deliver(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "kept"));
		waitFor(() -> "kept".equals(PushPreference.getRegId(app)));
		// Only PushPreference is cleared, so the next run must find "kept" in GCMRegistrar, send
		// it as the second registration and store it back.
		PushPreference.putRegId("", app);
		deliver(RegistrationIntentService.class, new Intent());
		waitFor(() -> server.registrations().size() == 2 && "kept".equals(PushPreference.getRegId(app)));
		assertEquals("kept", server.registrations().get(1).get("t"));
		assertEquals("kept", PushPreference.getRegId(app));
	}

	/**
	 * Keeps the broadcasts sent so far that have the given action, in send order.
	 */
	static List<Intent> broadcasts(Application app, String action) {
		List<Intent> found = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	@Test
	public void pushMessageBecomesANotificationWithItsPicture() throws Exception {
		// AsyncTasks run inline from here on, so the picture download and the notification finish
		// before deliver returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		HttpServer pictures = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		List<String> fetched = new ArrayList<>();
		// Records each requested path and answers every one with the same 4 by 4 PNG.
		pictures.createContext("/", exchange -> {
			fetched.add(exchange.getRequestURI().getPath());
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		pictures.start();
		String base = "http://localhost:" + pictures.getAddress().getPort();
		try {
			// The icon is an empty string, and only the image path is expected to be fetched.
			String message = "{\"title\":\"Sale\",\"content\":\"Half price\",\"url\":\"https://play.google.com/store/apps/details?id=com.example.game\","
					+ "\"image\":\"" + base + "/image.png\",\"icon\":\"\"}";
			deliver(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
			assertEquals(message, broadcasts(app, CommonUtils.DISPLAY_MESSAGE_ACTION).get(0).getStringExtra("message"));
			Intent received = broadcasts(app, CommonUtils.GCM_RECEIVED_ACTION).get(0);
			assertEquals(app.getPackageName(), received.getPackage());
			assertEquals(message, received.getStringExtra("message"));
			assertEquals(List.of("/image.png"), fetched);
			Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
			assertEquals("Sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals("Half price", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertNotNull(notification.bigContentView);
			assertEquals("market://details?id=com.example.game", shadowOf(notification.contentIntent).getSavedIntent().getDataString());

			// The listener service is expected to fetch only the icon, not big.png; its non-Play
			// URL stays as it is and its notification replaces id 0.
			deliver(GCMMessageListenerService.class, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message",
					"{\"title\":\"News\",\"content\":\"Read\",\"url\":\"https://news.example/1\",\"image\":\"" + base + "/big.png\",\"icon\":\"" + base + "/icon.png\"}"));
			assertEquals(List.of("/image.png", "/icon.png"), fetched);
			notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
			assertEquals("News", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals("https://news.example/1", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
			assertEquals(2, broadcasts(app, CommonUtils.GCM_RECEIVED_ACTION).size());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			pictures.stop(0);
		}
	}

	@Test
	public void aMessageWithoutAUrlOrPicturesShowsItsTextAndOpensNothing() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both services must behave alike; cancelAll before each message makes getNotification(0)
		// return the one just posted.
		for (Class<? extends android.app.IntentService> service : List.of(GCMIntentService.class, GCMMessageListenerService.class)) {
			manager.cancelAll();
			deliver(service, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "{\"title\":\"Hello\",\"content\":\"Thanks for installing\"}"));
			Notification notification = shadowOf(manager).getNotification(0);
			assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals("Thanks for installing", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
			// With no url, the content intent carries neither data nor a component.
			assertNull(opened.getData());
			assertNull(opened.getComponent());

			manager.cancelAll();
			deliver(service, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "{\"title\":\"Hi\",\"icon\":null,\"image\":null}"));
			assertEquals("Hi", shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		}
	}

	@Test
	public void aMessageThatIsNotJsonShowsNothing() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		deliver(GCMMessageListenerService.class, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "not json"));
		deliver(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "not json"));
		// GCM_RECEIVED_ACTION is still broadcast for non-JSON text, but no notification may be
		// posted.
		assertEquals(2, broadcasts(app, CommonUtils.GCM_RECEIVED_ACTION).size());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void deletedMessagesErrorsAndUnregisteringAreBroadcast() {
		// The stub turns total_deleted "3" into 3. It routes SERVICE_NOT_AVAILABLE to
		// onRecoverableError, other errors to onError and unregistered to onUnregistered. Each
		// case must broadcast one formatted message, in delivery order.
		deliver(GCMMessageListenerService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		deliver(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "INVALID_SENDER"));
		deliver(GCMMessageListenerService.class, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		deliver(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "x"));
		List<String> messages = new ArrayList<>();
		for (Intent intent : broadcasts(app, CommonUtils.DISPLAY_MESSAGE_ACTION)) {
			messages.add(intent.getStringExtra(CommonUtils.EXTRA_MESSAGE));
		}
		assertEquals(List.of(app.getString(R.string.gcm_deleted, 3), app.getString(R.string.gcm_error, "INVALID_SENDER"),
				app.getString(R.string.gcm_recoverable_error, "SERVICE_NOT_AVAILABLE"), app.getString(R.string.gcm_unregistered)), messages);
	}
}
