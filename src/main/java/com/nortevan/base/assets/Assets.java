/*
 * Reads an asset file as text and parses it with Gson into a map, returning null when the file
 * cannot be opened, is empty or fails to parse.
 */
package com.nortevan.base.assets;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class Assets {

    public static Map<String, String> parseJsonAssets(Context context, String assetsName) {
        HashMap<String, String> data = null;
        // try-with-resources closes the stream even when reading or parsing throws.
        try (InputStream in = openAssetsFile(context, assetsName)) {
            String eventJson = stream2String(in);
            if (!TextUtils.isEmpty(eventJson)) {
                Gson gson = new Gson();
                // With the raw HashMap type Gson picks value types itself, so a JSON number
                // arrives as a Double despite the map's String type.
                data = gson.fromJson(eventJson, HashMap.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is logged and the method returns null.
            Log.e("GoatGames", "解析文件出错：" + assetsName);
        }
        return data;
    }

    /**
     * Throws IOException if the asset is missing; the caller owns and must close the stream.
     */
    public static InputStream openAssetsFile(Context context, String assetName) throws IOException {
        return context.getAssets().open(assetName);
    }

    /**
     * Lines are joined with no separator, so "a\nb" becomes "ab"; a read error is swallowed and
     * leaves the result as "".
     */
    private static String stream2String(InputStream contentInputStream) {
        String content = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(contentInputStream));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            content = sb.toString();
        } catch (Exception e) {

        }
        return content;
    }


}
