/*
 * Turns a MailInfo into a JavaMail session and one plain-text message, sends it, and reports the
 * outcome as a boolean instead of throwing.
 */
package arpit.com.us_air_compresser2;

import android.util.Log;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a MailInfo as a plain-text mail over SMTP with STARTTLS (JavaMail). Blocks: call it off the UI thread.
 */
public class MailSender {
    public boolean sendTextMail(final MailInfo info) {
        Properties props = new Properties();
        // Host and port must be set: Properties is a Hashtable and rejects null values with a
        // NullPointerException, which is not caught below.
        props.put("mail.smtp.host", info.mailServerHost);
        props.put("mail.smtp.port", info.mailServerPort);
        props.put("mail.smtp.auth", info.validate ? "true" : "false");
        // the order's card data goes over TLS only, to the host named
        props.put("mail.smtp.starttls.enable", "true");
        // With STARTTLS required, a server that does not offer it makes the send fail, so the
        // method returns false rather than sending in plain text.
        props.put("mail.smtp.starttls.required", "true");
        props.put("mail.smtp.ssl.checkserveridentity", "true");
        Session session = Session.getInstance(props, info.validate ? new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(info.userName, info.password);
            }
        } : null);
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(info.fromAddress));
            // An unparsable address throws AddressException, which is a MessagingException, so it
            // also ends in false before anything is sent.
            for (String to : info.toAddresses)
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
            for (String bcc : info.bccAddresses)
                message.addRecipient(Message.RecipientType.BCC, new InternetAddress(bcc));
            message.setSubject(info.subject);
            message.setText(info.content);
            // Transport.send opens the connection, sends the message and closes it in one blocking
            // call.
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            Log.d("mail", "send failed: " + e);
            return false;
        }
    }
}
