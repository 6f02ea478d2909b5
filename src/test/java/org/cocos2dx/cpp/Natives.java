package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

/** What the test shadows, standing in for the game's native side, were called with. */
final class Natives {
    static final List<String> calls = new ArrayList<>();

    static void record(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            line.append(line.length() == 0 ? "" : " ").append(part);
        }
        calls.add(line.toString());
    }
}
