/*
 * Covers component class loading, ObjectLoader, the service and common caches, SystemInfo,
 * BaseConfig, AppConfig and message formatting. useConf writes framework.conf into the temp
 * directory, points BaseConfig at it, and drops the loaded instance so the next getInstance reads
 * the new file. compile writes and compiles a plug.Hello source whose toString returns a given
 * greeting, so a second version can replace the first on disk. Because these statics are shared
 * across tests, reset disables the custom loader and restores the default config path after all
 * tests.
 */
package com.alvozo.fw.lib;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.arch.smb.ac.DummyService;
import com.alvozo.fw.arch.smb.ac.NormalTxServiceCache;
import com.alvozo.fw.ff.cache.CommonCacheManager;
import com.alvozo.fw.ff.cache.ServiceCache;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.conf.AppConfig;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.meta.msg.MessageRepository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Component class loader and object loading, caches, SystemInfo, the two configs and the messages. */
class ClassLoadingConfigTest {
	/**
	 * JUnit gives each test method its own temporary directory for this instance field.
	 */
	@TempDir Path dir;

	/** A cached AC: ServiceCache keeps instances of NormalTxServiceCache. */
	public static class CachedAC extends NormalTxServiceCache {
		/**
		 * Passes the class object on to NormalTxServiceCache.
		 */
		public CachedAC(Class c) throws FrameException { super(c); }
		protected void process(CauseDTO cause, EffectDTO effect) {}
	}

	@AfterAll
	static void reset() {
		// Resets the custom loader, then the config path, then the cached config, so later test
		// classes see neither the temp files nor the loader.
		CustomClassLoader.disuse();
		BaseConfig.setConfigPath(null);
		BaseConfig.getInstance().disuse();
	}

	Path useConf(String text) throws IOException {
		Path conf = Files.write(dir.resolve("framework.conf"), text.getBytes("UTF-8"));
		BaseConfig.setConfigPath(conf.toString());
		BaseConfig.getInstance().disuse();
		return conf;
	}

	void compile(Path classes, String greeting) throws IOException {
		Path src = Files.createDirectories(dir.resolve("src/plug")).resolve("Hello.java");
		Files.write(src, ("package plug; public class Hello { public String toString() { return \"" + greeting + "\"; } }").getBytes());
		// A return code of 0 means compilation succeeded, and the null streams make it use the
		// standard streams. This needs a JDK, not just a JRE.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), src.toString()));
	}

	@Test
	void componentClassLoaderReloadAndObjectLoader() throws Exception {
		Path classes = Files.createDirectories(dir.resolve("classes"));
		compile(classes, "v1");
		// Backslashes become forward slashes and a trailing slash is added, so the directory reads
		// the same on every OS.
		useConf("fw.component.dir=" + classes.toString().replace('\\', '/') + "/\n");
		CustomClassLoader.init();
		ClassLoader ccl = CustomClassLoader.getLoader();
		assertEquals("v1", ObjectLoader.create("plug.Hello", ccl).toString());
		compile(classes, "v2");
		// Recompiling does not replace the loader, and the old class keeps answering "v1" until
		// init runs again.
		assertSame(ccl, CustomClassLoader.getLoader());
		assertEquals("v1", ObjectLoader.create("plug.Hello", CustomClassLoader.getLoader()).toString());
		CustomClassLoader.init(); // reload picks up the new class file
		assertEquals("v2", ObjectLoader.create("plug.Hello", CustomClassLoader.getLoader()).toString());
		// Without the component loader, plug.Hello is not on the application class path.
		assertThrows(FrameException.class, () -> ObjectLoader.create("plug.Hello")); // not on the application class path

		useConf("fw.component.useCCL=false\nfw.component.dir=" + classes + "\n");
		CustomClassLoader.init();
		// With useCCL=false, init uses the thread context class loader instead of building its
		// own.
		assertSame(Thread.currentThread().getContextClassLoader(), CustomClassLoader.getLoader());

		assertEquals("abc", ObjectLoader.create("java.lang.StringBuilder", new Class[] {String.class}, new Object[] {"abc"}).toString());
		assertEquals("", ObjectLoader.create(StringBuilder.class).toString());
		// The constructor is matched by its parameter types, and StringBuilder has no Integer
		// constructor.
		assertThrows(FrameException.class, () -> ObjectLoader.create("java.lang.StringBuilder", new Class[] {Integer.class}, new Object[] {1}));
		assertTrue(ObjectLoader.createForCommonLog(DummyService.class.getName(), getClass().getClassLoader()) instanceof DummyService);
	}

