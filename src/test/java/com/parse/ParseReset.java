package com.parse;

/** Test host: forgets Parse's set-up, so that the next test's Application can initialize it again. */
public class ParseReset {

    public static void reset() {
        try {
            Parse.destroy();
        } catch (NullPointerException noNetworkState) {
            ParseCorePlugins.getInstance().reset();
            ParsePlugins.reset();
        }
    }
}
