/*
 * Builds a one-record NDEF message that carries a URI, replacing a known leading prefix with a
 * single code byte. The constructor stores the URI, an optional explicit prefix and a detection
 * flag, and buildMessage reads them on each call. An explicit prefix wins over automatic
 * detection, and detection scans the prefix table in insertion order. URIs that begin "sms:" or
 * "smsto:" after this step are written as absolute-URI records with no code byte.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.composer;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class UriComposer extends NdefComposer {
	private static final long serialVersionUID = 799505245579790360L;
    static final Map prefixCodes;
    private String mUri = null;
    private String mPrefix = null;
    /**
     * Read only when no explicit prefix was given.
     */
    private boolean mCnvPrefix = true;
    
    static {
    	prefixCodes = new LinkedHashMap();
        prefixCodes.put("", Byte.valueOf((byte)0));
        prefixCodes.put("http://www.", Byte.valueOf((byte)1));
        prefixCodes.put("https://www.", Byte.valueOf((byte)2));
        prefixCodes.put("http://", Byte.valueOf((byte)3));
        prefixCodes.put("https://", Byte.valueOf((byte)4));
        prefixCodes.put("tel:", Byte.valueOf((byte)5));
        prefixCodes.put("mailto:", Byte.valueOf((byte)6));
        prefixCodes.put("ftp://anonymous:anonymous@", Byte.valueOf((byte)7));
        prefixCodes.put("ftp://ftp.", Byte.valueOf((byte)8));
        prefixCodes.put("ftps://", Byte.valueOf((byte)9));
        prefixCodes.put("sftp://", Byte.valueOf((byte)10));
        prefixCodes.put("smb://", Byte.valueOf((byte)11));
        prefixCodes.put("nfs://", Byte.valueOf((byte)12));
        prefixCodes.put("ftp://", Byte.valueOf((byte)13));
        prefixCodes.put("dav://", Byte.valueOf((byte)14));
        prefixCodes.put("news:", Byte.valueOf((byte)15));
        prefixCodes.put("telnet://", Byte.valueOf((byte)16));
        prefixCodes.put("imap:", Byte.valueOf((byte)17));
        prefixCodes.put("rtsp://", Byte.valueOf((byte)18));
        prefixCodes.put("urn:", Byte.valueOf((byte)19));
        prefixCodes.put("pop:", Byte.valueOf((byte)20));
        prefixCodes.put("sip:", Byte.valueOf((byte)21));
        prefixCodes.put("sips:", Byte.valueOf((byte)22));
        prefixCodes.put("tftp:", Byte.valueOf((byte)23));
        prefixCodes.put("btspp://", Byte.valueOf((byte)24));
        prefixCodes.put("btl2cap://", Byte.valueOf((byte)25));
        prefixCodes.put("btgoep://", Byte.valueOf((byte)26));
        prefixCodes.put("tcpobex://", Byte.valueOf((byte)27));
        prefixCodes.put("irdaobex://", Byte.valueOf((byte)28));
        prefixCodes.put("file://", Byte.valueOf((byte)29));
        prefixCodes.put("urn:epc:id:", Byte.valueOf((byte)30));
        prefixCodes.put("urn:epc:tag:", Byte.valueOf((byte)31));
        prefixCodes.put("urn:epc:pat:", Byte.valueOf((byte)32));
        prefixCodes.put("urn:epc:raw:", Byte.valueOf((byte)33));
        prefixCodes.put("urn:epc:", Byte.valueOf((byte)34));
        prefixCodes.put("urn:nfc:", Byte.valueOf((byte)35));
    }

    public UriComposer ( String uri, String strPrefix, boolean isCnvPrefix ) {
        mUri = uri;
        mPrefix = strPrefix;
        mCnvPrefix = isCnvPrefix;
    }
    
	@Override
	public NdefMessage buildMessage() {
        String uriStr = mUri;
        byte prefix = 0;

        // A prefix found in the table is sent as its code, with the URI body unchanged. A prefix
        // not in the table is joined in front of the URI and code 0 is used, so the payload holds
        // the full text.
        if (mPrefix != null) {
            if (prefixCodes.containsKey(mPrefix)) {
                prefix = ((Byte)prefixCodes.get(mPrefix)).byteValue();
            }
            else {
                uriStr = mPrefix + mUri;
                prefix = 0x00;
            }
        }
        else if(mCnvPrefix) {
            Iterator iter = prefixCodes.keySet().iterator();
            while (iter.hasNext()) {
                String prefixStr = ( String ) iter.next();
                // The empty entry is passed over, since every string starts with it.
                if (prefixStr != "" && mUri.startsWith(prefixStr)) {
                    prefix = ((Byte)prefixCodes.get(prefixStr)).byteValue();
                    uriStr = mUri.substring( prefixStr.length() );
                    break;
                }
            }
        }
        
        NdefRecord rec;
        // These schemes go into an absolute-URI record whose payload is the text alone, so any
        // prefix code worked out above is not written.
        if ( uriStr.startsWith( "sms:" ) || uriStr.startsWith( "smsto:" ) ) {
        	rec = new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, NdefRecord.RTD_URI, new byte[0], uriStr.getBytes());
        }
        else {
	        // The payload is the code byte followed by the body's bytes in the platform default
	        // charset. For example, code 2 and "abc" give the four bytes 0x02 'a' 'b' 'c'.
	        byte[] bstr = new byte[uriStr.getBytes().length + 1];
	        bstr[0] = prefix;
	        System.arraycopy(uriStr.getBytes(), 0, bstr, 1, uriStr.getBytes().length);
	
	    	rec = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_URI, new byte[0], bstr );
        }
		NdefRecord[] ndefRecords = { rec };

		return new NdefMessage(ndefRecords);
	}

}
