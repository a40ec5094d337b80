package com.torvotia.izle;

import android.view.View;
import android.view.ViewGroup;

import com.torvotia.izle.models.Config;

import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Shared test steps: a served config stored as the app keeps it, and a view found by its type. */
public final class Fixtures {

    private Fixtures() {
    }

    /** Stores the config in the stand-in server's data file (a path under stub.data). */
    public static void saveConfig(String dataFile) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data"), dataFile)), "UTF-8");
        Config.fromJson(json).save(RuntimeEnvironment.getApplication());
    }

    /** The first view of the type in the tree, depth first, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
