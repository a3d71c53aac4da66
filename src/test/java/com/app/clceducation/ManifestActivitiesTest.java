/*
 * Builds every activity that the app's manifest declares and checks that each one ends up attached
 * to a window, so a screen with a missing layout or resource, or one that throws while being
 * created, fails here. A SchoolServer runs for the whole test for screens that call it as they
 * open. Before each screen is built, the InstanceData singleton is filled with the first question
 * from stubs/data/school.json, so that screens showing a test's questions have one to show.
 */
package com.app.clceducation;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModelV1;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import school.SchoolServer;

/** The build: every activity of the manifest can be created with its layout and resources. */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {
    /**
     * Assigned inside the test rather than by a rule; stopServer stops it after the test.
     */
    private SchoolServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void everyActivityStarts() throws Exception {
        server = AppTestSupport.startServer();
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        PackageManager.GET_ACTIVITIES).activities;
        // Requiring at least ten entries keeps an empty or short activity list from letting the
        // loop pass with little or nothing checked.
        assertTrue(activities.length >= 10);
        // The test screens show the questions a test holds: one question of the stand-in's bank.
        QuestionModelV1 question = new Gson().fromJson(JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get("stubs/data/school.json")), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("questions").get(0), QuestionModelV1.class);
        for (ActivityInfo info : activities) {
            // The three maps are filled again before each screen, so every activity starts from
            // the same question state whatever the one before it changed.
            InstanceData.getInstance().questionMapByGuid.put(question.getGuid(), new ArrayList<>(Arrays.asList(question)));
            InstanceData.getInstance().questionModelMap.put(question.getId(), question);
            InstanceData.getInstance().userAnswerMap.put(question.getId(), 0);
            Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class))
                    .setup().get();
            // The activity's class name is the assertion message, so a failure names the screen
            // that did not attach.
            assertTrue(info.name, activity.getWindow().getDecorView().isAttachedToWindow());
        }
    }
}
