/*
 * Reads vCard text from a stream and feeds each property of each card to a VCardEntryBuilder,
 * rejecting cards whose VERSION differs from the version given to the constructor. parse buffers
 * the whole stream, splits it into lines and rejoins continuation lines. It tracks whether it is
 * inside BEGIN:VCARD/END:VCARD and passes ordinary property lines to addProperty, which decodes
 * the value using the parameters read by params and encoding. The builder sees start, then
 * startEntry, addProperty calls and endEntry for each card, then end; any exception skips end.
 * Subclasses fix the version and the fold width through the constructor.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard;

import android.util.Base64;

import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.exception.VCardAgentNotSupportedException;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.exception.VCardException;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.exception.VCardInvalidCommentLineException;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.exception.VCardInvalidLineException;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.exception.VCardNestedException;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.exception.VCardVersionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * vCardのテキストを行ごとに読み、プロパティをVCardEntryBuilderへ渡すパーサ。
 * BEGIN:VCARDの前とEND:VCARDの後の行は読み飛ばす。
 */
public abstract class VCardParser {

    /**
     * 1バイトを1文字として読み書きする文字セット
     */
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    /**
     * 読めるバージョン (VERSIONの値)
     */
    private final String version;

    /**
     * 折り返し行の先頭から取り除く空白の数 (2.1は0、3.0は1)
     */
    private final int foldSpaces;

    /**
     * コンストラクタ
     *
     * @param version    読めるバージョン
     * @param foldSpaces 折り返し行の先頭から取り除く空白の数
     */
    VCardParser(String version, int foldSpaces) {
        // VERSION values are compared with equals, so this must match the card text exactly, case
        // included.
        this.version = version;
        // A 2.1 parser keeps the leading blank of a folded line as part of the value; a 3.0 parser
        // drops one character.
        this.foldSpaces = foldSpaces;
    }

