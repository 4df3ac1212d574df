/*
 * Singleton that holds photo lists by category and manages their files under the app's external
 * data folder. Construction loads two categories: each list comes from a category JSON file
 * younger than a week, or else from the server through OkHttp, whose response is written to that
 * file and parsed into Photo entries added on the main thread. Full images are stored in a photos
 * folder and thumbnails in photos-thumb, and lookups fall back to a photos folder in the app
 * assets. getThumbnail decodes a cached thumbnail, builds one from a stored full image, or starts
 * a Picasso load.
 */
package com.talvetor.photo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.talvetor.util.BitmapUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoManager {

	/**
	 * Created on the first getInstance call and keeps the Context from that call for its lifetime.
	 */
	private static PhotoManager instance;
	/**
	 * Static, so the lists outlive any single caller; each value is a LinkedList created in
	 * loadPhotos.
	 */
	private static Map<String, List<Photo>> photosByCategory = new HashMap<String, List<Photo>>();
	
	public static PhotoManager getInstance(Context context) {
		if (instance == null) {
			instance = new PhotoManager(context);
		}
		return instance;
	}

	private Context context;
	private ImageView imageView;

	private PhotoManager(Context context) {
		this.context = context;
		// Off-screen view used only as the Picasso target in getThumbnail.
		imageView = new ImageView(context);

		loadPhotos("travel");
		loadPhotos("nature");
	}
	
	/**
	 * The photo server address, a default preference ("photo_server") so runs and tests can point
	 * it at another server.
	 */
	private String getServerUrl() {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("photo_server", "http://backgrounds.example/bg/");
	}

	public interface PhotoListener {

	}

	/**
	 * Tries a stored thumbnail first, then builds one from a stored full image, and otherwise
	 * starts a remote load and returns null; it also returns null when external storage is
	 * unavailable.
	 */
	public Bitmap getThumbnail(Photo item, PhotoListener listener){
		if (BitmapUtils.isExternalStorageAvailable()) {
			final File baseFolder = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Android" + File.separator + "data" + File.separator
					+ context.getPackageName() + File.separator + "photos-thumb");
			if (!baseFolder.exists()) {
				baseFolder.mkdirs();
			}

			String thumbFileName = item.getThumbUrl();
			// The name keeps its leading slash and drops any query, e.g. ".../thumb/a%20b.jpg?x"
			// gives "/a%20b.jpg", which File still resolves inside the base folder.
			thumbFileName = thumbFileName.substring(thumbFileName.lastIndexOf("/"));
			if(thumbFileName.contains("?"))
				thumbFileName = thumbFileName.substring(0,thumbFileName.indexOf("?"));

			final File file = new File(baseFolder, thumbFileName);
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inDither = false;

			if (file.exists()) {
				try {
					// On OutOfMemoryError it collects garbage and retries, then retries with a
					// sample size of 3 to decode a smaller image, and returns null if that also
					// fails.
					return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				} catch (OutOfMemoryError e) {
					System.gc();
					try {
						return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
					}
					catch (OutOfMemoryError ee) {
						System.gc();
						options.inSampleSize = 3;
						try {
							return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
						}
						catch (OutOfMemoryError eee) {

						}
					}
				}
			} else {
				String fullFileName = item.getFullUrl();
				fullFileName = fullFileName.substring(fullFileName.lastIndexOf("/"));
				// The full image is kept in the photos folder beside this one, as saveBitmapToPhotos
				// keeps it.
				final File fullFile = new File(new File(baseFolder.getParentFile(), "photos"), fullFileName);
					if (fullFile.exists()) {
						Bitmap b = BitmapFactory.decodeFile(fullFile.getAbsolutePath());
						// The full image is scaled down and written as the thumbnail, then decoded
						// back with the same options as a cached one.
						saveScaledBitmap(file, b);
						return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
					}

					// The result is not written to the thumbnail folder here, so the caller gets
					// null and loads the image itself.
					Picasso.with(context).load(item.getThumbUrl()).into(imageView);
				}
			}
			return null;
		}

	public String saveScaledBitmap(File file, Bitmap b) {
		// Width is fixed at 100 and height keeps the ratio with integer division, e.g. 400x300
		// becomes 100x75.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, 100, 100*b.getHeight()/b.getWidth(), false);
		try {
			OutputStream out = new FileOutputStream(file);
			// A ".png" name is written as PNG and any other name as JPEG, both at quality 100.
			if(file.getName().endsWith(".png")) {
				scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			else {
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			return null;
		}
		// Returns the written path, or null when the file could not be opened or written.
		return file.getAbsolutePath();
	}
		
	/**
	 * Names are expected with the leading slash produced by substring(lastIndexOf("/")), and any
	 * query is cut off first.
	 */
	public String saveBitmapToPhotos(String fileName, Bitmap b) {
		if(fileName.contains("?"))
			fileName = fileName.substring(0,fileName.indexOf("?"));

		if (BitmapUtils.isExternalStorageAvailable()) {
			final File baseFolder = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Android" + File.separator + "data" + File.separator
					+ context.getPackageName() + File.separator + "photos");
			if (!baseFolder.exists()) {
				baseFolder.mkdirs();
			}
			final File file = new File(baseFolder, fileName);
			return saveBitmap(file, b);
		}
		return null;
	}

	public String saveBitmap(File file, Bitmap b) {
		try {
			OutputStream out = new FileOutputStream(file);
			if(file.getName().endsWith(".png")) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			else {
				b.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			return null;
		}
		return file.getAbsolutePath();
	}
	
	/**
	 * Looks in the external photos folder first, then in assets, where "/a.jpg" becomes
	 * "photos/a.jpg"; returns null if neither decodes.
	 */
	public Bitmap loadBitmap(String fileName) {
		if(fileName.contains("?"))
			fileName = fileName.substring(0,fileName.indexOf("?"));

		if (BitmapUtils.isExternalStorageAvailable()) {
			final File baseFolder = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Android" + File.separator + "data" + File.separator
					+ context.getPackageName() + File.separator + "photos");

			File file = new File(baseFolder, fileName);
			if(file.exists()) {
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		}

		AssetManager assetManager = context.getAssets();
		Bitmap b = null;
		try {
			InputStream inputStream = assetManager.open("photos" + fileName);
			b = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * Unlike loadBitmap the name is not stripped of a query, and an asset with the name also
	 * counts as available.
	 */
	public boolean isPhotoAvailable(String fileName) {
		if (BitmapUtils.isExternalStorageAvailable()) {
			final File baseFolder = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Android" + File.separator + "data" + File.separator
					+ context.getPackageName() + File.separator + "photos");
			File file = new File(baseFolder, fileName);
			if (file.exists()) {
				return true;
			}
		}
			
		AssetManager assetManager = context.getAssets();
		try {
			InputStream inputStream = assetManager.open("photos" + fileName);
			inputStream.close();
			return true;
		} catch (IOException e) {
		}
		return false;
	}

	/**
	 * Returns null for a category never loaded, and a fetched list may still be filling when it is
	 * returned.
	 */
	public List<Photo> getPhotos(String category) {
		return photosByCategory.get(category);
	}

	/**
	 * The list is filled asynchronously from the response callback, on the UI thread, not before
	 * this method returns.
	 */
	private void fetchPhotos(final String category) {
		// loadPhotos puts the list in the map before calling this, so the captured list is the one
		// getPhotos returns.
		final List<Photo> photos = photosByCategory.get(category);
		AsyncTask<Void, Void, File> task = new AsyncTask<Void, Void, File>() {

			@Override
			protected File doInBackground(Void... params) {
				URL url = null;
				try {
					// The current time is appended as a query, so each request address differs,
					// e.g. "travel.php?" followed by the milliseconds.
					url = new URL(getServerUrl() + category + ".php?" + System.currentTimeMillis());
					Log.d("PhotoManager", "url=" + url);

					try {
						OkHttpClient client = new OkHttpClient();
						Request request = new Request.Builder()
								.url(url)
								.build();

						// enqueue runs the call on OkHttp's own threads, so doInBackground returns
						// null at once and the callbacks arrive later.
						client.newCall(request).enqueue(new Callback() {
							@Override
							public void onFailure(Call call, IOException e) {
								e.printStackTrace();
								Log.d("PhotoManager","onFailure ", e);
							}

							@Override
							public void onResponse(Call call, Response response) throws IOException {
								String jsonStr = response.body().string();
								Log.d("PhotoManager", "jsonStr=" + jsonStr);

								if (BitmapUtils.isExternalStorageAvailable()) {
									final File baseFolder = new File(Environment.getExternalStorageDirectory()
											+ File.separator + "Android" + File.separator + "data" + File.separator
											+ context.getPackageName());
									final File file = new File(baseFolder, category + ".json");
									baseFolder.mkdirs();
									// Overwrites the category file; its modification time is what
									// the one-week check in loadPhotos compares.
									BufferedWriter bw = new BufferedWriter(new FileWriter(file));
									bw.write(jsonStr);
									bw.close();
								}

								try {
									JSONArray array = new JSONArray(jsonStr);
									if (array != null) {
										for (int i = 0; i < array.length(); i++) {
											Log.d("PhotoManager", "file=" + array.getString(i));
											try {
												JSONObject object = array.getJSONObject(i);
												String file = object.getString("file");
												String dateStr = object.getString("date");
												Date date;
												synchronized (dateFormat) {
													date = dateFormat.parse(dateStr);
												}

												// URLEncoder turns spaces into "+", so they are
												// replaced with "%20": "my pic.jpg" becomes
												// ".../my%20pic.jpg".
												String fullUrl = getServerUrl() + category + "/" + URLEncoder.encode(file, "UTF-8").replace("+", "%20");
												String thumbUrl = getServerUrl() + category + "/thumb/" + URLEncoder.encode(file, "UTF-8").replace("+", "%20");

												Photo photo = new Photo();
												photo.setFullUrl(fullUrl);
												photo.setThumbUrl(thumbUrl);
												photo.setBundled(false);
                                                photo.setDate(date);
												// The availability check uses the encoded last
												// segment with its leading slash, e.g.
												// "/my%20pic.jpg".
												photo.setExists(isPhotoAvailable(photo.getFullUrl().substring(photo.getFullUrl().lastIndexOf("/"))));
												// Added on the UI thread, which reads the
												// same list.
												new Handler(Looper.getMainLooper()).post(new Runnable() {
													@Override
													public void run() {
														photos.add(photo);
													}
												});
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						});

					} catch(Exception e) {
						e.printStackTrace();
						Log.e("PhotoManager", "Error converting result " + e.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.w("PhotoManager", "url=" + url, e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(File file) {
				super.onPostExecute(file);

			}

		};
		task.execute();
	}

    /**
     * Entries whose date does not match this pattern are skipped. Parsed under a lock on itself,
     * as the category lists may answer on two threads at once.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private List<Photo> loadPhotos(String category) {
		List<Photo> photos = photosByCategory.get(category);
		// An existing non-empty list is returned as is; a missing or empty one is replaced by a
		// new list.
		if (photos == null || photos.isEmpty()) {
			photos = new LinkedList<Photo>();
			// Stored before any loading so a fetch adds into the list already in the map.
			photosByCategory.put(category, photos);

			if (BitmapUtils.isExternalStorageAvailable()) {

				final File baseFolder = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Android" + File.separator + "data" + File.separator
						+ context.getPackageName());
				final File file = new File(baseFolder, category + ".json");

				Log.d("PhotoManager","file=" + file.getAbsolutePath() + ":" + file.exists());
				// Use the cached list if it is less than a week old, otherwise fetch it again
				if(file.exists() && file.lastModified() > System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS) {
					FileInputStream in = null;
					try {
						in = new FileInputStream(file);
						FileChannel fc = in.getChannel();
						// The whole file is mapped and decoded with the default charset, the same
						// charset FileWriter used when writing it.
						MappedByteBuffer buffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
						String jsonStr = Charset.defaultCharset().decode(buffer).toString();

						JSONArray array = new JSONArray(jsonStr);
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								Log.d("PhotoManager", "file=" + array.getString(i));
								try {
									JSONObject object = array.getJSONObject(i);
									String filename = object.getString("file");
									String dateStr = object.getString("date");
                                    Date date;
                                    synchronized (dateFormat) {
                                        date = dateFormat.parse(dateStr);
                                    }

									String fullUrl = getServerUrl() + category + "/" + URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
									String thumbUrl = getServerUrl() + category + "/thumb/" + URLEncoder.encode(filename, "UTF-8").replace("+", "%20");

									Photo photo = new Photo();
									photo.setFullUrl(fullUrl);
									photo.setThumbUrl(thumbUrl);
									photo.setBundled(false);
                                    photo.setDate(date);
									photo.setExists(isPhotoAvailable(photo.getFullUrl().substring(photo.getFullUrl().lastIndexOf("/"))));
									// Entries from the file are added synchronously, so this list
									// is complete when the method returns.
									photos.add(photo);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				else {
					fetchPhotos(category);
				}
			} else {
				// Without external storage the response is parsed but not written to a file, so
				// every new load fetches again.
				fetchPhotos(category);
			}
		}
		// After a fetch is started the returned list is still empty and fills on the main thread
		// later.
		return photos;
	}

	
}
