/*
 * Drives one task through a fixed sequence of kills and then crashes the application master. The
 * sequence is tracked by a state value and a remembered task id, both kept through Client. Besides
 * the same class-loader and CLASSPATH edits used for the launch paths, four job-engine methods are
 * changed. Scheduling the first attempt records its task id and moves state 0 to 1. When that
 * task's attempt is launched, 1 goes to 2 and the attempt is killed. When its next attempt
 * requests a container, 2 goes to 3 and it is killed again. When the task succeeds, 3 goes to 4
 * and the master crashes.
 */
package com.gartevo.instrumention;

import java.rmi.RemoteException;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public class MR_3846 extends Instrument {
    @Override
    public void instrument(String className, CtClass ctClass) throws NotFoundException, CannotCompileException, RemoteException {
        if (className.contains("YARNRunner")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("createApplicationSubmissionContext");
            if (ctMethod != null) {
                ctMethod.insertAt(330, "vargs.add(\"-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader\");");
            }
        }
        if(className.equals("org.apache.hadoop.mapreduce.v2.util.MRApps")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("setClasspath");
            if (ctMethod != null) {
                ctMethod.insertBefore("org.apache.hadoop.yarn.util.Apps.addToEnvironment(environment,\"CLASSPATH\", \"/tmp/trigger.jar\");");
            }
        }
        if (className.equals("org.apache.hadoop.mapred.MapReduceChildJVM")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("getVMCommand");
            if (ctMethod != null) {
                ctMethod.insertAt(187, "vargs.add(\"-Djava.system.class.loader=com.gartevo.instrumention.InstrumentClassLoader\");");
            }
        }

        // Task ids are compared as text built with String.valueOf, so the value stored here must
        // be formed the same way as in every later check.
        if (className.equals("org.apache.hadoop.mapreduce.v2.app.job.impl.TaskImpl")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("addAndScheduleAttempt");
            if (ctMethod != null) {
                // Remember the first scheduled task as the target
                ctMethod.insertAt(502, "if (com.almebex.rpc.Client.getState()==0) {com.almebex.rpc.Client.setState(1);com.almebex.rpc.Client.setTaskId(String.valueOf(attempt.getID().getTaskId()));}");
            }
        }

        if (className.equals("org.apache.hadoop.mapreduce.v2.app.job.impl.TaskAttemptImpl$LaunchedContainerTransition")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("transition");
            if (ctMethod != null) {
                // State 1 to 2: kills the launched attempt of the remembered task. Because the
                // state then moves on, this happens only once.
                ctMethod.insertAt(1171, "if (com.almebex.rpc.Client.getState()==1&&com.almebex.rpc.Client.getTaskId().equals(String.valueOf(taskAttempt.getID().getTaskId()))) {com.almebex.rpc.Client.setState(2);com.almebex.rpc.Client.killTaskAttempt(String.valueOf(taskAttempt.getID()));}");
                // insertBefore puts this at the method start, ahead of the code at the given line.
                // Attempts of every other task are therefore held back ten seconds in their launch
                // transition.
                ctMethod.insertBefore("if (!com.almebex.rpc.Client.getTaskId().equals(String.valueOf(taskAttempt.getID().getTaskId()))) {com.almebex.MySleep.sleep(10000);}");
            }
        }

        if (className.equals("org.apache.hadoop.mapreduce.v2.app.job.impl.TaskAttemptImpl$RequestContainerTransition")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("transition");
            if (ctMethod != null) {
                // State 2 to 3 runs at the start of the container request, so the next attempt of
                // the same task is killed as soon as it asks for a container.
                ctMethod.insertBefore("if ((com.almebex.rpc.Client.getState()==2)&&com.almebex.rpc.Client.getTaskId().equals(String.valueOf(taskAttempt.getID().getTaskId()))) {com.almebex.rpc.Client.setState(3);com.almebex.rpc.Client.killTaskAttempt(String.valueOf(taskAttempt.getID()));}");
            }
        }

        if (className.equals("org.apache.hadoop.mapreduce.v2.app.job.impl.TaskImpl$AttemptSucceededTransition")) {
            CtMethod ctMethod = ctClass.getDeclaredMethod("transition");
            if (ctMethod != null) {
                // The task id here comes from task.getID() rather than from an attempt. It matches
                // the stored text only because both are a task id turned into a string.
                ctMethod.insertAfter("if ((com.almebex.rpc.Client.getState()==3)&&com.almebex.rpc.Client.getTaskId().equals(String.valueOf(task.getID()))) {com.almebex.rpc.Client.setState(4);com.almebex.MySleep.sleep(1000);com.almebex.rpc.Client.operateLocalNode(\"MRAppMaster\",com.almebex.rpc.NodeOperation.CRASH);}");
            }
        }
    }
}
