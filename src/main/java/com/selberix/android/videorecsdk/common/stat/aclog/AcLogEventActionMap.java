/*
 * Holds a fixed table from each AcLogEvent to the ordered list of action names logged for it. The
 * table is filled once when the class loads and is only read afterwards, through getActionList.
 * One action name can sit under several events, so one event fans out to several log actions, and
 * a trigger walks them in list order.
 */
package com.selberix.android.videorecsdk.common.stat.aclog;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

class AcLogEventActionMap {

    /**
     * An EnumMap keyed by the event enum; events the static block never puts have no entry and
     * look up as null.
     */
    private static final Map<AcLogEvent, List<String>> sMap = new EnumMap<>(AcLogEvent.class);

    static {
        // Each event gets a fresh list, so no list is shared between keys even where the names
        // repeat.
        List<String> actions = new ArrayList<>();
        actions.add("ad_click");
        actions.add("block_click");
        actions.add("rec_click");
        actions.add("recsys_click");
        actions.add("article_click");
        actions.add("rank_click");

        sMap.put(AcLogEvent.CLICK, actions);

        // -------------------------------------------------------------------------

        actions = new ArrayList<>();
        actions.add("ad_show");
        actions.add("block_show");
        actions.add("rec_show");
        actions.add("recsys_show");
        actions.add("article_show");
        actions.add("rank_show");

        sMap.put(AcLogEvent.SHOW, actions);

        // -------------------------------------------------------------------------

        actions = new ArrayList<>();
        actions.add("ad_down");
        actions.add("game_down");
        actions.add("block_down");
        actions.add("rec_down");
        actions.add("recsys_down");
        actions.add("article_down");
        actions.add("rank_down");

        sMap.put(AcLogEvent.DOWN, actions);

        // -------------------------------------------------------------------------

        actions = new ArrayList<>();
        actions.add("game_open");

        sMap.put(AcLogEvent.OPEN, actions);

        // -------------------------------------------------------------------------

        actions = new ArrayList<>();
        actions.add("btn_getgift");
        actions.add("btn_bookgift");

        sMap.put(AcLogEvent.GET, actions);

        // -------------------------------------------------------------------------

        actions = new ArrayList<>();
        actions.add("game_book"); // 游戏预约

        sMap.put(AcLogEvent.BOOK, actions);

        // -------------------------------------------------------------------------

        actions = new ArrayList<>(1);
        actions.add("game_pause");

        sMap.put(AcLogEvent.PAUSE, actions);

        // -------------------------------------------------------------------------

        actions = new ArrayList<>();
        // Same names as DOWN except the recsys and article entries, which here are
        // recsys_detaildown and article_detaildown.
        actions.add("ad_down");
        actions.add("game_down");
        actions.add("block_down");
        actions.add("rec_down");
        actions.add("recsys_detaildown");
        actions.add("article_detaildown");
        actions.add("rank_down");

        sMap.put(AcLogEvent.DETAIL_DOWN, actions);

        // -------------------------------------------------------------------------

        actions = new ArrayList<>();
        actions.add("article_h5open");
        actions.add("article_detailh5open");

        sMap.put(AcLogEvent.PLAY, actions);
    }

    /**
     * Returns the stored list itself, or null when payKey is null or has no entry; callers test
     * for null before iterating, as AcLogEventTrigger does.
     */
    static final List<String> getActionList(AcLogEvent payKey) {
        return payKey == null ? null : sMap.get(payKey);
    }

}
