package com.almebex;

/**
 * StackTrace
 * Used to detect the context
 */
public class StackTrace {

    /**
     * getContext
     * Gather and return the context information as a String.
     * @return the full stack context as a String.
     */
    public static String getContext() {
        StringBuilder sb = new StringBuilder();
        // The trace starts with getContext itself, and with contextContain when called through it.
        StackTraceElement[] stackElements = new Throwable().getStackTrace();
        if (stackElements != null) {
            for (int i = 0; i < stackElements.length; i++) {
                // Keeps only the simple class name, with no separators. For example
                // StackTrace.getContext then Foo.run gives "StackTracegetContextFoorun", so a
                // target can match across two frames.
                String[] classes = stackElements[i].getClassName().split("\\.");
                if (classes.length != 0)
                    sb.append(classes[classes.length - 1]);
                sb.append(stackElements[i].getMethodName());
            }
        }
        return sb.toString();
    }

    /**
     * Test if there is this string in the context
     * @param  target String to be determined if in the context.
     * @return boolean true if the target is in the context
     */
    public static boolean contextContain(String target) {
        return getContext().contains(target);
    }
}
