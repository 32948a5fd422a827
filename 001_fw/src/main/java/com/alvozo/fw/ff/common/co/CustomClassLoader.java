/*
 * Builds one class loader and caches it in a static field. Depending on configuration, it is
 * either a URLClassLoader over one component directory, parented to the calling thread's context
 * loader, or that context loader itself. The newClassLoader overloads chain from String to File[]
 * to URL[]. A null at any step returns the context loader unchanged. init drops the cached loader
 * and builds a new one, so classes loaded afterwards come from the fresh loader.
 */
package com.alvozo.fw.ff.common.co;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.EngineLog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class CustomClassLoader {
	private static ClassLoader loader = null;
	
	/**
	 * When fw.component.useCCL is missing or true, the directory comes from
	 * SystemInfo.getConfigPath("fw.component.dir"). In absolute path mode a missing key yields
	 * null, which falls through to the context loader.
	 */
	public static ClassLoader getLoader() throws FrameException {
		if (loader == null) {
			// 처음 한번 클래스 로더 생성
			if (BaseConfig.getInstance().getBoolean("fw.component.useCCL", true)) {
				// 개별 클래스로더 생성
				loader = newClassLoader(SystemInfo.getConfigPath("fw.component.dir"));
				EngineLog.info("[CustomClassLoader] *RELOADED*");
			} else {
				// 컨텍스트 클래스로더 사용
				loader = newClassLoader();
				EngineLog.info("[CustomClassLoader] *USE CURRENT CONTEXT CLASSLOADER*");
			}
		}

		return loader;
	}
	
	/**
	 * Only the first call that finds no cached loader uses classPath. Every later call returns the
	 * cached loader whatever path it passes, including a loader built by getLoader().
	 */
	public static ClassLoader getLoader(String classPath) throws FrameException {
		// 처음 한번 클래스 로더 생성
		if (loader == null) {
			loader = newClassLoader(classPath);
		}

		return loader;
	}
	
	public static void init() throws FrameException {
		disuse();
		getLoader();
	}
	
	/**
	 * Only drops the reference; the previous loader is not closed.
	 */
	public static void disuse() {
		if (loader != null) {
			loader = null;
		}
	}
	
	/**
	 * The parent is whatever context loader the calling thread has at this moment, so the result
	 * depends on which thread builds it.
	 */
	public static ClassLoader newClassLoader(URL[] urls) {
		ClassLoader classLoader = null;
		
		ClassLoader current = Thread.currentThread().getContextClassLoader();

		if (urls == null) {
			classLoader = current;
		} else {
			classLoader = new URLClassLoader(urls, current);
		}
		
		return classLoader;
	}
	
	/**
	 * Each File is converted with toURL, and a MalformedURLException is rethrown wrapped in
	 * FrameException.
	 */
	public static ClassLoader newClassLoader(File[] classPaths) throws FrameException {
		ClassLoader classLoader = null;
		URL[] urls = null;
		
		if (classPaths != null) {
			urls = new URL[classPaths.length];
			
			for (int i = 0; i < urls.length; i++) {
				try {
					urls[i] = classPaths[i].toURL();
				} catch (MalformedURLException e) {
					throw new FrameException(e);
				}
			}
		}
		
		classLoader = newClassLoader(urls);
		
		return classLoader;
	}
	
	public static ClassLoader newClassLoader(String classPath) throws FrameException {
		ClassLoader classLoader = null;
		File[] files = null;
		
		if (classPath != null) {
			files = new File[1];
			files[0] = new File(classPath);
		}
		
		classLoader = newClassLoader(files);
		
		return classLoader;
	}
	
	public static ClassLoader newClassLoader() throws FrameException {
		ClassLoader classLoader = null;
		
		classLoader = newClassLoader((URL[])null);
		
		return classLoader;
	}
	
}
