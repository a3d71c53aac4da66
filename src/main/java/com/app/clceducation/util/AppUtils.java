/*
 * Static helpers shared by the app's screens: pixel conversion, starting Home or Login as a fresh
 * task, device and network information, grid spacing for RecyclerView, text chunking, question
 * type labels, version and time formatting, full-width dialogs, schedule ordering and whitespace
 * removal. No method keeps state between calls. getDeviceInfo is the only method that combines the
 * private helpers into one text block, and isNetworkConnected builds on getNetworkType.
 */
package com.app.clceducation.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.activity.HomeActivity;
import com.app.clceducation.activity.LoginActivity;
import com.app.clceducation.adapter.ScheduleDateSelectAdapter;
import com.app.clceducation.model.CLCScheduleModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so the result is 28 rather than 27.
        return (int) (dp * density + 0.5F);
    }

    /**
     * An empty list gives an empty array; a null element throws NullPointerException when it is
     * unboxed.
     */
    public static int[] toIntArray(ArrayList<Integer> ids) {
        int[] intIds = new int[ids.size()];
        for (int j = 0; j < ids.size(); j++) {
            intIds[j] = ids.get(j);
        }
        return intIds;
    }

    public static void startHome(Context context) {

        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK lets a context that is not an Activity start the activity. CLEAR_TASK removes
        // the existing back stack, so Back from Home does not return to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void startLogin(Context context) {

        Intent intent = new Intent(context, LoginActivity.class);
        // Uses the same flags as startHome, so Login opens as the only screen in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        // Starts as empty text, so a NameNotFoundException returns "" instead of throwing.
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static String getBuildFlavor() {
        // A fixed value, shown on the BuildVersion line of getDeviceInfo.
        return "PRD";
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * Returns 1 for Wi-Fi and 2 for mobile data. It returns 0 when there is no active network or
     * when the network is any other type, such as Ethernet; isNetworkConnected treats 0 as not
     * connected.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
        }
        return 0;
    }

    public static String getDeviceInfo() {
        // Builds one line per field, joined by newlines. The Module line holds Build.MODEL, and
        // the VersionCode line holds the fixed getAppVersion text rather than the installed
        // version name.
        return ("SDK : " + getSdkVersion()) +
                "\nBrand : " + getBrand() +
                "\nModule : " + getModel() +
                "\nVersionCode : " + getAppVersion() +
                "\nBuildVersion : " + getBuildFlavor() +
                "\nLanguage : " + getLanguage() +
                "\nTime : " + getCurrentTime();
    }

    private static String getBrand() {
        return Build.BRAND;
    }

    private static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private static String getModel() {
        return Build.MODEL;
    }

    private static String getCurrentTime() {
        // The trailing Z appends the zone offset in a form such as +0800, using the default locale
        // and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.getDefault());
        return sdf.format(Calendar.getInstance().getTime());
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static AppUtils.GridSpacingItemDecoration newGridDecoration(int spanCount, int spacing, boolean includeEdge) {
        return new AppUtils.GridSpacingItemDecoration(spanCount, spacing, includeEdge);
    }

    /**
     * Words of at most 5 characters are kept whole; longer ones are cut into 5-character pieces.
     * For {"abcdefghijkl", "ab"} the result is [abcde, fghij, kl, dot, ab]. An empty array gives
     * an empty list, and an empty word is added as an empty chunk.
     */
    public static ArrayList<String> splitIntoChunks(String[] strings) {
        // 將陣列中每個詞以5個字切開
        ArrayList<String> chunks = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].length() <= 5) {
                chunks.add(strings[i]);
            } else {
                for (int j = 0; j * 5 < strings[i].length(); j++) {
                    // The last piece runs to the end of the word: when j equals length/5 the end
                    // index is the length instead of (j+1)*5. For a length that is a multiple of
                    // 5, the loop stops before j reaches that value.
                    if (j == strings[i].length() / 5) {
                        chunks.add(strings[i].substring(j * 5, strings[i].length()));
                    } else {
                        chunks.add(strings[i].substring(j * 5, (j + 1) * 5));
                    }
                }
            }
            // "dot" is placed between words but not after the last one, so n words produce n-1
            // separators.
            if (i < strings.length - 1) {
                chunks.add("dot");
            }
        }
        return chunks;
    }

    /**
     * Spaces the items of a grid evenly by dividing spacing between neighbouring columns.
     * spanCount must match the layout's span count and must not be zero, since every offset
     * divides by it.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column is derived from the adapter position alone, which assumes every item
            // spans exactly one column.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right offsets of
                // 30/10, 20/20 and 10/30. Each inner gap is 10+20 = 30, and the outer edges are
                // also 30. Integer division can shift a pixel when spacing is not a multiple of
                // spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap, while every item gets a bottom gap, so rows
                // are spaced by exactly one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right offsets of
                // 0/20, 10/10 and 20/0. The inner gaps stay at 30 and the outer edges get none.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Without edges, the first row has no top gap, each later row gets the gap above
                // it, and the bottom stays 0.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Each known code maps to a label that starts with its three-digit number, and any other code
     * returns a fixed fallback label. A null questionType throws NullPointerException, as a switch
     * on a String does.
     */
    public static String getQuestionTypeName(String questionType) {
        String typeName;
        switch (questionType) {
            case "Question011":
                typeName = "011 \u8bcd\u8bed\u9009\u62e9";
                break;
            case "Question012":
                typeName = "012 \u8bcd\u8bed\u9009\u62e9";
                break;
            case "Question021":
                typeName = "021 \u5b8c\u6210\u53e5\u5b50";
                break;
            case "Question022":
                typeName = "022 \u5b8c\u6210\u53e5\u5b50";
                break;
            case "Question031":
                typeName = "031 \u5b8c\u6210\u5bf9\u8bdd";
                break;
            case "Question041":
                typeName = "041 \u53e5\u5b50\u9009\u62e9";
                break;
            case "Question051":
                typeName = "051 \u77ed\u6587\u586b\u7a7a";
                break;
            case "Question052":
                typeName = "052 \u9009\u8bcd\u586b\u7a7a";
                break;
            case "Question061":
                typeName = "061 \u7ec4\u8bcd\u6210\u53e5";
                break;
            case "Question071":
                typeName = "071 \u8bcd\u8bed\u642d\u914d";
                break;
            case "Question101":
                typeName = "101 \u8fa8\u5b57\u6d4b\u9a8c";
                break;
            case "Question111":
                typeName = "111 \u9009\u62e9\u97f3\u8282";
                break;
            case "Question121":
                typeName = "121 \u91cf\u8bcd\u7ec3\u4e60";
                break;
            case "Question161":
                typeName = "161 \u865a\u8bcd";
                break;
            default:
                typeName = "\u7121\u6b64\u984c\u578b";
                break;
        }
        return typeName;
    }

    private static String getSdkVersion() {
        return ("Android " + Build.VERSION.RELEASE);
    }

    private static String getAppVersion() {
        // Fixed text, separate from the installed package version that getVersionName reads.
        return "1.4.3";
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetworkType(context) != 0;
    }

    /**
     * Removes every dot and parses the rest, so "1.4.3" gives 143 and "1.10.0" gives 1100. Any
     * failure, including null or non-digit text, is printed and gives 0.
     */
    public static Integer parseVersionCode(String name) {
        int versionCode = 0;
        try {
            versionCode = Integer.parseInt(name.replace(".", ""));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Minutes are not capped at 59: 125 gives "02:05" and 3725 gives "62:05". %02d pads to two
     * digits but keeps longer values whole.
     */
    public static String formatSeconds(int time) {
        int min = time / 60;
        int sec = time % 60;
        return String.format("%02d", min) + ":" + String.format("%02d", sec);
    }

    /**
     * Widens the dialog window to the full display width, matches its height to the parent and
     * clears the decor padding so content reaches the edges. Any exception, for example from a
     * dialog that has no window, is printed and leaves the dialog unchanged.
     */
    public static void setFullWidthDialog(Dialog dialog) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Window window = dialog.getWindow();

            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = metrics.widthPixels;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE |
                    WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sorts in ascending order by date, oldest first, then labels the positions: the first gets
     * OLDEST_TEST, the last NEWEST_TEST and every other NOT_YET_TEST. A list of one element is
     * labelled OLDEST_TEST, because the first check wins.
     */
    public static void sortAndMarkSchedules(ArrayList<CLCScheduleModel> scheduleList) {
        Collections.sort(scheduleList, new Comparator<CLCScheduleModel>() {
            @Override
            public int compare(CLCScheduleModel schedule1, CLCScheduleModel schedule2) {
                // A new format is built for every comparison. Only the leading yyyy-MM-dd part of
                // each date string is parsed, so any text after it is ignored.
                SimpleDateFormat simpleDateFormat = DateFormatUtil.createFormat("yyyy-MM-dd");
                Date date1;
                Date date2;
                try {
                    date1 = simpleDateFormat.parse(schedule1.getDate());
                    date2 = simpleDateFormat.parse(schedule2.getDate());
                    if (date1.compareTo(date2) > 0) {
                        return 1;
                    } else if (date1.compareTo(date2) < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A date that fails to parse compares as equal; Collections.sort is stable, so
                // such pairs keep their original order.
                return 0;
            }
        });

        for (int i = 0; i < scheduleList.size(); i++) {
            ScheduleDateSelectAdapter.ScheduleStatus scheduleStatus;

            if (i == 0) {
                scheduleStatus = ScheduleDateSelectAdapter.ScheduleStatus.OLDEST_TEST;
            } else if (i == scheduleList.size() - 1) {
                scheduleStatus = ScheduleDateSelectAdapter.ScheduleStatus.NEWEST_TEST;
            } else {
                scheduleStatus = ScheduleDateSelectAdapter.ScheduleStatus.NOT_YET_TEST;
            }

            scheduleList.get(i).setTestStatus(scheduleStatus);
        }
    }

    public static String removeWhitespace(String string) {
        if (string != null) {
            // Every run of whitespace is removed, so "a b\tc\n" becomes "abc"; a null string
            // returns "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(string);
            return m.replaceAll("");
        }
        return "";
    }
}
