/*
 * Sends HTML mail over SMTP with the JavaMail API. Each public send method first builds a
 * MimeMessage whose content is a multipart holding one HTML body part, then may append file
 * attachments to that multipart, and finally hands the message to a SendMailTask that calls
 * Transport.send off the main thread and reports to the optional listener. The single shared
 * instance is created by the holder class.
 */
package com.nx.assist.lua;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * 用javamail发送邮件，必须处于开子线程，使用AsyncTask
 */

public class MailSender {

    public static MailSender getInstance() {
        return MailSenderHolder.instance;
    }

    private MailSender() {

    }

    private static class MailSenderHolder {
        /**
         * Holder idiom: the JVM creates the instance when getInstance first touches this class,
         * without any explicit locking.
         */
        private static MailSender instance = new MailSender();
    }

    /**
     * 发邮件
     *
     * @param username      邮件发件人用户名
     * @param password      发件人邮箱授权码
     * @param recipientMail 邮件收件人邮箱
     * @param address       smtp服务器地址地址
     * @param ssl           是否需要smtp认证
     * @param title         邮件标题
     * @param content       邮件内容
     */

    public void send(String username, String password, String recipientMail, String address, boolean ssl, String title, String content, IOnMailResult listener) {
        MimeMessage message = buildMessage(username, password, recipientMail, address, ssl, title, content);
        //启动一个发送邮件任务
        SendMailTask task = new SendMailTask(message, listener);
        task.execute();
    }


    /**
     * 发邮件
     *
     * @param username      邮件发件人用户名
     * @param password      发件人邮箱授权码
     * @param recipientMail 邮件收件人邮箱
     * @param address       smtp服务器地址地址
     * @param ssl           是否需要smtp认证
     * @param title         邮件标题
     * @param content       邮件内容
     * @param filePath      邮件附件
     */

    public void sendWithFile(String username, String password, String recipientMail, String address, boolean ssl,
                             String title, String content, String filePath, IOnMailResult listener) {
        // Building the message and attaching files run on the caller's thread; only the network
        // send moves to the background.
        MimeMessage message = buildMessage(username, password, recipientMail, address, ssl, title, content);
        attachFile(message, filePath);
        //启动一个发送邮件任务
        SendMailTask task = new SendMailTask(message, listener);
        task.execute();
    }

    /**
     * 发邮件
     *
     * @param username      邮件发件人用户名
     * @param password      发件人邮箱授权码
     * @param recipientMail 邮件收件人邮箱
     * @param address       smtp服务器地址地址
     * @param ssl           是否需要smtp认证
     * @param title         邮件标题
     * @param content       邮件内容
     * @param filePaths     邮件附件
     */

    public void sendWithFiles(String username, String password, String recipientMail,
                              String address, boolean ssl, String title, String content, List<String> filePaths, IOnMailResult listener) {
        MimeMessage message = buildMessage(username, password, recipientMail, address, ssl, title, content);
        attachFiles(message, filePaths);
        //启动一个发送邮件任务
        SendMailTask task = new SendMailTask(message, listener);
        task.execute();
    }


    private MimeMessage buildMessage(String username, String password, String recipientMail, String address,
                                     boolean ssl, String title, String content) {
        // System.getProperties is the process-wide property set, so these values are overwritten
        // for every message and stay set afterwards. The single ssl flag drives both the auth and
        // STARTTLS settings, as the text "true" or "false".
        Properties props = System.getProperties();
        //设置服务器地址
        props.put("mail.smtp.host", address);
        //需要授权
        props.put("mail.smtp.auth", String.valueOf(ssl));
        //需要授权时通过STARTTLS加密连接
        props.put("mail.smtp.starttls.enable", String.valueOf(ssl));
        //填写用户名和密码
        Session session = Session.getInstance(props, new MailAuthenticator(this, username, password));
        MimeMessage message = new MimeMessage(session);
        // A MessagingException while filling the message is printed, and the partly filled message
        // is still returned and sent.
        try {
            //填写发件人地址
            message.setFrom(new InternetAddress(username));
            //填写收件人地址
            InternetAddress[] addresses = {new InternetAddress(recipientMail)};
            message.setRecipients(Message.RecipientType.TO, addresses);
            //邮件标题
            message.setSubject(title);
            //邮件内容
            MimeBodyPart bodyPart = new MimeBodyPart();
            // The body is always sent as HTML in UTF-8, so plain-text line breaks are not shown
            // unless written as markup.
            bodyPart.setContent(content, "text/html;charset=utf8");
            MimeMultipart mp = new MimeMultipart();
            mp.addBodyPart(bodyPart);
            // A MimeMultipart is set as content so that attachFile and attachFiles can read it
            // back through getContent and append parts to it.
            message.setContent(mp);
            //设置发送时间
            message.setSentDate(new Date());
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Depends on buildMessage having set Multipart content for the cast. IO and messaging errors
     * are printed, and the message then goes out without the attachment.
     */
    private void attachFile(MimeMessage message, String filePath) {
        Multipart multipart;
        try {
            multipart = (Multipart) message.getContent();
            MimeBodyPart attachment = new MimeBodyPart();
            attachment.attachFile(filePath);
            multipart.addBodyPart(attachment);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each path gets its own body part, appended in list order; an error ends the loop, so earlier
     * files stay attached and later ones are dropped. An empty list leaves only the HTML part.
     */
    private void attachFiles(MimeMessage message, List<String> filePaths) {
        Multipart multipart;
        try {
            multipart = (Multipart) message.getContent();
            Iterator<String> iterator = filePaths.iterator();
            MimeBodyPart attachment = null;
            while (iterator.hasNext()) {
                attachment = new MimeBodyPart();
                attachment.attachFile(iterator.next());
                multipart.addBodyPart(attachment);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    /**
     * An AsyncTask can execute only once, so each send creates a new task.
     */
    class SendMailTask extends AsyncTask<Void, Void, Boolean> {

        private MimeMessage message;

        private IOnMailResult listener = null;

        public SendMailTask(MimeMessage message, IOnMailResult listener) {
            this.message = message;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Transport.send(message);
                if (listener != null) {
                    listener.onSuccess();
                }
                return Boolean.TRUE;
            } catch (MessagingException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFailed(e.toString());
                }
                return Boolean.FALSE;
            }
        }
    }


}
