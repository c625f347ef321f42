package com.almebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class DriverTest {

	@Test
	public void mainPicksTheDriverNamedBySystem() throws Exception {
		String[][] systems = { { "hadoop", "HadoopDriver" }, { "hdfs", "HdfsDriver" }, { "hbase", "HbaseDriver" },
				{ "flink", "FlinkDriver" }, { "storm", "StormDriver" } };
		for (String[] s : systems) {
			// This mirrors Main's lookup of the driver class, so "hbase" must give HbaseDriver,
			// not HBaseDriver.
			Class<?> driver = Class.forName("com.almebex." + Main.upperCase(s[0]) + "Driver");
			assertEquals(s[1], driver.getSimpleName());
			assertEquals(Driver.class, driver.getSuperclass());
		}
	}

	@Test
	public void eachDriverReadsItsVersionFromTheFolderName() {
		Driver[] drivers = { new HadoopDriver(), new HdfsDriver(), new HbaseDriver(), new FlinkDriver(), new StormDriver() };
		String[] homes = { "/c/hadoop-2.7.7", "/c/hadoop-3.1.2/", "/c/hbase-0.94.27", "/c/flink-1.9.1", "/c/apache-storm-1.2.3" };
		// The expected version is what follows the first hyphen of the folder name, with a
		// trailing slash ignored: "apache-storm-1.2.3" gives "storm-1.2.3".
		String[] versions = { "2.7.7", "3.1.2", "0.94.27", "1.9.1", "storm-1.2.3" };
		for (int i = 0; i < drivers.length; i++) {
			drivers[i].SYSTEM_HOME = homes[i];
			assertEquals(homes[i], versions[i], drivers[i].getVersion());
		}
		HbaseDriver hbase = (HbaseDriver) drivers[2];
		hbase.HBASE_HADOOP_HOME = "/c/hadoop-1.0.4";
		assertEquals("1.0.4", hbase.getHadoopVersion());
	}

	@Test
	public void configurationBuildsTheWorkloadCommand() {
		// The YARN_9 example properties build the workload from the script folder under HOMEPATH,
		// the system home and its version.
		SingletonProperty.setPropertyBugName("YARN_9");
		HadoopDriver driver = new HadoopDriver();
		driver.HOMEPATH = "/tool";
		driver.loadconfigurtion(SingletonProperty.getProperty());
		assertEquals("/bin/bash -l /tool/scripts/workload/wordcount.sh /home/test/cloudraid/hadoop-2.7.7 2.7.7 /tool",
				driver.WORKLOAD);
		assertEquals("hadoop11", driver.MASTER);
		assertArrayEquals(new String[] { "hadoop12", "hadoop13", "hadoop14", "hadoop15" }, driver.SLAVES);
		// getProperty must hand back one shared instance, not a new one per call.
		assertSame(SingletonProperty.getProperty(), SingletonProperty.getProperty());
	}
}
