package com.soltevo.android.base;

import android.widget.ImageView;

import java.util.Stack;

/**
 * Pending QueuedImage requests, shared with ImageLoaderThread, which pops from the top of the
 * stack.
 */
class ImageRequestQueue {
	final ImageLoader loader;
	Stack requests;

	ImageRequestQueue(final ImageLoader loader) {
		this.loader = loader;
		requests = new Stack();
	}

    /**
	 * Reasoning: If imageview reused, cancelPendingFor(image) tries to cancel
	 * old task.
	 */
	public void cancelPendingFor(ImageView image) {
		if (requests != null)
			for ( int i = 0; i < requests.size(); )
			{
				QueuedImage request = null;
				try 
				{
					request = (QueuedImage) requests.get(i);
				}
				catch (Exception e)
				{
					UiHelper.logError("ImageLoader", "Error while trying to clean image cache: " + e.toString());
				};
				if (request != null)
				{
					// Matches by view identity and removes every pending entry for that view. The
					// index is not advanced after a removal because later elements shift down into
					// it.
					if (request.view == image) {
						// If view found, we remove it and stay on the same index
						try {
							requests.remove(i);
						} catch (Exception e) {
							UiHelper.logError("ImageLoader","Error while cleaning image cache: "+e.toString());
							;
						}
						;

					}
					else i++;
				}
				else i++;
			}
	}
}
