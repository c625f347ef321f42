package com.gartevo.test;

public class B {

    public static void main(String args[]) throws InterruptedException {
        // The instances are unused, since every call is static.
        A a = new A();

        A.printh();
        A.changeh();

        A.printh();
        A.printh();

        Thread t1=new Thread(new Runnable() {
            @Override
            public void run() {
                A a2 =new A();
                // Adds c=d to the same map the main thread changed.
                A.changeh2();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                A.printh();
            }
        });
        t1.start();

        try {
            // The 3 s wait lets t1 finish before t2 starts.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Thread t2=new Thread(new Runnable() {
            @Override
            public void run() {
                A a2 =new A();
                // Puts the same key again, so the map stays unchanged.
                A.changeh2();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                A.printh();
            }
        });
        // There is no join; the JVM still waits for this non-daemon thread.
        t2.start();


    }
}
