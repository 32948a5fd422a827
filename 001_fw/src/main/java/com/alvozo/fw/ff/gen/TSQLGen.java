/*
 * Renders SQL text for a table from a Velocity template and returns it as a string. generate reads
 * the template location from configuration and builds a fresh engine rooted at the template's
 * directory through initEngine. It then exposes the table name and the column array to the
 * template and merges into an in-memory writer.
 */
package com.alvozo.fw.ff.gen;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;

import java.io.StringWriter;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * TSQL 스켈리톤(Skeleton)들을 자동 생성한다.
 * 스켈리톤 생성 양식은 Velocity Templete 를 따르며,
 * 생성된 TSQL은 String Return하는 형태를 취한다.
 * 
 */
public class TSQLGen extends CommonLog {

	/**
	 * Replaced by initEngine on every generate call; nothing else assigns it.
	 */
	@SuppressWarnings("deprecation")
	VelocityEngine engine = null;

	public TSQLGen() {
		super(TSQLGen.class);
	}

	@SuppressWarnings("deprecation")
	private void initEngine(String templatePath) throws FrameException {

		engine = new VelocityEngine();
		engine.setProperty("resource.loader", "file");
		engine.setProperty("file.resource.loader.path", templatePath);
		engine.setProperty("runtime.log.logsystem.class",
				"org.apache.velocity.runtime.log.NullLogSystem");

		try {
			engine.init();
		} catch (Exception e) {
			throw new FrameException(e);
		}
	}

	public String generate(String tableName, ATO columns) throws FrameException {

		// The configured path must contain a slash, e.g. "/tpl/sql/T.vm" splits into directory
		// "/tpl/sql" and file "T.vm".
		String templatePath = SystemInfo
				.getConfigPath("fw.gen.tsql.template");

		debug("▧▧▧▧▧▧▧▧▧▧ TSQL 스켈리톤 Template 파일 : " + templatePath);

		String templateFile = templatePath.substring(templatePath
				.lastIndexOf("/") + 1);
		String templateDir = templatePath.substring(0, templatePath
				.lastIndexOf("/"));

		debug(templateDir + ":" + templateFile);

		debug("▧▧▧▧▧▧▧▧▧▧ TSQL 스켈리톤 생성을 시작합니다.");
		initEngine(templateDir);

		VelocityContext context = new VelocityContext();
		Template t = null;

		try {
			context.put("tableName", tableName);
			context.put("colArray", columns.getArray());
			// The template is decoded with the charset configured under the TSQL key.
			t = engine.getTemplate(templateFile, BaseConfig.getInstance().get(
					"db.cdq.tactics.tsql.charset"));
		} catch (Exception e) {
			throw new FrameException(e);
		}

		StringWriter sw = new StringWriter();

		// If getTemplate returned null, no merge happens and the result is an empty string.
		if (t != null) {
			try {
				t.merge(context, sw);
			} catch (ResourceNotFoundException e) {
				// Only the message is kept, not the exception itself.
				throw new FrameException(e.getMessage());
			} catch (ParseErrorException e) {
				// Parse errors are likewise reduced to their message, while method invocation
				// errors keep the original exception as the cause.
				throw new FrameException(e.getMessage());
			} catch (MethodInvocationException e) {
				throw new FrameException(e);
			}
		}

		return sw.toString();
	}
}
