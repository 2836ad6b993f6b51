/*
 * Reports whether external storage is mounted and has room, and deletes file trees. getStoragePath
 * yields the external storage directory's path only when the state is mounted, and an empty string
 * otherwise; isSdCardAvailable and hasFreeSpace read that empty string as "unavailable". Both
 * return false on any exception.
 */
package com.leo.biubiu.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageUtils {
	
	/**
	 * Children are deleted before their directory, since a directory must be empty to be removed;
	 * a null listing skips straight to deleting the directory.
	 */
	public static void deleteRecursively(File file){
		if (file.exists()) {
			if (file.isDirectory()) {
				File files[] = file.listFiles();
				if(files!=null)
					for (File f: files)
						deleteRecursively(f);
				file.delete();
			} else {
				file.delete();
			}
		}
	}
	
	public static boolean isSdCardAvailable(){
		boolean available = false;
		try{
			available = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
			if (available){
				if (getStoragePath().equals("") || getStoragePath() == ""){
					available = false;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			available = false;
		}
		
		return available;
	}
	
	public static boolean hasFreeSpace(long requiredSpace){
		boolean result;
		result = false;
		try{
			 String path = getStoragePath();
			 if (!path.equals("")){
				 StatFs stat = new StatFs(path);
				 long blockSize = stat.getBlockSize();
				 long availableBlocks = stat.getAvailableBlocks();
				 long freeSpace = availableBlocks * blockSize;
				 // compare in megabytes, keeping a 10 MB reserve
				 requiredSpace = requiredSpace / 1024 / 1024;
				 // Integer division truncates, so with 50 MB required and 60 MB free, freeSpace
				 // becomes 60 - 10 = 50, and 50 > 50 returns false.
				 freeSpace = freeSpace / 1024 / 1024 - 10;
				 if (freeSpace > requiredSpace)
				 {
					 result = true;
				 }
			 }
		} catch (Exception e){
			result = false;
		}
		
		return result;
	}
	
	private static String getStoragePath(){
		boolean externalAvailable = (!Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_REMOVED));
		boolean externalMounted = (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED));
		return externalAvailable && externalMounted ? 
				Environment.getExternalStorageDirectory().getAbsolutePath() : "";
	}
	
}
