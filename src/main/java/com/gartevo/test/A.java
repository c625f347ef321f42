package com.gartevo.test;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class A {
	/**
	 * One static map shared by every thread and instance. identityHashCode in printh shows it is
	 * the same object.
	 */
	public static volatile Map<String, String> h =new ConcurrentHashMap<String, String>();
	
	public static void changeh() {
		h.put("a", "b");
	}
	
	public static void printh() {
		System.out.println("id :"+System.identityHashCode(h)+" value : "+h.toString());
	}
	
	public static void changeh2() {
		h.put("c", "d");
	}

}
