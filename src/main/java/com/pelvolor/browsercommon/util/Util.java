package com.pelvolor.browsercommon.util;

import java.util.List;

public final class Util {

    public static void clearList(List list) {
        CursorUtils.clearList(list);
    }
}
