/*
 * Renders text from a Velocity template named by a full file path, using template variables
 * collected beforehand. Callers register values with setIndicator, or pass one object to
 * generate(Object), which stores it under input. Each generate call then copies every collected
 * entry into a fresh VelocityContext, builds a new engine rooted at the template's directory, and
 * merges either into a string or into a writer the caller supplies. Collected values live in
 * indicatorMap for the life of the instance, so later calls see all values set by earlier ones.
 */
package com.alvozo.fw.ff.gen;

import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;

import java.io.StringWriter;
import java.io.Writer;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

public class TextGen extends CommonLog {
	/**
	 * The full template path; generate splits it at the last slash, so it must contain one, e.g.
	 * "/tpl/mail/M.vm" gives directory "/tpl/mail" and file "M.vm".
	 */
	String templateFullPath = null;
	/**
	 * The charset for reading the template; the one-argument constructor uses UTF-8.
	 */
	String charSet = null;
	
	@SuppressWarnings("deprecation")
VelocityEngine engine = null;
	
	/**
	 * Holds the template variables; setIndicator fills it and nothing in this class clears it.
	 */
	MTO indicatorMap = null;
	
	public TextGen(String templateName) {
		super(TextGen.class);
		
		this.templateFullPath = templateName;
		this.charSet = "UTF-8";
		this.indicatorMap = new MTO();
	}
	
	public TextGen(String templateName, String charSet) {
		super(TextGen.class);
		
		this.templateFullPath = templateName;
		this.charSet = charSet;
		this.indicatorMap = new MTO();
	}

	@SuppressWarnings("deprecation")
	private void initEngine(String templatePath) throws FrameException {
		engine = new VelocityEngine();
		engine.setProperty("resource.loader", "file");
		engine.setProperty("file.resource.loader.path", templatePath);
		engine.setProperty("runtime.log.logsystem.class","org.apache.velocity.runtime.log.NullLogSystem");
		
		try {
			engine.init();
		} catch(Exception e) {
			throw new FrameException(e);
		}
	}
	
	public void setIndicator(String key, Object value) {
		indicatorMap.putObject(key, value);
	}
	
	public String generate(Object input) throws FrameException {
		// The object stays registered after this call, so a later generate() without arguments
		// renders it again.
		setIndicator("input", input);
		return generate();
	}
	
	public String generate() throws FrameException {
		debug("▧▧▧▧▧▧▧▧▧▧ Text 생성 관련 스켈리톤 Template 파일 : ");
		
		String templateFile = templateFullPath.substring(templateFullPath.lastIndexOf("/")+1);
		String templatePath = templateFullPath.substring(0, templateFullPath.lastIndexOf("/"));
		
		debug(templatePath+"/"+templateFile);
		
		debug("▧▧▧▧▧▧▧▧▧▧ Text 생성을 시작합니다.");
		
		// Each call builds a new engine, so nothing from an earlier call's engine carries over.
		this.initEngine(templatePath);
		
		VelocityContext context = new VelocityContext();		
		Template t = null;
		
		try {
			// Every registered entry becomes a context variable of the same name, e.g. after
			// generate(obj) the template can refer to $input.
			Nexter nx = indicatorMap.getNexter();
			while(nx.hasNext()) {
				String key = nx.next();
				context.put(key, indicatorMap.getObject(key));
			}
			t = engine.getTemplate(templateFile, charSet);
		} catch(Exception e) {
			throw new FrameException(e);
		}
		
		StringWriter sw = new StringWriter();
		
		if(t != null) {
			try {
				t.merge(context, sw);
			} catch (ResourceNotFoundException e) {
				// Only the message is kept, not the exception itself.
				throw new FrameException(e.getMessage());
			} catch (ParseErrorException e) {
				// Parse errors keep only their message, while method invocation errors keep the
				// original exception as the cause.
				throw new FrameException(e.getMessage());
			} catch (MethodInvocationException e) {
				throw new FrameException(e);
			}
		}
		
		return sw.toString();
	} 
	
	/**
	 * Follows the same steps as generate() but merges straight into targetWriter, which is neither
	 * flushed nor closed here, so the caller keeps ownership of it.
	 */
	public void generate(Writer targetWriter) throws FrameException {
		debug("▧▧▧▧▧▧▧▧▧▧ Text 생성 관련 스켈리톤 Template 파일 : ");
		
		String templateFile = templateFullPath.substring(templateFullPath.lastIndexOf("/")+1);
		String templatePath = templateFullPath.substring(0, templateFullPath.lastIndexOf("/"));
		
		debug(templatePath+"/"+templateFile);
		
		debug("▧▧▧▧▧▧▧▧▧▧ Text 생성을 시작합니다.");
		
		this.initEngine(templatePath);
		
		VelocityContext context = new VelocityContext();
		Template t = null;
		
		try {
			Nexter nx = indicatorMap.getNexter();
			while(nx.hasNext()) {
				String key = nx.next();
				context.put(key, indicatorMap.getObject(key));
			}
			t = engine.getTemplate(templateFile, charSet);
		} catch(Exception e) {
			throw new FrameException(e);
		}
		
		if(t != null) {
			try {
				t.merge(context, targetWriter);
			} catch (ResourceNotFoundException e) {
				throw new FrameException(e.getMessage());
			} catch (ParseErrorException e) {
				throw new FrameException(e.getMessage());
			} catch (MethodInvocationException e) {
				throw new FrameException(e);
			}
		}
	}
}