	@Test
	void serviceAndCommonCaches() throws Exception {
		useConf("fw.component.useCCL=false\n");
		CustomClassLoader.disuse();
		ServiceCache services = ServiceCache.getInstance();
		services.clear();
		String cached = CachedAC.class.getName();
		// CachedAC extends NormalTxServiceCache, so the same instance is returned twice.
		// DummyService is created anew on each call and never counted as cached.
		assertSame(services.getAC(cached), services.getAC(cached));
		assertNotSame(services.getAC(DummyService.class.getName()), services.getAC(DummyService.class.getName()));
		assertFalse(services.isCashe(DummyService.class.getName()));
		services.clear();
		// clear also drops the cached CachedAC instance.
		assertFalse(services.isCashe(cached));
		assertThrows(FrameException.class, () -> services.getAC("no.such.AC"));

		CommonCacheManager cache = CommonCacheManager.getInstance();
		cache.put("k", "v");
		cache.put("nul", null);
		assertEquals("v", cache.get("k"));
		// A key stored with a null value still counts as cached.
		assertTrue(cache.isCache("nul"));
		cache.clear();
		assertFalse(cache.isCache("k"));
	}

	@Test
	void systemInfoAndConfigs() throws Exception {
		SystemInfo.setHomePath(dir.toString());
		// The home path is normalized to forward slashes with a trailing slash. The CNI.HOME
		// system property keeps the raw path.
		assertEquals(dir.toString().replace('\\', '/') + "/", SystemInfo.getHomePath());
		assertEquals(dir.toString(), System.getProperty("CNI.HOME"));
		Path conf = useConf("fw.mode=Development\nfw.core.path.type=relative\nlog.path=conf/log.txt\nsize=12\nflag=TRUE\nflag2=yes\nname= 한글 \n");
		assertTrue(BaseConfig.isDevMode());
		// With fw.core.path.type=relative, the home path is put in front of the configured value.
		assertEquals(SystemInfo.getHomePath() + "conf/log.txt", SystemInfo.getConfigPath("log.path"));
		BaseConfig cfg = BaseConfig.getInstance();
		// The value " 한글 " is trimmed on read.
		assertEquals("한글", cfg.get("name"));
		assertEquals(12, cfg.getInt("size", 0));
		// A non-numeric value falls back to the given default, 7.
		assertEquals(7, cfg.getInt("name", 7));
		assertEquals('y', cfg.getChar("flag2", 'n'));
		assertTrue(cfg.getBoolean("flag", false));
		// Only "TRUE" reads as true here; "yes" yields false even though the default is true.
		assertFalse(cfg.getBoolean("flag2", true));
		assertTrue(cfg.getBoolean("missing", true));
		assertEquals("d", cfg.get("missing", "d"));
		// toString lists the entries sorted by key.
		assertEquals("\n[BaseConfig Content]\n[<flag:TRUE>\n<flag2:yes>\n<fw.core.path.type:relative>\n<fw.mode:Development>\n"
				+ "<log.path:conf/log.txt>\n<name:한글>\n<size:12>\n]", cfg.toString());
		Files.write(conf, "fw.mode=operation\nlog.path=/abs/log.txt\n".getBytes());
		cfg.reload();
		// After reload the mode is operation, and without the relative path type an absolute path
		// is returned unchanged.
		assertTrue(BaseConfig.isOprMode());
		assertEquals("/abs/log.txt", SystemInfo.getConfigPath("log.path"));

		Path app = Files.write(dir.resolve("application.conf"), "b=2\na=첫째\n".getBytes("UTF-8"));
		AppConfig appConfig = AppConfig.getInstance();
		appConfig.setConfigPath(app.toString());
		// AppConfig takes its path on the instance and needs reload to read the file.
		appConfig.reload();
		assertEquals("첫째", AppConfig.get("a"));
		assertEquals("x", AppConfig.get("none", "x"));
		assertEquals("\n[ApplicationConfig Content]\n[<a:첫째>\n<b:2>\n]", appConfig.toString());
		appConfig.disuse();

		double used = Double.parseDouble(SystemInfo.getUseHeapMemoryRatio());
		double free = Double.parseDouble(SystemInfo.getFreeHeapMemoryRatio());
		// The two ratios are percentage strings that should sum to about 100, with a tolerance of
		// 2.
		assertEquals(100.0, used + free, 2.0);
		assertTrue(Double.parseDouble(SystemInfo.getUseHeapMemory()) > 0 && Double.parseDouble(SystemInfo.getFreeHeapMemory()) > 0);
	}

	@Test
	void messagesFillTenAndMoreParameters() throws Exception {
		// [%10] must take the tenth parameter, not %1 followed by a 0.
		Path msg = Files.write(dir.resolve("message.properties"), "M=[%10] [%11] [%1]\n".getBytes());
		useConf("fw.msg.path=" + msg);
		// Parameters are separated by pipes, so %10 is j, %11 is k, and %1 is a.
		assertEquals("[j] [k] [a]", new MessageRepository().getMessage("M", "a|b|c|d|e|f|g|h|i|j|k"));
	}
}
