package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * VCalParserの解析結果
 */
public class VCalParsedCalendar {

    /**
     * VCALENDAR内のコンポーネント (BEGINの順。入れ子のVALARMなども1件ずつ並ぶ)。
     * VCALENDAR自身のプロパティ (VERSIONなど) は含まない。
     */
    public List<VCalComponent> components = new ArrayList<>();
}
