/*
 * Keeps one lazily created MBean server in the static server field and names every MBean "<default
 * domain>:type=<name>". Each public method makes sure the server exists, builds that ObjectName
 * and calls the matching MBeanServer operation, wrapping JMX failures in FrameException.
 * createServer sets the default domain to "CNI.DOMAIN.JMX", so registering "Cache" yields
 * CNI.DOMAIN.JMX:type=Cache, and getMBeanList reports it as Cache.
 */
package com.alvozo.fw.ff.jmx;

import com.alvozo.fw.ff.exception.FrameException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

public class MBeanManager {
	/**
	 * Volatile so a server created by one thread is seen by others; if code assigns another server
	 * here, that server's own default domain is used for every name.
	 */
	public static volatile MBeanServer server = null;

	public static void registerMBean(String mBeanName, Object object) throws FrameException {
		try {
			if (null == server)
				server = createServer();
			String domain = server.getDefaultDomain();
			ObjectName mBeanObjectName = null;
			// A name holding characters JMX forbids in an unquoted key value, such as a comma or
			// colon, makes ObjectName throw, and the catch turns that into FrameException.
			mBeanObjectName = new ObjectName(domain + ":type=" + mBeanName);
			server.registerMBean(object, mBeanObjectName);
		} catch (Exception e) {
			throw new FrameException(e);
		}
	}

	public static void unregisterMBean(String mBeanName) throws FrameException {
		try {
			if (null == server)
				server = createServer();
			String domain = server.getDefaultDomain();
			ObjectName mBeanObjectName = null;
			mBeanObjectName = new ObjectName(domain + ":type=" + mBeanName);
			server.unregisterMBean(mBeanObjectName);
		} catch (Exception e) {
			throw new FrameException(e);
		}
	}

	public static ArrayList getMBeanList() throws FrameException {
		ArrayList mbeanList = new ArrayList();
		try {
			if (null == server)
				server = createServer();
			String domain = server.getDefaultDomain();
			Set mbeanset = null;
			Iterator iter = null;
			ObjectInstance mbeanIns = null;
			ObjectName mebeanName = null;
			// A null name and a null query match every MBean in the server, including ones outside
			// the default domain, so the domain check below filters them.
			mbeanset = server.queryMBeans(null, null);
			iter = mbeanset.iterator();
			while (iter.hasNext()) {
				mbeanIns = (ObjectInstance) iter.next();
				mebeanName = mbeanIns.getObjectName();
				if (mebeanName != null) {
					if (mebeanName.getDomain().equals(domain)) {
						// getKeyProperty returns null when a matching name has no type key, so the
						// list can hold null entries.
						mbeanList.add(mebeanName.getKeyProperty("type"));
					}
				}
			}
		} catch (Exception e) {
			throw new FrameException(e);
		}
		return mbeanList;
	}

	public static MBeanInfo getMBeanInfo(String mBeanName) throws FrameException {
		if (null == server)
			server = createServer();
		String domain = server.getDefaultDomain();
		ObjectName mBeanObjectName = null;
		MBeanInfo object = null;
		try {
			mBeanObjectName = new ObjectName(domain + ":type=" + mBeanName);
			object = server.getMBeanInfo(mBeanObjectName);
		} catch (Exception e) {
			throw new FrameException(e);
		}
		return object;
	}

	public static Object invoke(String mBeanName, String operationName, Object[] params, String[] signature)
			throws FrameException {
		if (null == server)
			server = createServer();
		String domain = server.getDefaultDomain();
		ObjectName mBeanObjectName = null;
		Object returnObject = null;
		try {
			mBeanObjectName = new ObjectName(domain + ":type=" + mBeanName);
			returnObject = server.invoke(mBeanObjectName, operationName, params, signature);
		} catch (Exception e) {
			throw new FrameException(e);
		}
		return returnObject;
	}

	public static Object invoke(String mBeanName, String operationName) throws FrameException {
		return invoke(mBeanName, operationName, null, null);
	}

	/**
	 * Creates MBean server.
	 */
	private static synchronized MBeanServer createServer() {
		// Checked again under the class lock so that threads racing past the unsynchronized null
		// checks in the callers still create only one server.
		if (null == server)
			server = MBeanServerFactory.createMBeanServer("CNI.DOMAIN.JMX");
		return server;
	}

	/**
	 * Singlton construction.
	 */
	public static MBeanServer generateMBeanServer() {
		if (null == server)
			server = createServer();
		return server;
	}
}
