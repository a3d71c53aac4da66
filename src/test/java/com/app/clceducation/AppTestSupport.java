package com.app.clceducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.clceducation.activity.LoginActivity;
import com.app.clceducation.activity.TestOutLineActivity;
import com.app.clceducation.api.ApiClient;
import com.app.clceducation.callback.ApiListener;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.prefs.UserPreferences;
import com.app.clceducation.view.EditTextLoginInput;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import school.SchoolServer;

/**
 * Runs the app as a user does against a fresh stand-in school server: starts the next activity an
 * activity asked for, waits for the server's answers, and reads dialogs.
 */
public final class AppTestSupport {
    public static final String UID = "s1001";
    public static final String PASSWORD = "amy1001";

    /** The controllers of the activities next started, to recreate them. */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    private AppTestSupport() {
    }

    /**
     * A server with the data of stubs/data/school.json, which the app is pointed at. The app keeps
     * its singletons between tests in one process, so they start empty again here.
     */
    public static SchoolServer startServer() throws Exception {
        SchoolServer server = new SchoolServer(Paths.get("stubs/data/school.json"));
        server.start(0);
        System.setProperty("clceducation.baseUrl", server.baseUrl());
        restartApp();
        return server;
    }

    /** A fresh server for each test of a class, stopped after it. */
    public static final class ServerRule extends ExternalResource {
        private SchoolServer server;

        @Override
        protected void before() throws Exception {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }

        public SchoolServer get() {
            return server;
        }
    }

    /** What a new process of the app starts with: its singletons empty again. */
    public static void restartApp() throws Exception {
        CONTROLLERS.clear();
        resetStatic(InstanceData.class, "instanceData", new InstanceData());
        resetStatic(com.app.clceducation.database.DatabaseHelper.class, "instance", null);
        resetStatic(com.app.clceducation.model.InstanceNewsData.class, "instanceNewsData", new com.app.clceducation.model.InstanceNewsData());
    }

    private static void resetStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (delayed posts included) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Waits until the activity starts another one, then creates, starts and resumes that one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        if (!started[0].getComponent().getClassName().equals(expected.getName())) {
            fail("started " + started[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, started[0]).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** Recreates an activity next started as the system does after a rotation, and returns the new one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        ActivityController<T> controller = (ActivityController<T>) CONTROLLERS.remove(activity);
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** Logs in on a login screen and waits for it to open the home screen. */
    public static <T extends Activity> T login(LoginActivity login, String uid, String password, Class<T> home) {
        ((EditTextLoginInput) login.findViewById(R.id.edit_login_account)).setText(uid);
        ((EditTextLoginInput) login.findViewById(R.id.edit_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return next(login, home);
    }

    /** Logs the default student in from a new login screen. */
    public static <T extends Activity> T login(Class<T> home) {
        return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), UID, PASSWORD, home);
    }

    /**
     * Picks the banks of the 2026-12-21 schedule as the schedule list does once Home has loaded the
     * settings, and opens the new-progress outline, which fetches their questions.
     */
    public static TestOutLineActivity outline(String... banks) {
        waitUntil(() -> !InstanceData.getInstance().systemParamsSecondSettingMap.isEmpty());
        InstanceData.getInstance().setCurrentTestType(InstanceData.TEST_TYPE_SCHEDULE);
        InstanceData.getInstance().selectedScheduleDate = "2026-12-21";
        InstanceData.getInstance().selectedScheduleGuid = banks;
        TestOutLineActivity outline = Robolectric.buildActivity(TestOutLineActivity.class).setup().get();
        TextView total = outline.findViewById(R.id.text_outline_total_questions);
        waitUntil(() -> total.getText().length() > 0);
        return outline;
    }

    /**
     * Hands in the logged-in student's quest quiz for a schedule date as the result screen does,
     * each question id followed by the answer id given.
     */
    public static void handInQuest(Activity activity, String date, int... questionAnswer) throws Exception {
        JSONObject items = new JSONObject();
        for (int i = 0; i < questionAnswer.length; i += 2) {
            items.put(String.valueOf(i / 2), new JSONObject().put("id", "")
                    .put("question_id", String.valueOf(questionAnswer[i])).put("answer_id", String.valueOf(questionAnswer[i + 1])));
        }
        UserPreferences user = new UserPreferences(activity);
        JSONObject quiz = new JSONObject().put("user_id", user.getId()).put("quest_id", "").put("guid", "").put("date", date)
                .put("seconds", "20").put("limit_seconds", "60").put("quiz_items_attributes", items);
        final String[] result = new String[1];
        ApiClient.getInstance(activity).createQuestQuizzes(1, user.getUid(), user.getToken(), new JSONObject().put("quest_quiz", quiz), new ApiListener() {
            public void onObjectSuccess(int requestCode, JSONObject object, String updatedAt) {
                result[0] = "ok";
            }

            public void onArraySuccess(int requestCode, JSONArray array, String updatedAt) {
                result[0] = "array";
            }

            public void onError(int requestCode, String msg) {
                result[0] = msg;
            }
        });
        waitUntil(() -> result[0] != null);
        assertEquals("ok", result[0]);
    }

    /** Waits for a dialog whose texts contain the given text and returns it. */
    public static Dialog dialogWith(String text) {
        final Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                found[0] = dialog;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The text a TextView of the activity shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text the view and its children show, one per line. */
    public static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            builder.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }
}
