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

        String sMailCc = getMailCc();
        if (!sMailCc.equals("")) {
            displayText += "\n" + sMailCc;
        }

        String sMailBcc = getMailBcc();
        if (!sMailBcc.equals("")) {
            displayText += "\n" + sMailBcc;
        }

        // An empty subject still adds "\n". The result then ends with a newline, or has a blank
        // line before the body part.
        String sMailSubject = getMailSubject();
        if (!sMailSubject.equals("")) {
            displayText += "\n" + sMailSubject;
        } else {
            displayText += "\n";
        }

        String sMailBody = getMailBody();
        if (!sMailBody.equals("")) {
            displayText += "\n" + sMailBody;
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
        return getText();
    }

    /**
     * Retrieve mail information as text
     * @param  void
     * @return String  Mail information
     */
    public String getFullText() {
        // This joins the non-empty address, cc and bcc with "\n", with no leading or trailing
        // newline. For example, address "x@y" and bcc "hi" with an empty cc give "x@y\nhi". If
        // all three are empty, the result is "".
        String address = getMailAddress();
        String fullText = getMailCc();

        if (!fullText.isEmpty()) {
            if (!address.isEmpty()) {
                fullText = address + "\n" + fullText;
            }
        } else {
            fullText = address;
        }

        String bcc = getMailBcc();
        if (!bcc.isEmpty()) {
            if (fullText.isEmpty()) {
                fullText = bcc;
            } else {
                fullText = fullText + "\n" + bcc;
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
        return UriUtils.getUriPath(getText());
    }

    /**
     * Retrieve cc information
     * @param  void
     * @return String  Cc information
     */
    public String getMailCc() {
        return UriUtils.getCcAddress(getText());
    }

    /**
     * Retrieve bcc information
     * @param  void
     * @return String  Bcc information
     */
    public String getMailBcc() {
        return UriUtils.getBccAddress(getText());
    }

    /**
     * Retrieve mail subject
     * @param  void
     * @return String  Mail subject
     */
    public String getMailSubject() {
        return UriUtils.getMailSubject(getText());
    }

    /**
     * Retrieve mail body
     * @param  void
     * @return String  Mail body
     */
    public String getMailBody() {
        return UriUtils.getMailBody(getText());
    }

    /**
     * Retrieve extra data
     * @param  void
     * @return String  Mail extra data
     */
    public String getMailExtra() {
        return UriUtils.normalizeMailto(getText());
    }
}