    /**
     * ストリームの終わりまで読み、END:VCARDごとにエントリを作らせる
     *
     * @param is      vCardのバイト列
     * @param builder エントリの作成先
     * @throws VCardVersionException           VERSIONが読めるバージョンと違う
     * @throws VCardNestedException            vCardの中にBEGIN:VCARDがある
     * @throws VCardAgentNotSupportedException AGENTにvCardが入っている
     * @throws VCardInvalidCommentLineException vCardの中に#で始まる行がある
     * @throws VCardInvalidLineException       vCardの中に「:」の無い行、またはCHARSET・
     *                                         QUOTED-PRINTABLE・BASE64を復号できない行がある
     * @throws VCardException                  END:VCARDの前にストリームが終わった
     * @throws IOException                     ストリームを読めない
     */
    public void parse(InputStream is, VCardEntryBuilder builder) throws VCardException, IOException {
        // The whole stream is held in memory before any line is parsed, so IOException is raised
        // before builder.start.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n = is.read(buffer); n != -1; n = is.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        // ISO-8859-1 keeps one char per byte, so each value can be decoded later with its own CHARSET.
        String[] lines = new String(bytes.toByteArray(), LATIN1).split("\r\n|\r|\n");
        // Lines before the first BEGIN:VCARD and between cards are skipped while this is false.
        boolean inCard = false;

        builder.start();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // Joins folded lines, quoted-printable soft line breaks and base64 lines that are not indented.
            while (i + 1 < lines.length) {
                String next = lines[i + 1];
                String encoding = encoding(line);
                // Example: "NOTE;ENCODING=QUOTED-PRINTABLE:ab=" followed by "cd" becomes
                // "NOTE;ENCODING=QUOTED-PRINTABLE:abcd". The encoding is read again on each pass,
                // so several soft breaks in a row are all joined.
                if (encoding.equals("QUOTED-PRINTABLE") && line.endsWith("=")) {
                    line = line.substring(0, line.length() - 1) + next;
                } else if (next.startsWith(" ") || next.startsWith("\t")) {
                    // For 3.0, " foo" adds "foo". For 2.1, foldSpaces is 0, so " foo" is added
                    // with its blank.
                    line += next.substring(foldSpaces);
                } else if ((encoding.equals("BASE64") || encoding.equals("B")) && !next.isEmpty()
                        && next.indexOf(':') < 0) {
                    // An unindented base64 continuation is taken only while the next line is
                    // non-empty and has no colon, so an empty line or the next property ends the
                    // run.
                    line += next;
                } else {
                    break;
                }
                // Skips the joined line so the outer loop does not read it again.
                i++;
            }
            int colon = line.indexOf(':');
            String name = colon < 0 ? "" : name(line.substring(0, colon));
            // With no colon, colon + 1 is 0, so value is the whole trimmed line and name is empty.
            String value = line.substring(colon + 1).trim();

            // BEGIN is checked before the inCard test, so it starts a card from outside and is
            // rejected as nested from inside.
            if (name.equals("BEGIN") && value.equalsIgnoreCase("VCARD")) {
                if (inCard) {
                    throw new VCardNestedException(line);
                }
                inCard = true;
                builder.startEntry();
            } else if (!inCard || line.trim().isEmpty()) {
                continue;
            } else if (line.startsWith("#")) {
                throw new VCardInvalidCommentLineException();
            } else if (colon < 0) {
                throw new VCardInvalidLineException(line);
            } else if (name.equals("END") && value.equalsIgnoreCase("VCARD")) {
                inCard = false;
                builder.endEntry();
            } else if (name.equals("VERSION") && !value.equals(version)) {
                throw new VCardVersionException(value);
            } else if (name.equals("AGENT")
                    && (value.isEmpty() || value.toUpperCase(Locale.US).contains("BEGIN:VCARD"))) {
                throw new VCardAgentNotSupportedException(line);
            } else {
                addProperty(builder, name, line, colon);
            }
        }
        // The stream ended inside a card, so builder.end is not called.
        if (inCard) {
            throw new VCardException("END:VCARD is missing");
        }
        builder.end();
    }

    /**
     * 値をENCODINGとCHARSET (既定はUTF-8) で復号してビルダーへ渡す
     *
     * @param builder エントリの作成先
     * @param name    プロパティ名
     * @param line    行 (折り返しをつないだもの)
     * @param colon   行の最初の「:」の位置
     * @throws VCardInvalidLineException 値を復号できない
     */
    private static void addProperty(VCardEntryBuilder builder, String name, String line, int colon)
            throws VCardInvalidLineException {
        // Parameters and encoding come from the text before the first colon, so a colon inside the
        // value does not affect them.
        Map<String, List<String>> params = params(line.substring(0, colon));
        String value = line.substring(colon + 1);
        String encoding = encoding(line);
        List<String> charset = params.get("CHARSET");
        try {
            byte[] data = null;
            // For 8bit text, the ISO-8859-1 round trip restores the original bytes, which are then
            // decoded with the card's CHARSET.
            byte[] raw = value.getBytes(LATIN1);
            if (encoding.equals("QUOTED-PRINTABLE")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int i = 0; i < value.length(); i++) {
                    char c = value.charAt(i);
                    if (c == '=') {
                        // Each "=XX" yields one byte; for example "=E3=81=82" gives three bytes
                        // that UTF-8 decodes as one character.
                        out.write(Integer.parseInt(value.substring(i + 1, Math.min(i + 3, value.length())), 16));
                        i += 2;
                    } else {
                        out.write(c);
                    }
                }
                raw = out.toByteArray();
            } else if (encoding.equals("BASE64") || encoding.equals("B")) {
                // For base64, data holds the decoded bytes while text is still built from the
                // encoded text.
                data = Base64.decode(value, Base64.DEFAULT);
            }
            // CHARSET values are upper-cased by params, and only the first one is used.
            String text = new String(raw, Charset.forName(charset == null ? "UTF-8" : charset.get(0)));
            builder.addProperty(name, params, text, data);
        } catch (IllegalArgumentException e) {
            // Bad hex digits, bad base64 and unknown charsets all end here.
            throw new VCardInvalidLineException(line);
        }
    }

    /**
     * @return プロパティ名 (グループ名を除いた大文字)
     */
    private static String name(String head) {
        // Example: "item1.TEL;TYPE=CELL" gives "item1.TEL", and the part after the last dot gives
        // "TEL".
        String name = head.split(";")[0].trim();
        return name.substring(name.lastIndexOf('.') + 1).toUpperCase(Locale.US);
    }

    /**
     * @return ENCODINGの値 (大文字)、無ければ空文字列
     */
    private static String encoding(String line) {
        int colon = line.indexOf(':');
        List<String> encoding = colon < 0 ? null : params(line.substring(0, colon)).get("ENCODING");
        // The first ENCODING value is returned, already upper-cased by params.
        return encoding == null ? "" : encoding.get(0);
    }

    /**
     * 「;」で区切られたパラメータを読む。名前の無いパラメータ (2.1のCELL、QUOTED-PRINTABLEなど) は
     * 符号化方式ならENCODING、そうでなければTYPEとする。値は大文字にし、「,」で分ける。
     *
     * @param head プロパティ名とパラメータ (「:」の前)
     * @return キー (大文字) ごとの値
     */
    private static Map<String, List<String>> params(String head) {
        Map<String, List<String>> params = new HashMap<>();
        String[] parts = head.split(";");
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            // Without '=', eq is -1, so the whole part becomes the value; quotes are stripped, so
            // TYPE="WORK,VOICE" gives WORK and VOICE.
            String value = parts[i].substring(eq + 1).replace("\"", "").trim().toUpperCase(Locale.US);
            String key = value.equals("QUOTED-PRINTABLE") || value.equals("BASE64") ? "ENCODING" : "TYPE";
            if (eq >= 0) {
                key = parts[i].substring(0, eq).trim().toUpperCase(Locale.US);
            }
            // Repeated keys add to one list; for example "TEL;CELL;TYPE=HOME" gives TYPE [CELL,
            // HOME].
            if (!params.containsKey(key)) {
                params.put(key, new ArrayList<String>());
            }
            for (String v : value.split(",")) {
                params.get(key).add(v.trim());
            }
        }
        return params;
    }
}
