package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * BEGINとENDで囲まれたvCalendarのコンポーネント1つ (例: VEVENT)
 */
public class VCalComponent {

    /**
     * コンポーネント名 (大文字、例: VEVENT、VTODO、VALARM)
     */
    public String name = null;

    /**
     * コンポーネント直下のプロパティ (入れ子のコンポーネントのものは含まない)
     */
    public List<VCalendarProperty> properties = new ArrayList<>();
}
