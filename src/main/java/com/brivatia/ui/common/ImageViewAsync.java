/*
 * ImageView that downloads a bitmap over HTTP on a background AsyncTask and shows it on the UI
 * thread once decoded. A failed download or decode is logged and leaves the current image
 * unchanged.
 */
package com.brivatia.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivatia.common.BDLogger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageViewAsync extends ImageView{
	
	public ImageViewAsync(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadIconAsync(String url){
		// Each call starts its own task, so when several run, the one that finishes last sets the
		// image.
		new AsyncLoadIcon().execute(url);
	}
	
	private class AsyncLoadIcon extends AsyncTask<String, Void, Bitmap>{

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap result = null;
			// Only params[0] is read; any further URLs passed to execute are ignored.
			for(int i = 0; i < 1; i++){
				try
		        {
		            URL imgURL = new URL(params[i]);
		            HttpURLConnection connection = (HttpURLConnection)imgURL.openConnection();
		            // Released on the error paths too.
		            try (InputStream is = connection.getInputStream()) {
		                // decodeStream yields null for undecodable data, which onPostExecute
		                // treats like a failed download.
		                result = BitmapFactory.decodeStream(is);
		            } finally {
		                connection.disconnect();
		            }
		        }
		        catch (Exception e)
		        {
		            BDLogger.getLogger().error(e);
		        }
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			BDLogger.getLogger().debug("Loaded image, result is " + (result != null));
			if(result != null){
				setImageBitmap(result);
			}
		}
		
	}
}
