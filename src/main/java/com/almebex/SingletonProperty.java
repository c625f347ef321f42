/*
 * Holds one lazily created configuration object: the first getProperty call loads a property file
 * from the classpath, reads the required keys into fields and ends the JVM if any is missing, and
 * later calls return the same object. setPropertyBugName picks reproduce_<name>.property over
 * reproduce.property, but only if it is called before that first getProperty.
 */
package com.almebex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SingletonProperty
 * Get global variables from the reproduce property file.
 */
public class SingletonProperty {

    private static SingletonProperty sp = null;

    /**
     * Returns the live Properties object, so callers can read keys beyond the named fields.
     */
    public Properties getProp() {
        return prop;
    }

    private Properties prop = null;
    private String MASTER = null;
    private String BUGID;
    private String SYSTEM_HOME;
    private String JAVA_HOME;
    private String WORKLOAD;
    private String[] SLAVES;
    private static String PropertyBugName = null;//name of the property file, if null, the main reproduce.property; if not, will use reproduce_{PropertyBugName}.property

    private String SYSTEM_NAME;

    /**
     * Synchronized so two threads racing on the first call cannot build two instances and read the
     * file twice.
     */
    public static synchronized SingletonProperty getProperty() {
        if (sp == null) return sp = new SingletonProperty();
        else return sp;
    }

    public String getMASTER() {
        return MASTER;
    }

    /**
     * Has no effect once the instance exists, since only the constructor reads PropertyBugName.
     */
    public static void setPropertyBugName(String PropertyBugNameToSet) {
        PropertyBugName = PropertyBugNameToSet;
    }

    public static String getPropertyBugName() {
        return PropertyBugName;
    }

    /**
     * Required keys are checked in turn: bugid, system, system_home, java_home, master, workload,
     * slaves. The first one absent prints a message and calls System.exit(1), so a constructed
     * instance never holds null in those fields.
     */
    private SingletonProperty() {
        InputStream propertyStream = null;
        if (PropertyBugName == null) {
            propertyStream = SingletonProperty.class.getResourceAsStream("/reproduce.property");
        } else {
            propertyStream = SingletonProperty.class.getResourceAsStream("/reproduce_" + PropertyBugName + ".property");
            System.out.println("/reproduce_" + PropertyBugName + ".property");
        }

        prop = getProperties(propertyStream);
        this.BUGID = prop.getProperty("bugid");
        if (this.BUGID == null) {
            System.err.println("Please specify the bugid");
            System.exit(1);
        }
        this.SYSTEM_NAME = prop.getProperty("system");
        if (this.SYSTEM_NAME == null) {
            System.err.println("Please specify the SYSTEM_NAME");
            System.exit(1);
        }
        this.SYSTEM_HOME = prop.getProperty("system_home");
        if (this.SYSTEM_HOME == null) {
            System.err.println("Please specify the system_home");
            System.exit(1);
        }
        this.JAVA_HOME = prop.getProperty("java_home");
        if (this.JAVA_HOME == null) {
            System.err.println("Please specify the java_home");
            System.exit(1);
        }
        this.MASTER = prop.getProperty("master");
        if (this.MASTER == null) {
            System.err.println("Please specify the master");
            System.exit(1);
        }
        this.WORKLOAD = prop.getProperty("workload");
        if (this.WORKLOAD == null) {
            System.err.println("Please specify the workload");
            System.exit(1);
        }
        try {
            // A missing slaves key makes getProperty return null and split throw, which is caught
            // here as the exit case. Entries are split on commas only, without trimming: "a, b"
            // gives "a" and " b".
            this.SLAVES = prop.getProperty("slaves").split(",");
        } catch (Exception e) {
            System.err.println("Please specify the slaves");
            System.exit(1);
        }

    }

    public String[] getSLAVES() {
        return this.SLAVES;
    }

    public String getBUGID() {
        return this.BUGID;
    }

    public String getSYSTEM_HOME() {
        return this.SYSTEM_HOME;
    }

    public String getJAVA_HOME() {
        return this.JAVA_HOME;
    }

    public String getWORKLOAD() {
        return this.WORKLOAD;
    }

    /**
     * Changes the master seen by every later getMASTER caller, since all callers share this
     * instance.
     */
    public void setMASTER(String MASTER) {
        this.MASTER = MASTER;
    }

    private static Properties getProperties(InputStream propertyStream) {
        Properties prop = new Properties();

        try (InputStream in = propertyStream) {
            prop.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return prop;
    }

    public String getSYSTEM_NAME() {
        return this.SYSTEM_NAME;
    }
}
