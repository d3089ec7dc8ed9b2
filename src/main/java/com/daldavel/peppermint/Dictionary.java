/*
 * Turns URL strings into JSON-backed key/value maps of their query parameters: one parser
 * URL-decodes the pairs, and two raw splitters cut the URL at different separators. A
 * numeric-string check sits alongside them. Each static entry point builds a fresh Dictionary, so
 * calls share no state. Parameters lacking an '=' are dropped, and a repeated key keeps its last
 * value because put overwrites.
 */
package com.daldavel.peppermint;

import com.daldavel.peppermint.util.PeppermintLog;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Dictionary extends JSONObject {
    /**
     * Returns null when the URL has no query or an empty one, but an empty Dictionary when the
     * rewritten URL cannot be parsed, so callers must handle both. Every occurrence of the literal
     * c2shub is replaced with http before java.net.URL parses it.
     */
    public static Dictionary queryDictionary(String url) {
        String decodedUrl = url.replace("c2shub", "http");
        try {
            String query = new URL(decodedUrl).getQuery();
            return (query != null && query.length() != 0)? decodeUrl(query) : null;
        } catch (MalformedURLException e) {
            return new Dictionary();
        }
    }

    private static Dictionary decodeUrl(String query) {
        Dictionary params = new Dictionary();
        if (query != null) {
            String array[] = query.split("&");
            for (String parameter : array) {
                // Limit 2 keeps any later '=' inside the value: "a=1&b=x%3Dy=z&c" yields a=1 and
                // b=x=y=z, while c is skipped.
                String v[] = parameter.split("=", 2);

                if (v.length == 2) {
                    String key;
                    try {
                        key = URLDecoder.decode(v[0], "UTF-8");
                        String value;
                        try {
                            value = URLDecoder.decode(v[1], "UTF-8");
                            try {
                                params.put(key, value);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return params;
    }
    
    public static Dictionary queryDictionaryForHandleLoginScheme(String url) {
    	PeppermintLog.i("queryDictionaryForHandleLoginScheme");
    	Dictionary object = new Dictionary();
    	
        String array0[] = url.split("login\\?");
        if (array0.length == 2) {
            String array1[] = array0[1].split("&");
            for (String parameter : array1) {
            	String keyValue[] = parameter.split("=");
            	if (keyValue.length == 2) {
            		String key = null;
            		String value = null;
					try {
						key = keyValue[0];
						value = keyValue[1];
						object.put(key, value);
						PeppermintLog.i("queryDictionaryForHandleLoginScheme key : " + key + ", value : " + value);
					} catch (Exception e) {
						e.printStackTrace();
					}
            	}
            }
        }
        return object;
    }
    
    public static Dictionary queryDictionaryForAllScheme(String url) {
    	PeppermintLog.i("queryDictionaryForAllScheme");
    	Dictionary object = new Dictionary();
    	
        // A URL with more than one '?' splits into over two pieces and returns an empty
        // Dictionary.
        String array0[] = url.split("\\?");
        if (array0.length == 2) {
            String array1[] = array0[1].split("&");
            for (String parameter : array1) {
            	String keyValue[] = parameter.split("=");
            	if (keyValue.length == 2) {
            		String key = null;
            		String value = null;
					try {
						key = keyValue[0];
						value = keyValue[1];
						object.put(key, value);
						PeppermintLog.i("queryDictionaryForAllScheme key : " + key + ", value : " + value);
					} catch (Exception e) {
						e.printStackTrace();
					}
            	}
            }
        }
        return object;
    }
    
    /**
     * str must be non-null; "-12.5" and "42" match, while "+3", ".5" and "1." do not.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?"); // match a number with optional '-' and decimal.
    }
}
