package com.talvetor.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.talvetor.filters.processor.Processor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Описывает фильтр для применения к изображению.
 * Фильтр состоит из набора Processor.
 * 
 */

public class Filter {

	/** Тег для логов */
	private static final String TAG = "Filter";
	/** Имя фильтра */
	private String identifier;
	/** Минимальная версия программы, позволяющая применить данный фильтр */
	private String minVersion;
	/** Имя файла */
	private String filename;
	/** Набор процессоров для работы с изображением */
	private List<Processor> processors = new ArrayList<Processor>();
	
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getMinVersion() {
		return minVersion;
	}
	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public List<Processor> getProcessors() {
		return processors;
	}
	public void setProcessors(List<Processor> processors) {
		this.processors = processors;
	}
	
	/**
	 * Применить фильтр к изображению
	 * @param src исходное изображение
	 * @return обработанное изображение
	 */
	public Bitmap apply(Bitmap src) {
		// The result is always ARGB_8888, whatever the source configuration, and has the source's
		// size.
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		int[] pixelsIn = new int[src.getWidth() * src.getHeight()];
		src.getPixels(pixelsIn, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		// With no processors, or when every one throws, the source pixels are written back
		// unchanged.
		int[] pixelsOut = pixelsIn;
		for (Processor p : processors) {
			try {
				// Each processor gets the previous one's output; a processor that throws is
				// skipped and the chain goes on with the last good array.
				pixelsOut = p.filter(pixelsOut, src.getWidth(), src.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// setPixels reads width*height values, so every processor must return an array at least
		// that long.
		result.setPixels(pixelsOut, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return result;
	}
	
	/**
	 * Применить фильтр к изображению
	 * @param src - массив пикселей
	 * @param w - ширина
	 * @param h - высота
	 * @return массив пикселей обработанного изображения
	 */
	public int[] apply(int[] src, int w, int h) {
		// With no processors this returns the very array passed in, not a copy.
		int[] pixelsOut = src;
		for (Processor p : processors) {
			try {
				pixelsOut = p.filter(pixelsOut, w, h);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pixelsOut;
	}
	
	/**
	 * Загрузить фильтр из json-текста.
	 * Формат фильтра:
	 * identifier - имя фильтра в системе
	 * minVersion - минимальная версия программы для данного фильтра
	 * processors - набор процессоров для обработки изображения
	 * @param json текст фильтра
	 * @param filename имя файла фильтра
	 * @return загруженный фильтр
	 */
	public static Filter fromJson(String json, String filename) {
		// Never returns null: on a parse failure the filter comes back with null name, version and
		// filename and no processors.
		Filter f = new Filter();
		try {
			JSONObject jso = new JSONObject(json);
			String identifier = jso.getString("identifier");
			String minVersion = jso.getString("minVersion");
			JSONArray ja = jso.getJSONArray("processors");
			// A processor that fails to load is logged and left out; the rest keep their order.
			for(int i = 0; i < ja.length(); i++ ) {
				try {
					Processor p = Processor.fromJson(ja.get(i).toString());
					f.getProcessors().add(p);
				} catch (Exception e) {
					Log.w(TAG, "Processor.fromJson " + filename, e);
				}
			}
			// Fields are set only after the loop, so a failure on a required key leaves all of
			// them null.
			f.setFilename(filename);
			f.setIdentifier(identifier);
			f.setMinVersion(minVersion);
		} catch (Exception e) {
			Log.w(TAG, "fromJson " + filename, e);
			e.printStackTrace();
		}
		return f;
	}
	
	/**
	 * Получить список фильтров, доступных в папке assets "effects"
	 * @return имена фильтров без расширения
	 */
	public static List<String> list(Context context) {
		List<String> result = new ArrayList<String>();
		try {
			for (String filterFile : context.getAssets().list("effects")) {
				// The name is cut at the last dot, so "a.b.json" gives "a.b".
				if (filterFile.endsWith(".json")) {
					// "camera.json" -> "camera"
					result.add(filterFile.substring(0, filterFile.lastIndexOf(".")));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Получить список фильтров, доступных в папке assets "effects"
	 * @return загруженные фильтры
	 */
	public static List<Filter> listFilters(Context context) {
		List<Filter> result = new ArrayList<Filter>();
		try {
			for (String filterFile : context.getAssets().list("effects")) {
				if (filterFile.endsWith(".json")) {
					// "camera.json" -> "camera"
					Filter f = loadTemplate(context, filterFile);
					// loadTemplate stored the full file name; here it is replaced by the name
					// without extension, unlike a direct loadTemplate call.
					f.setFilename(filterFile.substring(0, filterFile.lastIndexOf(".")));
					result.add(f);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 *	Считать файл и вернуть набор инструкций для обработки
	 * @param context контекст для доступа к assets
	 * @param filename - имя файла в assets/effects
	 * @return загруженный фильтр
	 */
	public static Filter loadTemplate(Context context, String filename) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {

			// Open the InputStream
			InputStream inputStream = context.getAssets().open("effects/" + filename);
			// Decodes with the platform default charset, UTF-8 on Android.
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			// readLine drops line breaks, so lines are joined directly; JSON needs no break
			// between tokens.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException ex) {
			// On a read failure whatever was read, possibly nothing, still goes to fromJson, which
			// then returns an empty filter.
			Log.w(TAG, "loadTemplate " + filename, ex);
			ex.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return fromJson(sb.toString(), filename);
	}

	@Override
	public String toString() {
		return "Filter [identifier=" + identifier + ", minVersion="
				+ minVersion + ", processors=" + processors + "]";
	}
	
}
