/*
 * Describes one mail attachment for CommonMail by wrapping an EmailAttachment whose disposition
 * the constructor sets to a regular attachment. setPath checks that the file is not empty, stores
 * the path and derives the attachment name from the file name through setName.
 */
package com.alvozo.fw.ff.mail;

import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.util.FileUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.apache.commons.mail.EmailAttachment;

/**
 * 
 * 메일 첨부파일 Wrapping Class
 * 
 */
public class MailAttach extends CommonLog {

	EmailAttachment attachment = null;
	
	public MailAttach() {
		super(MailAttach.class);
		attachment = new EmailAttachment();
		attachment.setDisposition(EmailAttachment.ATTACHMENT);
	}
	
	public EmailAttachment getAttachment() {
		return attachment;
	}
	
	public String getDescription() {
		return attachment.getDescription();
	}
	
	public String getName() {
		return attachment.getName();
	}
	
	public String getPath() {
		return attachment.getPath();
	}
	
	public URL getURL() {
		return attachment.getURL();
	}
	
	public void setDescription(String desc) {
		attachment.setDescription(desc);
	}
	
	public void setName(String name) {
		try {
			// The name's EUC-KR bytes are reread as latin1 characters; if that fails, the stack
			// trace is printed and the name is stored unchanged.
			name = new String(name.getBytes("EUC-KR"),"latin1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		attachment.setName(name);
	}
	
	public void setPath(String path) throws FrameException {
		// A size of 0 throws before the path or name is set.
		if(FileUtil.getSize(path)==0) {
			throw new FrameException("첨부파일의 사이즈는 0보다 커야합니다.");
		}
		
		String fileName = FileUtil.parseName(path);
		
		attachment.setPath(path);
		setName(fileName);
	}
	
	public void setURL(URL url) {
		attachment.setURL(url);
	}
	
}
