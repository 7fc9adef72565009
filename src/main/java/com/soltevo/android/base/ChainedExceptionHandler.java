/*
 * Default uncaught-exception handler that BaseFragment installs in front of the handler it
 * replaces. Errors from threads whose names start with "AdWorker" are only logged. Every other
 * error goes on to the earlier handler.
 */
package com.soltevo.android.base;

class ChainedExceptionHandler implements Thread.UncaughtExceptionHandler {
    final BaseFragment fragment;
	private final Thread.UncaughtExceptionHandler defaultHandler;

    ChainedExceptionHandler(BaseFragment fragment, Thread.UncaughtExceptionHandler defaultHandler) {
        this.fragment = fragment;
        this.defaultHandler =  defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
    	// For these threads the earlier handler is never called, so their exceptions do not reach
    	// the app's crash handling.
    	if (thread.getName().startsWith("AdWorker")){
    		UiHelper.logDebug("ADMOB", "AdWorker thread thrown an exception."+throwable);
    	} else {
    		// If no handler existed before, the error is wrapped and rethrown instead.
    		if (defaultHandler!=null)
    			defaultHandler.uncaughtException(thread, throwable);
    		else
    			throw new RuntimeException("No default uncaught exception handler.", throwable);
    	}
        
    }
}
