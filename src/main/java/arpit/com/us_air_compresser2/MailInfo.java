/*
 * Holds the server settings and the message for one mail sent by MailSender, which reads these
 * package-private fields directly; each setter only stores its value.
 */
package arpit.com.us_air_compresser2;

import java.util.ArrayList;
import java.util.List;

/**
 * What MailSender needs for one plain-text mail: the SMTP server, its login and the message.
 */
public class MailInfo {
    String mailServerHost;
    String mailServerPort;
    /**
     * When true, MailSender turns on SMTP authentication and logs in with userName and password;
     * when false, both are left unused.
     */
    boolean validate;
    String userName;
    String password;
    String fromAddress;
    /**
     * Recipients are appended in call order and duplicates are kept; both lists start empty, so a
     * mail with no add calls has no recipients.
     */
    List<String> toAddresses = new ArrayList<>();
    List<String> bccAddresses = new ArrayList<>();
    String subject;
    String content;

    public void setMailServerHost(String mailServerHost) {
        this.mailServerHost = mailServerHost;
    }

    public void setMailServerPort(String mailServerPort) {
        this.mailServerPort = mailServerPort;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void addToAddress(String address) {
        toAddresses.add(address);
    }

    public void addBccAddress(String address) {
        bccAddresses.add(address);
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
