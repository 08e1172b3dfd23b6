package com.selnorio.jswing.common;

/**
 * Checked exception for this package; each constructor passes its message and cause unchanged to
 * Exception.
 */
public class JSwingException extends java.lang.Exception {

    /**
     * Creates a new instance of <code>JSwingException</code> without detail message.
     */
    public JSwingException() {
    }

    /**
     * Constructs an instance of <code>JSwingException</code> with the specified detail message.
     *
     * @param msg the detail message.
     */
    public JSwingException(String msg) {
        super(msg);
    }
    public JSwingException(String msg, Throwable e) {
        super(msg,e);
    }
    public JSwingException(Throwable msg) {
        super(msg);
    }

}
