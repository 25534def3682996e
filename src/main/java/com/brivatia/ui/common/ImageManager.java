package com.brivatia.ui.common;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.ImageContainerInterface;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Loads contact pictures in one background task and pushes them to the views waiting for them.
 * Lookups depend on the contacts' equals and hashCode.
 */
public class ImageManager {

	private static ImageManager instance = null;

	OnDetachedFromWindowListener listener = new OnDetachedFromWindowListener() {

		@Override
		public void OnDetachedFromWindow(ImageContainerInterface contact) {
			BDLogger.getLogger().debug(
					"ImageManager, Detach View: " + contact.toString() + "ID:"
							+ contact.hashCode());
		}
	};

	/**
	 * Largest number of contacts kept queued; their bitmaps stay cached until evicted.
	 */
	private final int QUEUE_SIZE = ApplicationContext.getIntstance()
			.getSettingsManager().getImageManagerCacheSize();

	private ConcurrentLinkedQueue<ImageContainerInterface> queue = new ConcurrentLinkedQueue<ImageContainerInterface>();
	private HashMap<ImageContainerInterface, UpdateableImageViewInterface> viewsToUpdate = new HashMap<ImageContainerInterface, UpdateableImageViewInterface>();

	public static ImageManager getInstance(){
		if (instance == null) {
			instance = new ImageManager();
		}

		return instance;
	}

	private ImageManager() {

	}

	public interface OnDetachedFromWindowListener {
		void OnDetachedFromWindow(ImageContainerInterface contact);
	}

	private AsyncLoadImages asyncLoadImages = null;

	private class AsyncLoadImages extends
			AsyncTask<Void, ImageContainerInterface, Void> {

		private ConcurrentLinkedQueue<ImageContainerInterface> queue;
		private ContentResolver resolver;

		public AsyncLoadImages(
				ContentResolver resolver,
				ConcurrentLinkedQueue<ImageContainerInterface> queue) {
			updateQueue(resolver, queue);
		}

		// Hands a snapshot of the queue to the running task, under the manager's lock like the
		// task's own take, so a snapshot is never lost or taken before it is filled
		public void updateQueue(ContentResolver resolver,
				ConcurrentLinkedQueue<ImageContainerInterface> queue) {
			this.resolver = resolver;
			this.queue = new ConcurrentLinkedQueue<ImageContainerInterface>();
			this.queue.addAll(queue);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The loop ends once no new queue arrived while the last batch was loading. The task is
			// then cleared under the same lock, so the next loadImage starts a fresh one.
			while (true) {
				ConcurrentLinkedQueue<ImageContainerInterface> queue;
				synchronized (ImageManager.this) {
					queue = this.queue;
					this.queue = null;
					if (queue == null) {
						asyncLoadImages = null;
						break;
					}
				}
				BDLogger.getLogger().debug("ImageManager, New queue: " + queue.toString());
				for (ImageContainerInterface cont : queue) {
					// Contacts that already hold a bitmap skip loading but are still published so
					// their view refreshes.
					if (cont.getPic() == null) {

						try {
							String url = cont.getPicUrl();
							BDLogger.getLogger().debug("ImageManager, Trying to load (" + cont + "): " + url);
							if (url.startsWith("content://")) {
								Uri contactUri = Uri.parse(url);
								InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
										resolver, contactUri);
								if (input != null) {
									Bitmap map = BitmapFactory
											.decodeStream(input);
									input.close();
									cont.setPic(map);
								} else {
									BDLogger.getLogger().debug("ImageManager, INPUT NULL");
									// Skips publishing, so the view keeps its current image.
									continue;
								}
							} else {
								URL imgURL = new URL(cont.getPicUrl());
								HttpURLConnection connection = (HttpURLConnection) imgURL
										.openConnection();
								// Released on the error paths too.
								try (InputStream is = connection.getInputStream()) {
									cont.setPic(BitmapFactory.decodeStream(is));
								} finally {
									connection.disconnect();
								}
							}
							BDLogger.getLogger().debug("ImageManager, Loaded: " + cont.toString());

						} catch (Exception e) {
							BDLogger.getLogger().error(e);
						}
					}

					publishProgress(cont);
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(ImageContainerInterface... values) {
			if (values[0].getPic() != null) {
				UpdateableImageViewInterface view = viewsToUpdate
						.get(values[0]);
				if (view != null)
					view.updateImage(values[0].getPic());
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			// The task was cleared when its loop ended, under the manager's lock.
			super.onPostExecute(result);
		}

	}

	public synchronized void loadImage(ContentResolver resolver,
			ImageContainerInterface contact, UpdateableImageViewInterface view) {

		view.setOnDetachedFromWindow(listener);
		viewsToUpdate.put(contact, view);

		// At capacity the oldest contact is evicted: its bitmap is dropped and its view no longer
		// updated. A contact already queued takes no new room, so nothing is evicted for it.
		if (queue.size() == QUEUE_SIZE && !queue.contains(contact)) {
			ImageContainerInterface removedContact = queue.poll();
			removedContact.setPic(null);
			viewsToUpdate.remove(removedContact);
			BDLogger.getLogger().debug(
					"ImageManager, QUEUE FULL Removed: "
							+ removedContact.toString() + "; " + queue);

		}

		// A contact already queued is moved to the tail, making it the last to be evicted.
		if (queue.contains(contact)) {
			BDLogger.getLogger().debug(
					"ImageManager, Updated: " + contact.toString() + "ID: "
							+ contact.hashCode());
			queue.remove(contact);

		} else
			BDLogger.getLogger().debug("ImageManager, Added: " + contact.toString());
		queue.add(contact);

		// Only one task runs at a time; a running task is given a new snapshot instead.
		if (asyncLoadImages == null) {
			asyncLoadImages = new AsyncLoadImages(resolver, queue);
			asyncLoadImages.execute();

		} else
			asyncLoadImages.updateQueue(resolver, queue);
	}

}
