package com.gartevo.instrumention;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.LoaderClassPath;

/**
 * InstrumentClassLoader
 * The system class loader of the nodes' JVMs (-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader):
 * it defines each class of the application itself, after Instrument.prepare and the bug's instrument have passed over it.
 */
public class InstrumentClassLoader extends ClassLoader {

	// left to the parent: the JDK's classes, and the tool's own, so that injected code and the tool share one Client
	private static final String[] PARENT_FIRST = { "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.xml.", "org.w3c.",
			"com.almebex.", "com.gartevo.", "javassist." };

	/**
	 * This pool has no parent pool and no system path, so it finds classes only through the parent
	 * loader appended in the constructor.
	 */
	private final ClassPool pool = new ClassPool(null);

	public InstrumentClassLoader(ClassLoader parent) {
		super(parent);
		pool.appendClassPath(new LoaderClassPath(parent));
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		// Locking per class name keeps two threads from both reaching defineClass for one name,
		// where the second would throw LinkageError.
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c == null) {
				byte[] b = applicationClass(name);
				if (b == null) {
					// A class left to the parent, or one the parent has no .class resource for,
					// goes through normal delegation.
					return super.loadClass(name, resolve);
				}
				b = instrument(name, b);
				c = defineClass(name, b, 0, b.length);
			}
			if (resolve) {
				resolveClass(c);
			}
			return c;
		}
	}

	/**
	 * @return the class file of an application class, null for a class left to the parent
	 */
	private byte[] applicationClass(String name) {
		for (String prefix : PARENT_FIRST) {
			if (name.startsWith(prefix)) {
				return null;
			}
		}
		try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * @return the class file as the bug's instrumentation leaves it, or as it was when instrumenting fails
	 */
	private byte[] instrument(String name, byte[] b) {
		try {
			CtClass cc = pool.makeClass(new ByteArrayInputStream(b));
			Instrument.prepare(name, cc);
			Instrument.getInstance().instrument(name, cc);
			if (cc.isModified()) {
				b = cc.toBytecode();
			}
			// Detaching keeps the pool from holding every class it has processed.
			cc.detach();
		} catch (Exception e) {
			System.err.println("[InstrumentClassLoader] " + name + " loads uninstrumented: " + e);
		}
		return b;
	}
}
