/*
 * Launches the app as the launcher would and checks what the start-up version check does with
 * three server states. A current version leads to LoginActivity. A newer android_version in the
 * server's data shows a dialog whose positive button starts an ACTION_VIEW intent for android_url.
 * No server shows the busy dialog. The app's base URL is passed through the clceducation.baseUrl
 * system property.
 */
package com.app.clceducation;

import static com.app.clceducation.AppTestSupport.dialogWith;
import static com.app.clceducation.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.app.clceducation.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import school.SchoolServer;

/**
 * The start: the launcher activity checks the app's version with the server. With
 * -Dschool.server=URL the first test runs against a server that is already running.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Left null when the first test runs against a server given by school.server, so stopServer
     * checks it.
     */
    private SchoolServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Launches the manifest's launcher activity as Android does, the application created first. */
    private static Activity launch() throws Exception {
        // The launcher activity is resolved from the manifest through the package manager, not
        // named in the test, and the first match is launched with the same intent.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, main).setup().get();
    }

    @Test
    public void opensLoginWhenVersionIsCurrent() throws Exception {
        String running = System.getProperty("school.server");
        if (running == null) {
            server = AppTestSupport.startServer();
        } else {
            // The app is pointed at the running server through this property instead of starting
            // one.
            System.setProperty("clceducation.baseUrl", running);
        }
        next(launch(), LoginActivity.class);
    }

    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        // The usual data file is read, its android_version is raised, and the copy is written to a
        // temporary directory so the shared file stays unchanged.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/school.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("version").addProperty("android_version", "1.5.0");
        Path copy = Files.createTempDirectory("school").resolve("school.json");
        Files.write(copy, data.toString().getBytes(StandardCharsets.UTF_8));
        AppTestSupport.startServer().stop();
        server = new SchoolServer(copy);
        server.start(0);
        // The app takes its base URL from this property, so it talks to the server holding the
        // changed data.
        System.setProperty("clceducation.baseUrl", server.baseUrl());

        Activity splash = launch();
        Dialog dialog = dialogWith("New version");
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download intent must carry the data file's android_url unchanged.
        assertEquals(data.getAsJsonObject("version").get("android_url").getAsString(), download.getDataString());
    }

    @Test
    public void unreachableServerShowsError() throws Exception {
        // The server is started and stopped at once, so nothing answers at its address when the
        // app checks the version.
        AppTestSupport.startServer().stop();
        launch();
        dialogWith("The system is busy。");
    }
}
