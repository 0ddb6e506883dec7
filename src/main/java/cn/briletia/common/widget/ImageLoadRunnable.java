/*
 * Loads a view's image: run asks the view's BitmapCache for imageUrl with options, and on a hit
 * posts the view's showBitmapRunnable, carrying the bitmap, to the view's handler. On a miss it
 * detaches the view's callback from an older load task for a different URL and stores a new
 * ImageLoader task on the view. A null imageUrl does nothing, and exceptions are logged.
 */
package cn.briletia.common.widget;

import android.graphics.Bitmap;
import android.util.Log;

import cn.briletia.common.cache.BitmapCache;
import cn.briletia.common.cache.ImageLoader;
import cn.briletia.common.image.ImageOptions;

/**
 * Loads the image of a {@link BaseAsyncImageView}, taking it from the cache when possible.
 */
class ImageLoadRunnable implements Runnable {
	public String imageUrl;
	public ImageOptions options;
	
	final BaseAsyncImageView view;
	
	ImageLoadRunnable(BaseAsyncImageView view){
		this.view = view;
	}
	
	@Override
	public void run(){
		try{
			if (imageUrl != null){
				BitmapCache imageBuffer = view.getImageBuffer();
				Bitmap bitmap = imageBuffer.getBitmap(imageUrl,options);
				if (bitmap != null){
					view.showBitmapRunnable.bitmap = bitmap;
					view.handler.post(view.showBitmapRunnable);
				}
				else{
					if (view.loadTask != null 
							&& !(imageUrl.equals(view.loadTask.getUrl())))
						view.loadTask.removeCallback(view.loadCallback);
					view.loadTask = ImageLoader.load(view.getContext(),view.imageSource,imageBuffer,view.loadCallback);
				}
			}
		}
		catch(Exception e){
			Log.e("BaseAsyncImageView","",e);
		}
	}
}
