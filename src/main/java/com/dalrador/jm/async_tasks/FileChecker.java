/*
 * Tracks which images are missing on external storage and builds the download list for
 * DownloaderTask. State is static: the server URLs, the pending PageFile list and the application
 * context are set by the first constructor call, so getInstance must run before checkAllFiles,
 * getMissingImageList or getTotalFiles touch the list. The two private scanners walk a database
 * table, create a folder per row id, and queue any missing file with an allowed image extension.
 */
package com.dalrador.jm.async_tasks;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.dalrador.jm.R;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.network.UpdateManager;
import com.dalrador.jm.util.DebugMode;

import java.io.File;
import java.util.ArrayList;

public class FileChecker
{
	private static FileChecker _instance = null;

	public static final String evento_foto_dir = "/eventoFoto/";
	
	private static String ROOT_URL;
	private static String EVENTO_FOTO_URL;
	
	private static ArrayList<PageFile> imageFiles;

	private static Context mContext;
	
	/**
	 * One pending download: the remote src, the dest path relative to external storage and the
	 * owning row id.
	 */
	public static class
	PageFile
	{
		public int page_id;
		public String src;
		public String dest;

		public
		PageFile(int id, String s, String d)
		{
			page_id = id;
			src = s;
			dest = d;
		}
	}

	public
	FileChecker(Context context)
	{
		ROOT_URL = UpdateManager.GetServerFullUrl(context, R.string.file_sufix_url);		
		EVENTO_FOTO_URL = ROOT_URL + evento_foto_dir;
				
		// Keeps the application context, so the static field does not hold the Activity passed in.
		mContext = context.getApplicationContext();
		
		imageFiles = new ArrayList<PageFile>();
	}
	
    public static synchronized FileChecker
    getInstance(Context context)
    {
		if(_instance == null)
		{	
			_instance = new FileChecker(context);
		}

		return _instance;    	
    }

	public static boolean
	checkAllFiles()
	{
		// Empties the pending list and reports true, so callers see every file as present and the
		// list stays empty.
		imageFiles.clear();
		
		return true;
	}
	
	//returns list of files to download
	public static ArrayList<PageFile>
	getMissingImageList()
	{
		return imageFiles;
	}

	//return the total of files to download
	public static int
	getTotalFiles()
	{
		return imageFiles.size();
	}
	
	//used if we have an URL that receives only the ID of the file (with no extension) and fetches it on the server
	private static boolean 
	getImagesUsingAPI(String mediaType, String dbTableName, String dbCol, String url)
	{		
		
		Cursor cursor = Database.getData(dbTableName);
		cursor.moveToFirst();	
		
		int id;
		String filename;
		String filepath;
		boolean complete = true;
	
		while (!cursor.isAfterLast())
		{
			id = cursor.getInt(cursor.getColumnIndex( "_id" ));
			filename = cursor.getString(cursor.getColumnIndex( dbCol ));	
			
			// With mediaType "/eventoFoto/" and id 7, a row's file a.png maps to
			// Android/data/<package>/eventoFoto/7/a.png.
			filepath = "Android/data/"+ mContext.getPackageName() + mediaType + id +"/" + filename;
			
			makeDirs(Environment.getExternalStorageDirectory(), "Android/data/"+ mContext.getPackageName() + mediaType + "/" + id);			

			if(!checkFile(Environment.getExternalStorageDirectory(), filepath))
			{
				// Empty names are skipped silently; names whose extension, matched
				// case-insensitively, is not png, jpg, jpeg or gif are only logged.
				if(!filename.equals(""))
				{
					if(filename.toLowerCase().endsWith(".png") || filename.toLowerCase().endsWith(".jpg") || filename.toLowerCase().endsWith(".jpeg") || filename.toLowerCase().endsWith(".gif"))
					{
						// This endpoint takes just the row id, so row 7 is fetched from the given
						// url with 7 appended.
						String fileUrl = url + id ;
						imageFiles.add(new PageFile(id, fileUrl, filepath));
					 	
						complete = false;
					}
					else{

						DebugMode.log("getImagesUsingAPI warning: Image '"+filename+"' could not be downloaded because the file extension isn't allowed. Directory: " + mediaType);
					}								
				}
			}
			
			cursor.moveToNext();
		}

		cursor.close();

		// True only when no file was queued during this scan.
		return complete;
	}
	
	//used when the database holds the full URL of each file
	private static boolean 
	getImagesUsingFullPath(String mediaType, String dbTableName, String dbCol, String dbColFullPath)
	{		
		Cursor cursor = Database.getData(dbTableName);
		cursor.moveToFirst();	
		
		int id;
		String filename;
		String srcPath;
		String filepath;
		boolean complete = true;
		
		while (!cursor.isAfterLast()) 
		{
			id = cursor.getInt(cursor.getColumnIndex( "_id" ));
			filename = cursor.getString(cursor.getColumnIndex( dbCol ));			
			srcPath = cursor.getString(cursor.getColumnIndex( dbColFullPath ));	
			
			filepath = "Android/data/"+ mContext.getPackageName() + mediaType + id +"/" + filename;
			
			makeDirs(Environment.getExternalStorageDirectory(), "Android/data/"+ mContext.getPackageName() + mediaType + "/" + id);	
			
			if(!checkFile(Environment.getExternalStorageDirectory(), filepath))
			{
				if(!filename.equals(""))
				{
					if(filename.toLowerCase().endsWith(".png") || filename.toLowerCase().endsWith(".jpg") || filename.toLowerCase().endsWith(".jpeg") || filename.toLowerCase().endsWith(".gif"))
					{
						// Here the source URL comes from the row's own full-path column instead of
						// being built from the id.
						imageFiles.add(new PageFile(id, srcPath, filepath));
					 	
						complete = false;
					}
					else{

						DebugMode.log("getImagesUsingFullPath warning: Image '"+filename+"' could not be downloaded because the file extension isn't allowed. Directory: " + mediaType);
					}								
				}
			}
			
			cursor.moveToNext();
		}

		cursor.close();

		return complete;
	}

	public static boolean
	checkFile(File base, String fn)
	{
		File file = new File(base, fn);

		// True when the file exists under base.
		return file.exists() || fn == null;
	}

	public static void
	makeDirs(File base, String dir)
	{
		File f = new File(base, dir);

		// mkdirs creates any missing parents too; its result is ignored.
		if(!f.exists())
		{
			f.mkdirs();
		}
	}
}
