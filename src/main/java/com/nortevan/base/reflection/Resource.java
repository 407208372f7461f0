package com.nortevan.base.reflection;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Looks up resources by name at runtime instead of through compiled R fields, so resource ids are
 * resolved in the context's own package.
 */
public final class Resource {

    private static final String TAG = "Resource";

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getStyle(Context context, String name) {
        return get(context, name, "style");
    }

    /**
     * Gets the string id.
     *
     * @param context the context
     * @param name    the String name
     * @return R.string.*
     */
    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    /**
     * Gets the String array id.
     *
     * @param context the context
     * @param name    the String name
     * @return R.array.*
     */
    private static int getStringArrayId(Context context, String name) {
        return get(context, name, "array");
    }

    /**
     * Gets the string value.
     *
     * @param context the context
     * @param name    the String name
     * @return R.string.* String values
     */
    public static String getStringValue(Context context, String name) {
        return getStringValue(context, name, "");
    }

    /**
     * Gets the string value.
     *
     * @param context  the context
     * @param name     the String name
     * @param formatAs the object of arrays
     * @return R.string.* String values
     */
    public static String getStringValue(Context context, String name, Object... formatAs) {
        String stringValue;
        try {
            // A single empty-string argument counts as no format arguments. This lets the
            // one-argument overload delegate here and get the raw string.
            if (formatAs.length == 0 || (formatAs.length == 1 && "".equals(formatAs[0]))) {
                // A name that doesn't resolve gives id 0. getString then throws, and the catch
                // returns an empty string.
                stringValue = context.getResources().getString(getStringId(context, name));
            } else {
                stringValue = context.getResources().getString(getStringId(context, name), formatAs);
            }
        } catch (Exception e) {
            Log.e(TAG, "get string value is failure: " + name);
            stringValue = "";
        }
        return stringValue;
    }

    /**
     * Gets the String array  value.
     *
     * @param context      the context
     * @param resourcesName the String name
     * @return R.array.* String array values
     */
    public static String[] getStringArrayValue(Context context, String resourcesName) {

        String[] stringValuesArray;
        try {
            stringValuesArray = context.getResources().getStringArray(getStringArrayId(context, resourcesName));
        } catch (Exception e) {
            Log.e(TAG, "get string array value is failure: " + resourcesName);
            stringValuesArray = new String[]{};
        }
        return stringValuesArray;
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getAnim(Context context, String name) {
        return get(context, name, "anim");
    }

    public static int getDimen(Context context, String name) {
        return get(context, name, "dimen");
    }

    public static int getColor(Context context, String name) {
        return get(context, name, "color");
    }

    /**
     * Gets the String color value.
     *
     * @param context the context
     * @param name    the String name
     * @return R.color.* String value
     */
    public static String getColorValue(Context context, String name) {
        String colorStringValues;
        try {
            // Reads the color resource as a string, for example "#FF0000", instead of as an int
            // color. Any failure returns an empty string.
            colorStringValues = context.getResources().getString(getColor(context, name));
        } catch (Exception e) {
            Log.e(TAG, "get color value is failure: " + name);
            colorStringValues = "";
        }
        return colorStringValues;
    }

    /**
     * Throws ClassCastException if the field is an int array. It throws NullPointerException if
     * the field is missing, because getResourceId then returns null.
     */
    public static int getStyleable(String packageName, String name) {
        return (int) getResourceId(packageName, name, "styleable");
    }

    /**
     * Returns null when the R class, nested type or field isn't found.
     */
    public static int[] getStyleableArray(String packageName, String name) {
        return (int[]) getResourceId(packageName, name, "styleable");
    }

    /**
     * Returns 0 when the context is null or the resource doesn't exist.
     */
    private static int get(Context context, String name, String defType) {
        int id = 0;
        if (context == null) {
            Log.e(TAG, "ResUtils is failure for " + name + " with " + defType + "because context is null");
        } else {
            id = context.getResources().getIdentifier(name, defType, context.getPackageName());
        }
        return id;
    }

    /**
     * Reflects on the nested class of the package's R, for example com.example.R$styleable, and
     * reads the static field with the given name. Only the first nested class with a matching
     * simple name is searched. The result is null if nothing matches or reflection fails.
     */
    private static Object getResourceId(String packageName, String name, String type) {
        Object val = null;
        String packageR = packageName + ".R";
        try {
            Class<?> desireClass = Class.forName(packageR);
            for (Class<?> clazz : desireClass.getClasses()) {
                String simple = clazz.getSimpleName();
                if (simple.equals(type)) {
                    for (Field field : clazz.getFields()) {
                        String fieldName = field.getName();
                        if (fieldName.equals(name)) {
                            val = field.get(null);
                            break;
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

}
