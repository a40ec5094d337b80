/*
 * The screen is found by following the app's own intents rather than naming a class. The test
 * waits on the splash's recorded intent, builds whatever activity it names, and waits until rows()
 * finds at least one row. It then walks the decor view with collect to read the toolbar, the tab
 * strips and the list rows, and draws the decor view into a bitmap.
 */
package com.torvotia.izle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvotia.izle.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The README's start command (not part of the test run): starts the stand-in server, launches
 * SplashActivity, lets the app open MainActivity and load its first tab, then prints what the
 * screen shows and writes a PNG of it. -Dstart.mode=guide serves the guide-mode config.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        // Only the exact value "guide" swaps the config answer, and it is set before the splash
        // asks for the config; any other value, or none, keeps the default.
        if ("guide".equals(System.getProperty("start.mode"))) {
            server.override("config.example/canlitv/config.php", "config.example/canlitv/config-guide.json");
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric only records the activities an activity starts and never launches them, so
        // the test polls for up to 30 s until one is recorded.
        Idle.until(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class comes from the intent's component, and the intent itself is passed so its
        // extras reach the new activity.
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        View root = main.getWindow().getDecorView();
        // An empty row string still counts, because rows adds one entry per child of a shown list.
        Idle.until(() -> !rows(root).isEmpty(), 30000);
        // Picasso hands finished images over after a delay: let the looper's clock move on
        for (int i = 0; i < 20; i++) {
            // The real sleep gives background threads time to finish, while idleFor moves the
            // looper's clock; 20 rounds of 50 ms make about one second of each.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        System.out.println("== screen: " + main.getClass().getSimpleName());
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        System.out.println("toolbar: " + (toolbar == null ? "-" : toolbar.getTitle()));
        List<TabLayout> tabLayouts = new ArrayList<>();
        collect(root, TabLayout.class, tabLayouts);
        for (TabLayout tabs : tabLayouts) {
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // getSelectedTabPosition is -1 when no tab is selected, and then no title is
                // bracketed; with tabs A and B and B selected, the line reads "tabs: A [B]".
                boolean selected = i == tabs.getSelectedTabPosition();
                titles.append(selected ? " [" : " ").append(tabs.getTabAt(i).getText()).append(selected ? "]" : "");
            }
            System.out.println("tabs:" + titles);
        }
        for (String row : rows(root)) {
            System.out.println("row: " + row);
        }

        // createBitmap throws when the width or height is zero, so this needs the decor view to be
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // -Dstart.png chooses the file, defaulting to target/screen.png under the working
        // directory; missing parent directories are created.
        File png = new File(System.getProperty("start.png", "target/screen.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    /** The texts of each visible list row. */
    private static List<String> rows(View root) {
        List<RecyclerView> lists = new ArrayList<>();
        collect(root, RecyclerView.class, lists);
        List<String> rows = new ArrayList<>();
        for (RecyclerView list : lists) {
            // Lists that are hidden, or that have no area on screen, are skipped so only what the
            // screen shows is printed.
            if (!list.isShown() || !list.getGlobalVisibleRect(new Rect())) {
                continue;
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                List<TextView> texts = new ArrayList<>();
                collect(list.getChildAt(i), TextView.class, texts);
                StringBuilder row = new StringBuilder();
                for (TextView text : texts) {
                    // Hidden or empty TextViews are left out, and the rest are joined in tree
                    // order with " | ", so a time "20:00" and a title "TRT 1" give "20:00 | TRT
                    // 1".
                    if (text.isShown() && text.getText().length() > 0) {
                        row.append(row.length() > 0 ? " | " : "").append(text.getText());
                    }
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * Depth first and pre-order. A matching ViewGroup is added and its children are still
     * searched, unlike Fixtures.find, which stops at the first match.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
