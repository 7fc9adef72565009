package com.soltevo.android.base;

import android.graphics.Bitmap;

/**
 * Worker loop that takes requests from loader.queue.requests and reuses or builds a bitmap for
 * each path. It caches the result and hands it to the UI thread through loader.handler, but only
 * if the view still shows that path.
 */
class ImageLoaderThread extends Thread
{
	final ImageLoader loader;

	ImageLoaderThread(final ImageLoader loader) {
		super();
		this.loader = loader;
	}

	@Override
	public void run()
{
	try
	{
		while (true)
		{
			/// thread waits until there are any
			/// images to load in the queue

			synchronized (loader.queue.requests)
			{
				// The emptiness test is made under the same lock that enqueue pushes and
				// notifies under, so a request cannot arrive between the test and the wait.
				// wait() releases the lock on requests until something calls notify on the
				// same object. It can throw InterruptedException, which leaves the loop
				// through the outer catch.
				if (loader.queue.requests.size() == 0)
					loader.queue.requests.wait();
			}

			if (loader.queue.requests.size() != 0)
			{
				QueuedImage request;

				// Stack.pop takes the newest request, so the most recently requested images load
				// first.
				synchronized (loader.queue.requests)
				{
					// The request may have been cancelled since the test above.
					if (loader.queue.requests.size() == 0)
						continue;
					/// get last image from list
					request = (QueuedImage) loader.queue.requests
							.pop();
				}


				Bitmap bmp = null;
				if (loader.bitmapCache.containsKey(request.path))
				{
					bmp = (Bitmap) loader.bitmapCache.get(request.path);
				}
				else
				{
					if (loader.showThumbnails && (FileUtils.isVideoFile(request.path)
							|| FileUtils.isImageFile(request.path))
							&& !loader.enabledFlag
							&& !request.path.startsWith("http"))
					{
						bmp = ImageLoader.getThumbnail(request.path,
								loader.showThumbnails,loader.context);
						// A missing thumbnail falls back to the file icon, so the view still gets
						// an image.
						if (bmp == null)
							bmp = loader.getFileIcon(request.path);

					}
					else if (!loader.mimeIcons || request.path.startsWith("http"))
					{
						if (request.path.startsWith("http")) // web url
						{
							try
							{
								bmp = loader
										.downloadBitmap(request.path);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							finally
							{
								if (bmp == null)
									bmp = loader.getFileIcon(request.path);
							}
						}
						else
						// video or image
						{
							bmp = ImageLoader.getThumbnail(request.path,
									loader.showThumbnails, loader.context);
							if (bmp == null)
								bmp = loader.getFileIcon(request.path);
						}
					}
					else
						bmp = loader.getFileIcon(request.path);
				}

				// The fallback icon is cached too, so later requests for the same path skip the
				// thumbnail or download work.
				loader.bitmapCache.put(request.path, bmp);
				UiHelper.logDebug(
						"ImageLoader", "Adding to cache: " + request.path);

				String tag = (String) request.view.getTag();


				// If the view's url has't changed, load the image
				if (tag.equals(request.path))
				{
					BitmapUpdater bmpUpdater = new BitmapUpdater(loader,
							bmp, request.view, request.path);
					loader.handler.post(bmpUpdater);
				}

			}

			// interrupted() clears the flag; it is checked once per pass, after a request is
			// handled.
			if (Thread.interrupted())
			{
				break;
			}
		}
	}
	catch (InterruptedException e)
	{
		e.printStackTrace();
	}

}

}
