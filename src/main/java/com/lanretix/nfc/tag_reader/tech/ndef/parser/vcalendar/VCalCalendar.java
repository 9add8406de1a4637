package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * VCalWriterで書き出すカレンダー
 */
public class VCalCalendar {

    /**
     * タイムゾーンID (例: Asia/Tokyo)。nullまたは空なら書き出さない
     */
    public String timezone = null;

    /**
     * 予定
     */
    final List<VCalEvent> events = new ArrayList<>();

    /**
     * 予定を追加する
     *
     * @param event 予定
     */
    public void addEvent(VCalEvent event) {
        events.add(event);
    }
}
