package com.lanretix.nfc.tag_reader.data.typedata;

import com.lanretix.nfc.tag_reader.util.UriUtils;

/**
 * Class that handles mail type data
 */
public class TypeMail extends TypeData {
    /**
     * Serialization version ID
     */
    private static final long serialVersionUID = -407702449643634025L;

    /**
     * Class constructor
     * @param  sText
     */
    public TypeMail(String sText) {
        // 6 is the mail type, which TypeData shows in view_mail.
        super(6);

        setText(sText);
    }

    /**
     * Clear data
     * @param  void
     * @return void
     */
    @Override
    public void clear() {
    }

    /**
     * Retrieve data for display
     * @param  void
     * @return String  Display data
     */
    @Override
    public String getDisplayText() {
        // The address always comes first. The other parts follow, each on its own line.
        String displayText = getMailAddress();

        String sMailSubject = getMailSubject();
        if (!sMailSubject.equals("")) {
            displayText += "\n" + sMailSubject;
        }

        String sMailBody = getMailBody();
        if (!sMailBody.equals("")) {
            displayText += "\n" + sMailBody;
        }

        // An empty cc still adds "\n". The result then ends with a newline, or has a blank line
        // before the bcc part.
        String sMailCc = getMailCc();
        if (!sMailCc.equals("")) {
            displayText += "\n" + sMailCc;
        } else {
            displayText += "\n";
        }

        String sMailBcc = getMailBcc();
        if (!sMailBcc.equals("")) {
            displayText += "\n" + sMailBcc;
        }

        return displayText;
    }

    /**
     * Retrieve data for summary
     * @param  void
     * @return String  Summary data
     */
    @Override
    public String getSummary() {
        String sSummary = getText();

        return sSummary;
    }

    /**
     * Retrieve mail information as text
     * @param  void
     * @return String  Mail information
     */
    public String getFullText() {
        // This joins the non-empty address, subject and body with "\n", with no leading or
        // trailing newline. For example, address "x@y" and body "hi" with an empty subject give
        // "x@y\nhi". If all three are empty, the result is "".
        String address = getMailAddress();
        String fullText = getMailSubject();

        if (!fullText.isEmpty()) {
            if (!address.isEmpty()) {
                fullText = address + "\n" + fullText;
            }
        } else {
            fullText = address;
        }

        String body = getMailBody();
        if (!body.isEmpty()) {
            if (fullText.isEmpty()) {
                fullText = body;
            } else {
                fullText = fullText + "\n" + body;
            }
        }

        return fullText;
    }

    /**
     * Retrieve address
     * @param  void
     * @return String  Address
     */
    public String getMailAddress() {
        String sMailAddress = UriUtils.getUriPath(getText());

        return sMailAddress;
    }

    /**
     * Retrieve mail subject
     * @param  void
     * @return String  Mail subject
     */
    public String getMailSubject() {
        String sMailSubject = UriUtils.getCcAddress(getText());

        return sMailSubject;
    }

    /**
     * Retrieve mail body
     * @param  void
     * @return String  Mail body
     */
    public String getMailBody() {
        String sMailBody = UriUtils.getBccAddress(getText());

        return sMailBody;
    }

    /**
     * Retrieve cc information
     * @param  void
     * @return String  Cc information
     */
    public String getMailCc() {
        String sMailCc = UriUtils.getMailSubject(getText());

        return sMailCc;
    }

    /**
     * Retrieve bcc information
     * @param  void
     * @return String  Bcc information
     */
    public String getMailBcc() {
        String sMailBcc = UriUtils.getMailBody(getText());

        return sMailBcc;
    }

    /**
     * Retrieve extra data
     * @param  void
     * @return String  Mail extra data
     */
    public String getMailExtra() {
        String sMailExtra = UriUtils.normalizeMailto(getText());

        return sMailExtra;
    }
}
