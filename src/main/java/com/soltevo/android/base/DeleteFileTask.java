/*
 * Runnable that deletes one regular file by path on whatever thread runs it, logging the attempt
 * and its result. Missing paths and directories are skipped silently, and exceptions are logged
 * rather than thrown.
 */
package com.soltevo.android.base;

import java.io.File;

class DeleteFileTask implements Runnable{
	
	private final String path;
	DeleteFileTask(String path){
		this.path = path;
	}
	public void run(){
		try {
			File file = new File(path);
			if(file.exists() && !file.isDirectory()) {
				UiHelper.logDebug("FileUtils", "Attempt to Delete file: "+ file.getPath());
				try {
					// A NoSuchMethodError from setWritable is swallowed so that the delete below
					// still runs.
					file.setWritable(true);
				}
				catch(NoSuchMethodError ex) {
				}
				if(file.delete()) {
					UiHelper.logDebug("FileUtils", "Delete file Success: "+ file.getPath());
				}
				else{
					UiHelper.logDebug("FileUtils", "Delete file Failure: "+ file.getPath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
        	UiHelper.logDebug("FileUtils", "Delete Thread Exception: "+ e.getMessage());
		}
	}

}
