package com.torlavio.sdk.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Looks resources up by name ("R.type.name") in the app's package, so no R class is needed.
 */
public class ResourceHelper {
    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name));
    }

    public static View getViewByWindow(Window window, String name) {
        return window.findViewById(getIdentifier(window.getContext(), name));
    }
}
