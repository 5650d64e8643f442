// Stand-in for Tencent's user-action SDK (com.qq.gdt.action): records its start and the actions it is told of.
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {
    public static String actionSetId;
    public static final List<String> actions = new ArrayList<>();

    public static void init(Context context, String userActionSetId, String secretKey) {
        actionSetId = userActionSetId;
    }

    public static void logAction(String action) {
        actions.add(action);
    }
}
