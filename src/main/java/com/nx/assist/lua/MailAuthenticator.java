/*
 * Returns the fixed user name and password given at construction whenever the mail session asks
 * for authentication; the MailSender reference is stored but never read here.
 */
package com.nx.assist.lua;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class MailAuthenticator extends Authenticator {

    final String user;
    final String password;
    final MailSender mailSender;

    MailAuthenticator(MailSender mailSender, String user, String password) {
        this.mailSender = mailSender;
        this.user = user;
        this.password = password;
    }


    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

}
