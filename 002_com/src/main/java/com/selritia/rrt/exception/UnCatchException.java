/*
 * Checked exception used to wrap an uncaught failure; its four constructors pass message and cause
 * straight through to Exception.
 */
package com.selritia.rrt.exception;

/**
 * 当遇到未捕捉到的异常的时候 包装成UnCatchException异常抛出
 *
 */
public class UnCatchException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public UnCatchException() {
    }

    public UnCatchException(String detailMessage) {
        super(detailMessage);
    }

    public UnCatchException(Throwable throwable) {
        super(throwable);
    }

    public UnCatchException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
