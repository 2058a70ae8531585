// Stand-in for the Cocos JS engine's bridge: it runs no script, it prints each one it is given
// and keeps it so that a run can read what JS received.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public static void evalString(String script) {
        System.out.println("[JS] " + script);
        received.add(script);
    }

    public static List<String> getReceived() {
        return received;
    }
}
