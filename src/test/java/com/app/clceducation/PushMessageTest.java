/*
 * Calls MyFirebaseMessagingService directly with built RemoteMessage objects and a token, standing
 * in for the push service. It reads what the app posts through Robolectric's NotificationManager
 * shadow. shown() requires exactly one notification and compares its channel, title, text and
 * small icon as one joined string. Only the token test starts a SchoolServer, to check that a
 * token received before login reaches the server on the next login.
 */
package com.app.clceducation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.app.clceducation.activity.HomeActivity;
import com.app.clceducation.activity.SplashActivity;
import com.app.clceducation.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import school.SchoolServer;

/** The test plays the push service: it hands the app's messaging service messages and tokens. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private SchoolServer server;

    @After
    public void stopServer() {
        // Only the token test starts a server, so the other tests leave this field null.
        if (server != null) {
            server.stop();
        }
    }

    /** The one notification shown, as "channel|title|text|small icon". */
    private static Notification shown(String expected) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The second message in the first test still leaves a single notification, so it replaces
        // the first rather than adding another.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(expected, notification.getChannelId() + "|" + notification.extras.getString(Notification.EXTRA_TITLE)
                + "|" + notification.extras.getString(Notification.EXTRA_TEXT) + "|" + notification.getSmallIcon().getResId());
        return notification;
    }

    @Test
    public void messageShowsNotificationThatOpensTheApp() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Quiz", "New quiz tomorrow")));
        Notification notification = shown("CLCEducation|Quiz|New quiz tomorrow|" + R.drawable.ic_stat_beenhere);
        // The notification's content intent opens SplashActivity, the app's entry screen.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A notification part whose title and body are null is shown as "no title" and "no body".
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification(null, null)));
        shown("CLCEducation|no title|no body|" + R.drawable.ic_stat_beenhere);
    }

    @Test
    public void dataOnlyMessageShowsNotificationToo() {
        // A message with only a data payload has no notification part.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(null));
        // Without any notification part the same placeholder title and text are shown.
        shown("CLCEducation|no title|no body|" + R.drawable.ic_stat_beenhere);
    }

    @Test
    public void newTokenIsSentAtTheNextLogin() throws Exception {
        server = AppTestSupport.startServer();
        // The token arrives before anyone has logged in. The login below must send it, and the
        // server records it under the student's uid.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("push-token-1");
        AppTestSupport.login(HomeActivity.class);
        assertEquals("push-token-1", server.pushToken(AppTestSupport.UID));
    }
}
