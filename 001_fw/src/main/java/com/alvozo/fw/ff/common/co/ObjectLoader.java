/*
 * Reflection helpers that create objects from a Class or a class name. They can go through a given
 * class loader and a public constructor chosen by parameter types. Checked reflective failures are
 * rethrown wrapped in FrameException, so callers deal with one exception type. Variants without a
 * loader use Class.forName(name), which resolves through ObjectLoader's own defining loader.
 * Passing CustomClassLoader.getLoader() instead lets objects come from the component directory.
 */
package com.alvozo.fw.ff.common.co;

import com.alvozo.fw.ff.exception.FrameException;

import java.lang.reflect.Constructor;

public class ObjectLoader {

	/**
	 * Class.newInstance needs an accessible no-argument constructor. Exceptions thrown by that
	 * constructor are not among those caught here, so they propagate unwrapped.
	 */
	public static Object create(Class clazz) throws FrameException {
		Object object = null;
		
		try {
			object = clazz.newInstance();
		} catch (InstantiationException e) {
			throw new FrameException(e);
		} catch (IllegalAccessException e) {
			throw new FrameException(e);
		}
		
		return object;
	}
	
	public static Object create(String name) throws FrameException {
		Object object = null;
		
		try {
			object = Class.forName(name).newInstance();
		} catch (InstantiationException e) {
			throw new FrameException(e);
		} catch (IllegalAccessException e) {
			throw new FrameException(e);
		} catch (ClassNotFoundException e) {
			throw new FrameException(e);
		}
		
		return object;
	}
	
	/**
	 * getConstructor matches public constructors only, and paramsType must equal the declared
	 * types exactly. Catching Exception wraps everything, including NoSuchMethodException and
	 * InvocationTargetException from the constructor.
	 */
	public static Object create(String name, Class[] paramsType, Object[] params) throws FrameException {
		Object object = null;
		
		try {
			Class clazz = Class.forName(name);
			Constructor constructor = clazz.getConstructor(paramsType);
			
			object = constructor.newInstance(params);
		} catch (Exception e) {
			throw new FrameException(e);
		} 
		
		return object;
	}
	
	/**
	 * Passing true to Class.forName runs the class's static initializers as it is loaded through
	 * classLoader.
	 */
	public static Object create(String name, ClassLoader classLoader) throws FrameException {
		Object object = null;
		
		try {
			object = Class.forName(name, true, classLoader).newInstance();
		} catch (InstantiationException e) {
			throw new FrameException(e);
		} catch (IllegalAccessException e) {
			throw new FrameException(e);
		} catch (ClassNotFoundException e) {
			throw new FrameException(e);
		}
		
		return object;
	}
	
	// commonlog용 팩토리 (생성자 인자 값으로 원래 클래스를 넘기는 방식)
	public static Object createForCommonLog(String name, ClassLoader classLoader) throws FrameException {
		Object object = null;
		
		try {
			Class clazz = Class.forName(name, true, classLoader);
			Constructor constructor = clazz.getConstructor(Class.class);
			
			object = constructor.newInstance(clazz);
		} catch (Exception e) {
			throw new FrameException(e);
		} 
		
		return object;
	}
	
	/**
	 * Combines a chosen loader with a chosen constructor, wrapping any failure like the other
	 * constructor variants.
	 */
	public static Object create(String name, ClassLoader classLoader, Class[] paramsType, Object[] params) throws FrameException {
		Object object = null;
		
		try {
			Class clazz = Class.forName(name, true, classLoader);
			Constructor constructor = clazz.getConstructor(paramsType);
		
			object = constructor.newInstance(params);
		} catch (Exception e) {
			throw new FrameException(e);
		} 
		
		return object;
	}
	
}
