package com.almebex;

public class Main {
	/**
	 * entrance of this tool
	 */
	public static void main(String[] args) {
		
		// Needs two arguments, the tool home and the bug name. Fewer throw
		// ArrayIndexOutOfBoundsException.
		String home = args[0];
		SingletonProperty.setPropertyBugName(args[1]);
		
		String systemName = SingletonProperty.getProperty().getSYSTEM_NAME();
		if (systemName == null) {
			System.err.println("An error happens while obtain the system name from the properrt");
			System.exit(1);
		}

		Driver driver = null;
		Class<?> driverc = null;

		try {
			// "hbase" maps to com.almebex.HbaseDriver. Only the first letter is raised, so "HDFS"
			// looks for HDFSDriver.
			driverc = Class.forName("com.almebex." + upperCase(systemName) + "Driver");
			driver = (Driver) driverc.newInstance();
		} catch (Exception e) {
			System.err.println("An error happens while get Driver Class of " + systemName);
			System.exit(1);
		}
		driver.drive(home, SingletonProperty.getProperty());
	}

	public static String upperCase(String s) {
		// An empty string throws StringIndexOutOfBoundsException.
		return s.substring(0, 1).toUpperCase() + s.substring(1);

	}
}
