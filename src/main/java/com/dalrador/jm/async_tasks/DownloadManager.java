/*
 * Downloads remote files into paths relative to external storage. downloadFile copies the response
 * bytes unchanged; downloadImage decodes the response into a bitmap, creates the destination's
 * parent folders, re-encodes it in the given format and quality, and can also write a
 * width-resized copy prefixed thumbs_ beside it. The singleton instance holds no state; the work
 * is in static methods, and errors are printed rather than thrown.
 */
package com.dalrador.jm.async_tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dalrador.jm.network.UpdateManager;
import com.dalrador.jm.util.Functions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadManager
{
	private static DownloadManager _instance = null;

	private
	DownloadManager()
	{	
			
	}
	
    /**
     * Lazy singleton; synchronized so concurrent first calls create a single instance.
     */
    public static synchronized DownloadManager getInstance()
    {
		if(_instance == null)
		{	
			_instance = new DownloadManager();			
		}

		return _instance;    	
    }

	public static void
	 downloadFile(String src, String dest)
	 {
 		try
		{
			URL url = new URL(src);	
			try
			{
				URLConnection ucon = url.openConnection();                        
				InputStream is = ucon.getInputStream();	
				String path = Environment.getExternalStorageDirectory().toString();
		
				// dest is relative to external storage; its parent folders are not created here,
				// so they must already exist or opening the file fails and is reported through the
				// IOException handler.
				File file = new File(path, dest);	
	                OutputStream outStream = new FileOutputStream(file);
	                ucon.getContentLength();
	                byte[] buff = new byte[1024];
	
	                int len;
	                // Copies in 1024-byte chunks until read returns -1 at end of stream.
	                while ((len = is.read(buff)) > 0)
	                {
	                    outStream.write(buff, 0, len);
	                }
	
	                outStream.flush();
	                outStream.close();
	                is.close();
	  		}		
	 		catch (IOException e) 
	 		{
	 			System.out.println("Error processing File: " + src);
	 			e.printStackTrace();        
	 		}
 		} 
 		catch (MalformedURLException e1)
		{
 			System.out.println("Error processing File: " + src);
 			e1.printStackTrace();
		}	
	}	

	public static void 
	downloadImage(String src, String dest, Bitmap.CompressFormat format, int quality)
	{
		// Shorthand with no thumbnail.
		downloadImage(src, dest, format, quality, false, 0);		
	}	
	
	public static void
	downloadImage(String src, String dest, Bitmap.CompressFormat format, int quality, boolean thb, int thbWidth) 
	{

		Bitmap bitmap = null;
		try 
		{
			URL httpImageUrl = new URL(src);	
			
			try 
			{
	
				URLConnection con = httpImageUrl.openConnection();
				con.setRequestProperty("User-Agent", UpdateManager.userAgent);
				
				InputStream stream = con.getInputStream();
				
				BitmapFactory.Options opt = new BitmapFactory.Options();
				
				opt.inScaled = false;
				// Asks for RGB_565, two bytes per pixel with no alpha, and no scaling for screen
				// density.
				opt.inPreferredConfig = Bitmap.Config.RGB_565;					
				opt.inDither = false;
				opt.inJustDecodeBounds = false;
				opt.inPurgeable = true;				
				
				bitmap = BitmapFactory.decodeStream(stream, null, opt);
				stream.close();
				
				String path = Environment.getExternalStorageDirectory().toString();
				String[] externalDataDirPathArray = dest.split("/");				
				// Blanks the file name so the loop rebuilds only the folders: "a/b/c.png" gives
				// "a/b//", which File reads as a/b.
				externalDataDirPathArray[externalDataDirPathArray.length-1] = "";				
				String externalDataDirPath = "";
				
				for(int i=0; i<externalDataDirPathArray.length; i++)
				{
					externalDataDirPath += externalDataDirPathArray[i]+"/";
				}
				
				File f0 = new File(path, externalDataDirPath);
				f0.mkdirs();				
			
				File file = new File(path, dest);	
                OutputStream outStream = new FileOutputStream(file);
                
                // When decoding fails the bitmap is null, yet the destination file is still
                // created and left empty.
                if(bitmap != null)
                {       	
					bitmap.compress(format, quality, outStream);
                }

                outStream.flush();
                outStream.close();   
                
                if(thb)
                {
            	
        			// For "a/b/c.png" the thumbnail goes to a/b/thumbs_c.png, in the same format
        			// and quality as the full image.
        			File fileTemp = new File(file.getParent() + "/thumbs_"+ file.getName());
                	outStream = new FileOutputStream(fileTemp);

                	if(bitmap != null)
                	{       	
                		Bitmap resizedThumb = Functions.getResizedWidthBitmap(bitmap, thbWidth);
                        resizedThumb.compress(format, quality, outStream);                		
                	}

                    outStream.flush();
                    outStream.close();	
                }
			
			} 
			catch (IOException e)
			{
				e.printStackTrace();        	
			
			} 			
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			System.out.println("malformed url: "+src);
			System.out.println("malformed url: "+dest);
		}
	}
}
