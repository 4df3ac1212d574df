package com.talvetor.filters.processor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Базовый класс для обработки изображений
 * 
 */
public abstract class Processor {
 
	/** Имя процессора - ключ для поиска класса 
	 * и название для добавления в json-сериализатор */
	private String name;
	/** Параметры в json-формате */
	private String parameters;

	/**
	 * Десериализовать параметры в поля класса.
	 * Вызывается из тела {@link #fromJson}
	 */
	protected abstract void initParams();

	/**
	 * Загрузить процессор из json-текста.
	 * Формат текста:
	 * {"name":"contrast", "parameters":{"value":1.1}}
	 * @param json
	 * @return процессор
	 * @throws JSONException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public static Processor fromJson(String json) throws JSONException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		JSONObject jso = new JSONObject(json);
		// Имя процессора должно совпадать с именем класса, иначе ClassNotFoundException
		String name = jso.getString("name");
		// The parameters object is read as its JSON text and parsed again by initParams.
		String parameters = jso.getString("parameters");
		// Only the first letter is raised: "contrast" becomes Contrast and "snowEffect" becomes
		// SnowEffect, looked up in this package. An empty name throws.
		String className = name.substring(0, 1).toUpperCase() + name.substring(1);
		// The class needs a public no-argument constructor.
		Processor p = (Processor) Class.forName("com.talvetor.filters.processor." + className).newInstance();
		p.setName(name);
		p.setParameters(parameters);
		// initParams reads getParameters, so it must run after setParameters.
		p.initParams();
		return p;
	}
	
    /**
     * Упаковать компоненты цвета в одно число
     * @param a
     * @param r
     * @param g
     * @param b
     * @return цвет в виде одного числа
     * на входе 4 цвета, выходное значение - одно число
     */
    public static int colorToRGB(int a, int r, int g, int b) {
    	// Components must be 0..255, because the addition is not masked and a larger value spills
    	// into the next byte. 255, 16, 32, 64 gives 0xFF102040, a negative int.
    	int colorToRGB = 0;
    	colorToRGB += a;
    	colorToRGB = colorToRGB << 8;
    	colorToRGB += r;
    	colorToRGB = colorToRGB << 8;
    	colorToRGB += g;
    	colorToRGB = colorToRGB << 8;
    	colorToRGB += b;
    	return colorToRGB;
    }
	
    /**
     * Инициировать процесс обработки
     * 
     * @param pixels изображение для обработки в виде массива пикселей
     * @param width ширина изображения
     * @param height высота изображения
     * @return обработанное изображение
     */
	public abstract int[] filter(int[] pixels, int width, int height);

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	@Override
	public String toString() {
		return "Processor [name=" + name + ", parameters=" + parameters + "]";
	}
	
}
