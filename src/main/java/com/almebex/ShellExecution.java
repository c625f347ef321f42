/*
 * Launches external commands and echoes their output: exec and execWithoutWait give the child's
 * stdout and stderr to printLines, which drains each on its own thread to System.out; exec waits
 * for exit, and execWithoutWait returns the running Process. copy, scopy, mkdir and rm wrap exec.
 * execOneJob instead writes a workload's merged output to a log file and polls it until exit or
 * timeout, pulling node logs through copyLogs meanwhile.
 */
package com.almebex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ShellExecution {
    /**
     * Runtime.exec splits the string on whitespace, so bash runs as a login shell with the first
     * command word as its script and the rest as that script's arguments.
     */
    public static final String SHELL = "/bin/bash -l ";

    public static void exec(String command, boolean shell) {

        String finalCommond = shell ? SHELL + command : command;
        try {
            Process process = Runtime.getRuntime().exec(finalCommond);
            // Both streams are drained on their own threads before waitFor, so a child that fills
            // one pipe cannot stall while this thread waits.
            printLines(process.getInputStream());
            printLines(process.getErrorStream());
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the command cannot start.
     */
    public static Process execWithoutWait(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            printLines(process.getInputStream());
            printLines(process.getErrorStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return process;
    }

    public static void exec(String[] command) {
        try {
            ProcessBuilder builder = new ProcessBuilder(command);
            Process process = builder.start();
            printLines(process.getInputStream());
            printLines(process.getErrorStream());
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * sshCommand
     * The command line that runs the given command over ssh -tt as this user on localhost, each of its words quoted
     * for the remote shell, so that each reaches the command as one argument, whatever characters it holds.
     */
    public static String[] sshCommand(String... command) {
        String[] cmd = new String[command.length + 3];
        cmd[0] = "ssh";
        cmd[1] = "-tt";
        cmd[2] = System.getProperty("user.name") + "@" + "localhost";
        for (int i = 0; i < command.length; i++) {
            // Each quote is closed, escaped and reopened: it's becomes 'it'\''s', which the remote
            // shell reads back as it's; a null word becomes 'null'.
            cmd[i + 3] = "'" + String.valueOf(command[i]).replace("'", "'\\''") + "'";
        }
        return cmd;
    }

    public static Process execWithoutWait(String[] cmd) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            printLines(process.getInputStream());
            printLines(process.getErrorStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return process;
    }

    public static void printLines(final InputStream in) {
        new Thread(new Runnable() {
            public void run() {
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String line = null;
                try {
                    while ((line = br.readLine()) != null) {
                        System.out.println(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Returns true when the workload had not exited within TIME_OUT milliseconds and was
     * destroyed, false when it exited, whatever its exit code.
     */
    public static boolean execOneJob(String WORKLOAD, List<String> nodes, String sourcelogdir, String targetlogdir, int index, long TIME_OUT) throws IOException {
        long start_time = System.currentTimeMillis();
        boolean finished = false;
        System.out.println("[Info]DisProduce.ShellExecution : execOneJob " + WORKLOAD);
        // Split on single spaces with no quoting, so no argument can hold a space.
        String[] command = WORKLOAD.split(" ");
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectOutput(new File(targetlogdir + "/console" + index + ".log"));
        builder.redirectErrorStream(true);
        Process process = builder.start();
        while (System.currentTimeMillis() - start_time < TIME_OUT && !finished) {
            finished = true;
            try {
                // exitValue throws IllegalThreadStateException while the child runs, so the round
                // is marked unfinished, node logs are copied and MySleep.sleep(1000) is called
                // before the clock is checked again.
                process.exitValue();
            } catch (Exception e) {
                finished = false;
                ShellExecution.copyLogs(nodes, sourcelogdir, targetlogdir);
                MySleep.sleep(1000);
            }
        }
        if (!finished) {
            process.destroy();
        }
        MySleep.sleep(50000);
        ShellExecution.copyLogs(nodes, sourcelogdir, targetlogdir);
        System.out.println("[Info]DisProduce.ShellExecution : execOneJob with finish = " + (finished ? "True" : "False"));
        return !finished; // if not finished, we think it is time out, and return true
    }

    public static void copyLogs(List<String> nodes, String sourcelogdir, String targetlogdir) {
        for (String slave : nodes) {
            String source = System.getProperty("user.name") + "@" + slave + ":" + sourcelogdir + "/*";
            ShellExecution.scopy(source, targetlogdir);
        }

    }

    public static void copy(String source, String target) {
        exec("cp -r " + source + " " + target, false);
    }

    public static void scopy(String source, String target) {
        exec("scp -r " + source + " " + target, false);
    }

    /**
     * If rm -r fails because target is absent, exec only prints the error and mkdir -p still runs,
     * so an empty directory results either way.
     */
    public static void rmbeforemkdir(String target) {
        rm(target);
        mkdir(target);
    }

    public static void mkdir(String target) {
        exec("mkdir -p " + target, false);
    }

    public static void rm(String target) {
        exec("rm -r " + target, false);
    }
}
