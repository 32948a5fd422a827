/*
 * Sends mail through CommonMail to an in-process GreenMail SMTP server and inspects what arrives.
 * A new server on a free port is started before each test and stopped after it, so the
 * received-message count starts at zero in every test. The mail helper fills in host, port, login,
 * sender, one recipient and subject. Each test then adds body parts, recipients or attachments
 * before calling send.
 */
package com.alvozo.fw.lib;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.mail.CommonMail;
import com.alvozo.fw.ff.mail.MailAttach;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CommonMail + MailAttach against a GreenMail SMTP server on a free localhost port. */
class MailTest {
	@TempDir Path dir;
	GreenMail smtp;

	@BeforeEach
	void start() {
		// Port 0 with dynamicPort lets the server take any free port, which mail reads back
		// through getSmtp().getPort().
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		smtp.start();
		// Registers the login that setAuthentication must match for the server to accept a
		// message.
		smtp.setUser("sender@test.local", "sender", "pw");
	}

	@AfterEach
	void stop() {
		smtp.stop();
	}

	CommonMail mail(String password) throws FrameException {
		CommonMail mail = new CommonMail();
		mail.setHostName("127.0.0.1");
		mail.setSmtpPort(smtp.getSmtp().getPort());
		mail.setAuthentication("sender", password);
		mail.setFrom("sender@test.local", "보내는이");
		mail.addTo("to@test.local", "받는이");
		mail.setSubject("월간 보고");
		return mail;
	}

	@Test
	void sendHtmlAndTextWithAttachmentToAllRecipients() throws Exception {
		Path file = Files.write(dir.resolve("report.txt"), "attached body".getBytes());
		CommonMail mail = mail("pw");
		mail.addCc("cc@test.local");
		mail.addBcc("bcc@test.local", "Hidden");
		mail.addReplyTo("reply@test.local");
		mail.setHtmlMsg("<html><body><b>안녕하세요</b></body></html>");
		mail.setTextMsg("plain 안녕하세요");
		MailAttach attach = new MailAttach();
		attach.setPath(file.toString());
		attach.setDescription("report");
		mail.attach(attach);
		mail.send();

		MimeMessage[] got = smtp.getReceivedMessages();
		assertEquals(3, got.length); // to, cc and bcc each get a copy
		MimeMessage m = got[0];
		assertEquals("월간 보고", m.getSubject());
		assertTrue(m.getHeader("To")[0].contains("to@test.local"));
		assertTrue(m.getHeader("Cc")[0].contains("cc@test.local"));
		// The Bcc address receives its copy, but no Bcc header is written into the message.
		assertNull(m.getHeader("Bcc"));
		assertTrue(m.getHeader("Reply-To")[0].contains("reply@test.local"));
		String raw = GreenMailUtil.getWholeMessage(m);
		// Both bodies and the attachment are carried in one message.
		assertTrue(raw.contains("text/html") && raw.contains("text/plain"), raw);
		assertTrue(raw.contains("filename=report.txt"), raw);
		assertTrue(raw.contains("attached body"), raw);
	}

	@Test
	void refusalsArriveAsFrameException() throws Exception {
		// Wrong password: the server refuses AUTH.
		CommonMail bad = mail("wrong");
		// The wrong password makes send fail with FrameException, and nothing reaches the server.
		bad.setMsg("text only");
		assertThrows(FrameException.class, bad::send);
		assertEquals(0, smtp.getReceivedMessages().length);
		// Empty HTML body, bad address, empty attachment file, missing attachment file.
		assertThrows(FrameException.class, () -> mail("pw").setHtmlMsg(""));
		assertThrows(FrameException.class, () -> mail("pw").addTo("not an address"));
		Path empty = Files.createFile(dir.resolve("empty.txt"));
		// An empty file is already refused by setPath, whereas a missing file passes setPath and
		// is refused only when attached.
		assertThrows(FrameException.class, () -> new MailAttach().setPath(empty.toString()));
		MailAttach missing = new MailAttach();
		missing.setPath(dir.resolve("missing.txt").toString());
		assertThrows(FrameException.class, () -> mail("pw").attach(missing));
	}
}
