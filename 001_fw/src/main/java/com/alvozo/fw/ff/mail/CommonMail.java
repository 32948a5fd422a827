/*
 * Wraps one Apache Commons Email HtmlEmail so callers build and send a mail through the
 * framework's exception and logging types. The constructor creates the message with UTF-8 as its
 * charset. The setters and add methods fill in the server, sender, recipients, body and
 * attachments on that same object, and send() delivers it. Each EmailException from the library is
 * rethrown as a FrameException built from the original.
 */
package com.alvozo.fw.ff.mail;

import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;

import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

/**
 * 
 * 일반 메일 연동 통합 API
 * 
 */
public class CommonMail extends CommonLog {

	/**
	 * The one message every method of this instance writes into, so an instance describes a single
	 * mail and recipients from repeated add calls accumulate on it.
	 */
	HtmlEmail mail = null;

	public CommonMail() {
		super(CommonMail.class);
		mail = new HtmlEmail();
		// Set up front so subject and body text use UTF-8 unless setCharset replaces it later.
		mail.setCharset("UTF-8");
	}
	
	public void setAuthentication(String userid, String passwd) {
		mail.setAuthentication(userid, passwd);
	}
	
	/**
	 * The charset argument encodes the display name; the shorter overloads leave that to the
	 * library's default.
	 */
	public void addBcc(String email, String name, String charset) throws FrameException {
		try {
			mail.addBcc(email, name, charset);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	public void addBcc(String email, String name) throws FrameException {
		try {
			mail.addBcc(email, name);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	public void addBcc(String email) throws FrameException {
		try {
			mail.addBcc(email);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	public void addCc(String email, String name, String charset) throws FrameException {
		try {
			mail.addCc(email, name, charset);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	public void addCc(String email, String name) throws FrameException {
		try {
			mail.addCc(email, name);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	public void addCc(String email) throws FrameException {
		try {
			mail.addCc(email);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	public void addReplyTo(String email, String name, String charset) throws FrameException {
		try {
			mail.addReplyTo(email, name, charset);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	public void addReplyTo(String email, String name) throws FrameException {
		try {
			mail.addReplyTo(email, name);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	public void addReplyTo(String email) throws FrameException {
		try {
			mail.addReplyTo(email);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	public void addTo(String email, String name, String charset) throws FrameException {
		try {
			mail.addTo(email, name, charset);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	public void addTo(String email, String name) throws FrameException {
		try {
			mail.addTo(email, name);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	public void addTo(String email) throws FrameException {
		try {
			mail.addTo(email);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	/**
	 * The library will not send without a from address, so one of these overloads must run before
	 * send().
	 */
	public void setFrom(String email, String name, String charset) throws FrameException {
		try {
			mail.setFrom(email, name, charset);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	public void setFrom(String email, String name) throws FrameException {
		try {
			mail.setFrom(email, name);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	public void setFrom(String email) throws FrameException {
		try {
			mail.setFrom(email);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	public void setHostName(String hostName) {
		mail.setHostName(hostName);
	}
	
	public void setSmtpPort(int portNumber) {
		mail.setSmtpPort(portNumber);
	}

	public void setCharset(String newCharset) {
		mail.setCharset(newCharset);
	}
	
	public void setSubject(String subject) {
		mail.setSubject(subject);
	}
	
	public void setHtmlMsg(String html) throws FrameException {
		try {
			mail.setHtmlMsg(html);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	public void setMsg(String msg) throws FrameException {
		try {
			mail.setMsg(msg);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	public void setTextMsg(String text) throws FrameException{
		try {
			mail.setTextMsg(text);
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	/**
	 * The library receives the MailAttach's own EmailAttachment object, so its path or URL and its
	 * name should be set before this call.
	 */
	public void attach(MailAttach attach) throws FrameException {
		try {
			mail.attach(attach.getAttachment());
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	/**
	 * A host, a sender and at least one recipient must be set first; a missing one or a delivery
	 * failure comes back as a FrameException.
	 */
	public void send() throws FrameException {
		try {
			mail.send();
			// Logged only after send() returns, so this line marks a completed delivery.
			debug("메일 발송 완료 : " + mail.getSubject() + " (" + mail.getSentDate() + ")");
		} catch (EmailException e) {
			throw new FrameException(e);
		}
	}
	
	/**
	 * Gives direct access to the wrapped message for settings not wrapped here; changes made
	 * through it affect the next send().
	 */
	public HtmlEmail getHtmlEmail() {
		return mail;
	}
	
}
