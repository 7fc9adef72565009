package com.soltevo.android.base;

import java.io.File;

class DeleteFileTask implements Runnable{
	
	private final String path;
	DeleteFileTask(String path){
		this.path = path;
	}
	/**
	 * Only regular files are deleted; missing paths and directories are skipped silently.
	 * NoSuchMethodError is ignored where setWritable is unavailable.
	 */
	public void run(){
		try {
			File dFile = new File(path);
			if(dFile.exists() && !dFile.isDirectory()) {
				UiHelper.logDebug("FileUtils", "Attempt to Delete file: "+ dFile.getPath());
				try {
					dFile.setWritable(true);
				}
				catch(NoSuchMethodError ex) {
				}
				if(dFile.delete()) {
					UiHelper.logDebug("FileUtils", "Delete file Success: "+ dFile.getPath());
				}
				else{
					UiHelper.logDebug("FileUtils", "Delete file Failure: "+ dFile.getPath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
        	UiHelper.logDebug("FileUtils", "Delete Thread Exception: "+ e.getMessage());
		}
	}

}
