package standin;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcF;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an NFC tag or FeliCa card, a device these machines lack (test and run use only).
 * It is a real android.nfc.Tag whose tag service (INfcTag) answers from what the stand-in holds:
 * an NDEF tag reads and keeps the message written to it (up to its size, until made read-only),
 * a blank tag takes a format with a first message, and a FeliCa card answers Request System
 * Code, Polling and Read Without Encryption from the system codes and service blocks given to it.
 * Robolectric's tag technologies do not record connect() on the tag, so the tag is handed out
 * already connected to its technology.
 */
public final class StandInTag implements InvocationHandler {
    private static final int NFC_F = 4;
    private static final int NDEF = 6;
    private static final int NDEF_FORMATABLE = 7;

    /** The NDEF message the tag holds, or null. */
    public NdefMessage message;
    /** Set once the tag is made read-only. */
    public boolean readOnly;

    private final int tech;
    private final int maxSize;
    private final byte[] idm;
    private final List<Integer> systemCodes = new ArrayList<>();
    private final Map<Integer, List<byte[]>> services = new LinkedHashMap<>();

    private StandInTag(int tech, int maxSize, byte[] idm) {
        this.tech = tech;
        this.maxSize = maxSize;
        this.idm = idm;
    }

    /** An NDEF tag holding message (null for none), writable up to maxSize bytes. */
    public static StandInTag ndef(NdefMessage message, int maxSize) {
        StandInTag card = new StandInTag(NDEF, maxSize, new byte[] {4, 1, 2, 3, 4, 5, 6});
        card.message = message;
        return card;
    }

    /** A blank tag that has to be formatted before it holds NDEF. */
    public static StandInTag blank(int maxSize) {
        return new StandInTag(NDEF_FORMATABLE, maxSize, new byte[] {4, 9, 8, 7, 6, 5, 4});
    }

    /** A FeliCa card with the given IDm and no systems yet. */
    public static StandInTag felica(byte[] idm) {
        return new StandInTag(NFC_F, 0, idm);
    }

    /** Adds a system code that the card lists and answers polling for. */
    public StandInTag system(int systemCode) {
        systemCodes.add(systemCode);
        return this;
    }

    /** Adds a service whose blocks (16 bytes each) Read Without Encryption returns in order. */
    public StandInTag service(int serviceCode, byte[]... blocks) {
        services.put(serviceCode, java.util.Arrays.asList(blocks));
        return this;
    }

    /** The android.nfc.Tag as a phone would deliver it on discovery. */
    public Tag tag() {
        Bundle extras = new Bundle();
        if (tech == NDEF) {
            extras.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
            extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, maxSize);
            extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, readOnly ? Ndef.NDEF_MODE_READ_ONLY : Ndef.NDEF_MODE_READ_WRITE);
            extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        } else if (tech == NFC_F) {
            extras.putByteArray(NfcF.EXTRA_SC, new byte[] {(byte) 0x88, (byte) 0xB4});
            extras.putByteArray(NfcF.EXTRA_PMM, new byte[8]);
        }
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(),
                new Class<?>[] {INfcTag.class}, this);
        Tag tag = new Tag(idm, new int[] {tech}, new Bundle[] {extras}, 1, 1L, service);
        tag.setConnectedTechnology(tech);
        return tag;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
        case "isTagUpToDate":
        case "isPresent":
            return true;
        case "isNdef":
            return tech == NDEF || message != null;
        case "ndefIsWritable":
        case "canMakeReadOnly":
            return !readOnly;
        case "connect":
        case "reconnect":
        case "setTimeout":
            return 0;
        case "getMaxTransceiveLength":
            return 253;
        case "ndefRead":
            return message;
        case "ndefWrite":
            NdefMessage written = (NdefMessage) args[1];
            if (readOnly || written.toByteArray().length > maxSize) {
                return -1;
            }
            message = written;
            return 0;
        case "ndefMakeReadOnly":
            readOnly = true;
            return 0;
        case "formatNdef":
            message = new NdefMessage(new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null));
            return 0;
        case "transceive":
            byte[] response = felicaResponse((byte[]) args[1]);
            return new TransceiveResult(response == null ? TransceiveResult.RESULT_FAILURE
                    : TransceiveResult.RESULT_SUCCESS, response);
        default:
            return method.getReturnType() == boolean.class ? false
                    : method.getReturnType() == int.class ? 0 : null;
        }
    }

    /** Answers a FeliCa command (length, code, ...) as the card would, or null for no answer. */
    private byte[] felicaResponse(byte[] command) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (command[1]) {
        case 0x00: // Polling: system code, request code, time slot
            int polled = ((command[2] & 0xFF) << 8) | (command[3] & 0xFF);
            if (!systemCodes.contains(polled) && polled != 0xFFFF) {
                return null;
            }
            out.write(0x01);
            out.write(idm, 0, 8);
            out.write(new byte[8], 0, 8);
            if (command[4] == 0x01) {
                out.write(polled >> 8);
                out.write(polled);
            }
            break;
        case 0x0C: // Request System Code: IDm
            out.write(0x0D);
            out.write(idm, 0, 8);
            out.write(systemCodes.size());
            for (int code : systemCodes) {
                out.write(code >> 8);
                out.write(code);
            }
            break;
        case 0x06: // Read Without Encryption: IDm, one service (low byte first), one 2-byte block element
            int serviceCode = ((command[12] & 0xFF) << 8) | (command[11] & 0xFF);
            int block = command[15] & 0xFF;
            List<byte[]> blocks = services.get(serviceCode);
            out.write(0x07);
            out.write(idm, 0, 8);
            if (blocks == null) {
                out.write(0xFF);
                out.write(0xA6); // illegal service code
            } else if (block >= blocks.size()) {
                out.write(0x01);
                out.write(0xA8); // illegal block number
            } else {
                out.write(0x00);
                out.write(0x00);
                out.write(1);
                out.write(blocks.get(block), 0, 16);
            }
            break;
        default:
            return null;
        }
        byte[] body = out.toByteArray();
        byte[] response = new byte[body.length + 1];
        response[0] = (byte) response.length;
        System.arraycopy(body, 0, response, 1, body.length);
        return response;
    }
}
