/*
 * Holds shared string constants: three provider type identifiers and one service key, all public
 * and static.
 */
package com.solrara.location;

public class LocationConstant {
	
	public static final String TYPE_MAPBAR = "mapbar";
	
	public static final String TYPE_BAIDU = "baidu";
	
	public static final String TYPE_GOOGLE = "google";
	
	public static final String BAIDU_KEY = "YOUR_BAIDU_KEY";
}
