// Stand-in for the channel host's configuration reader (outside code, not served): a plain
// reader of the channel values the host ships as the classpath resource /talvalio_channel.json.
package com.talvalio.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class Configurationer {

    private static final String CHANNEL_FILE = "/talvalio_channel.json";

    /**
     * Parses the shipped channel file; a malformed file is reported as JSONException.
     */
    public static Conf getChannelConf() throws JSONException {
        InputStream in = Configurationer.class.getResourceAsStream(CHANNEL_FILE);
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        return new Conf(new JSONObject(text));
    }

    /**
     * The channel values, keyed as in the file.
     */
    public static class Conf {
        private final JSONObject mValues;

        Conf(JSONObject values) {
            mValues = values;
        }

        /**
         * Returns null for a key the file does not have (OppoSdkEnginePlugin.initApplication
         * documents that a missing "appkey" ends in a NullPointerException).
         */
        public Object getValue(String key) {
            return mValues.opt(key);
        }
    }
}
