package com.alvozo.fw.test;

import com.alvozo.fw.arch.fmb.MasterFrame;
import com.alvozo.fw.arch.fmb.VmsFrame;
import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.common.fsid.FrameServiceID;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.conf.frame.binder.FrameType;
import com.alvozo.fw.ff.conf.frame.reader.FrameConfigReader;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.LogManager;
import com.alvozo.fw.meta.cmd.CommandRepository;
import com.alvozo.fw.meta.msg.MessageRepository;
import com.alvozo.fw.vms.app.VmsServiceGate;
import com.alvozo.fw.vms.core.VmsFrameManager;
import com.alvozo.fw.vms.core.VmsFrameWorker;
import com.alvozo.fw.vms.data.VmsData;
import com.alvozo.fw.web.core.WebFrameManager;
import com.alvozo.fw.web.core.WebFrameWorker;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Test helper: the frames of the shipped frame XML, built behind the licence check through the
 * public methods the engines offer (initFrameConfig, getExtraProcessor, each frame's init), run in
 * file order the way WebFrameManager.execute / VmsFrameManager.execute run them (skip after
 * skipNextStep, jump on a chained FMB, first error kept).
 */
public class FrameChain {

	/** The shipped home: the exploded webapp folder of 002_fw. */
	public static final String HOME = new File("src/main/webapp").getAbsolutePath();

	private final List<MasterFrame> frames = new ArrayList<MasterFrame>();
	public ImplCauseDTO cause;
	public ImplEffectDTO effect;

	/** Sets the shipped home and loads what the engines load before their licence check. */
	public static void boot() throws FrameException {
		if (SystemInfo.getHomePath() == null || BaseConfig.getInstance().get("fw.core.config") == null) {
			SystemInfo.setHomePath(HOME);
			BaseConfig.getInstance().reload();
		}
		LogManager.getInstance();
		MessageRepository.getInstance();
		FrameServiceID.init();
	}

	public static FrameChain web() throws FrameException {
		boot();
		WebFrameManager manager = new WebFrameManager();
		manager.initFrameConfig();
		FrameChain chain = new FrameChain();
		for (String name : names("fw.core.config")) {
			chain.frames.add(manager.getExtraProcessor(name));
		}
		chain.init();
		return chain;
	}

	public static FrameChain vms() throws FrameException {
		boot();
		VmsFrameManager manager = new VmsFrameManager();
		manager.initFrameConfig();
		FrameChain chain = new FrameChain();
		for (String name : names("fw.core.vms.config")) {
			chain.frames.add(manager.getExtraProcessor(name));
		}
		chain.init();
		return chain;
	}

	/**
	 * Serves one request through WebFrameWorker: a manager built by the steps of WebFrameManager.init()
	 * after checkLicense, handed to the worker as its init() does, with the user limit a licence gives.
	 * The worker is left uninitialised again and the frames' MBeans unregistered.
	 */
	public static void serve(HttpServletRequest request, HttpServletResponse response) throws Exception {
		boot();
		WebFrameManager manager = new WebFrameManager();
		call(manager, "initDependencies");
		manager.initFrameConfig();
		call(manager, "createFrames");
		WebFrameWorker worker = WebFrameWorker.getInstance();
		Object old = set(worker, "frameManager", manager);
		set(worker, "initialized", true);
		worker.setUserLimit(-1);
		try {
			worker.execute(request, response);
		} finally {
			worker.setUserLimit(0);
			set(worker, "initialized", false);
			set(worker, "frameManager", old);
			call(manager, "unregisterFrames");
		}
	}

	/** The same for VMS: the steps of VmsFrameManager.init() after verifyLicense, served through VmsServiceGate. */
	public static VmsData serve(VmsData request) throws Exception {
		boot();
		VmsFrameManager manager = new VmsFrameManager();
		call(manager, "initResources");
		manager.initFrameConfig();
		call(manager, "createProcessors");
		VmsFrameWorker worker = VmsFrameWorker.getInstance();
		Object old = set(worker, "frameManager", manager);
		set(worker, "running", true);
		worker.setUserLimit(-1);
		try {
			return new VmsServiceGate().doProcess(request);
		} finally {
			worker.setUserLimit(0);
			set(worker, "running", false);
			set(worker, "frameManager", old);
		}
	}

	private static void call(Object target, String method) throws Exception {
		Method m = target.getClass().getDeclaredMethod(method);
		m.setAccessible(true);
		m.invoke(target);
	}

	/** Sets a private field and returns its former value. */
	private static Object set(Object target, String field, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(field);
		f.setAccessible(true);
		Object old = f.get(target);
		f.set(target, value);
		return old;
	}

	private static List<String> names(String key) throws FrameException {
		FrameConfigReader reader = new FrameConfigReader();
		reader.initialize(SystemInfo.getConfigPath(key));
		reader.load();
		List<String> names = new ArrayList<String>();
		for (Object o : reader.getFrameConfig().getFrameList().getFrame()) {
			FrameType type = (FrameType) o;
			if (Boolean.TRUE.equals(type.isUsing())) {
				names.add(type.getName());
			}
		}
		return names;
	}

	private void init() throws FrameException {
		for (MasterFrame frame : frames) {
			frame.init();
		}
	}

	public MasterFrame frame(String name) {
		for (MasterFrame frame : frames) {
			if (frame.getName().equals(name)) return frame;
		}
		return null;
	}

	/** Runs the web frames on one request; the response holds what the output classes wrote. */
	public ImplEffectDTO run(HttpServletRequest request, HttpServletResponse response) {
		return run(request, response, null, null);
	}

	/** Runs the VMS frames on one request and returns the reply the output class filled. */
	public VmsData run(VmsData request) {
		VmsData reply = new VmsData();
		run(null, null, request, reply);
		return reply;
	}

	private ImplEffectDTO run(HttpServletRequest req, HttpServletResponse res, VmsData in, VmsData out) {
		cause = new ImplCauseDTO();
		effect = new ImplEffectDTO();
		effect.setTxId(FrameServiceID.getId());
		cause.setStartTime(System.currentTimeMillis());
		for (int i = 0; i < frames.size(); i++) {
			MasterFrame frame = frames.get(i);
			try {
				if (effect.isSkipNextStep()) continue;
				if (in == null) {
					((WebFrame) frame).execute(cause, effect, req, res);
				} else {
					((VmsFrame) frame).execute(cause, effect, in, out);
				}
				if (effect.getChainedFMB() != null) {
					int order = frames.indexOf(frame(effect.getChainedFMB()));
					if (order != -1 && effect.getChainedCMD() != null) {
						cause.setCommand(CommandRepository.getInstance().get(effect.getChainedCMD()));
						i = order - 1;
					}
					effect.setChainedFMB(null);
					effect.setChainedCMD(null);
				}
			} catch (Exception e) {
				if (!effect.isError()) {
					effect.setError(true);
					effect.setCode(BaseConfig.getInstance().get("fw.default.output.errCode"));
					effect.setMessage(String.valueOf(e.getMessage()));
				}
				effect.setEObj(e);
			}
		}
		return effect;
	}
}
