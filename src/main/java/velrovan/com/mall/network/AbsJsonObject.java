/*
 * Moves data between org.json JSONObject values and bean-style subclasses through reflection on
 * the runtime class. The JSONObject constructor walks every key, turns it into a setter name and
 * picks the setter's parameter type from the JSON value's type, trying fallbacks for numbers.
 * getJSONObject does the reverse by invoking each public get/is method and naming the key after
 * it. Subclasses must therefore expose public setX/getX pairs whose names match the JSON keys
 * except for the first letter's case.
 */
package velrovan.com.mall.network;

import android.os.Parcel;
import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbsJsonObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Taken from the runtime subclass so log lines name the concrete type; the Parcel constructor
	 * overwrites it.
	 */
	private String TAG = this.getClass().getSimpleName();

	public AbsJsonObject() {
	}

	/**
	 * Reads only one string, the tag, from the parcel.
	 */
	public AbsJsonObject(Parcel in) {
		this.TAG = in.readString();
	}

	@SuppressWarnings("rawtypes")
	public AbsJsonObject(JSONObject jobject) throws JSONException {
		String name = null;
		Object obj = null;
		// A missing setter or a failed call for one key is caught inside the loop and logged, so
		// the remaining keys are still applied.
		Iterator i = jobject.keys();
		while (i.hasNext()) {
			try {
				name = (String) i.next();
				obj = jobject.get(name);
				// org.json hands back JSON null as its NULL sentinel rather than Java null, so
				// such values reach the final else branch.
				if( obj == null ) continue;
				
				Method method = null;
				if(obj instanceof Boolean) {
					try {
						// getMethod finds only public methods, inherited ones included, and
						// matches parameter types exactly.
						method = this.getClass().getMethod("set"+toUppercase(name), boolean.class);
					} catch (NoSuchMethodException e) {
						method = this.getClass().getMethod("set"+toUppercase(name), Boolean.class);
					}
					method.invoke(this, obj);
				} else if(obj instanceof Long) {
					try {
						method = this.getClass().getMethod("set"+toUppercase(name), long.class);
					} catch (NoSuchMethodException e) {
						method = this.getClass().getMethod("set"+toUppercase(name), Long.class);
					}
					method.invoke(this, obj);	
				} else if(obj instanceof Integer) {
					try {
						method = this.getClass().getMethod("set"+toUppercase(name), int.class);
						method.invoke(this, obj);	
					} catch (NoSuchMethodException e) {
						try {
							method = this.getClass().getMethod("set"+toUppercase(name), Integer.class);
							method.invoke(this, obj);	
						} catch (NoSuchMethodException e1) {
							try {
								method = this.getClass().getMethod("set"+toUppercase(name), long.class);
								method.invoke(this, Long.valueOf( obj.toString() ) );	
							} catch (NoSuchMethodException e2) {
								try {
									method = this.getClass().getMethod("set"+toUppercase(name), Long.class);
									method.invoke(this, Long.valueOf( obj.toString() ) );	
								} catch (NoSuchMethodException e3) {
									try {
										method = this.getClass().getMethod("set"+toUppercase(name), float.class);
										method.invoke(this, Float.valueOf( obj.toString() ) );	
									} catch (NoSuchMethodException e4) {
										try {
											method = this.getClass().getMethod("set"+toUppercase(name), Float.class);
											method.invoke(this, Float.valueOf( obj.toString() ) );	
										} catch (NoSuchMethodException e5) {
											try {
												method = this.getClass().getMethod("set"+toUppercase(name), double.class);
												method.invoke(this, Double.valueOf( obj.toString() ) );	
											} catch (NoSuchMethodException e6) {
												method = this.getClass().getMethod("set"+toUppercase(name), Double.class);
												method.invoke(this, Double.valueOf( obj.toString() ) );	
											}
										}
									}
								}
							}
						}
					}
				} else if(obj instanceof Double) {
					try {
						method = this.getClass().getMethod("set"+toUppercase(name), double.class);
						method.invoke(this, obj);	
					} catch (NoSuchMethodException e) {
						try {
							method = this.getClass().getMethod("set"+toUppercase(name), Double.class);
							method.invoke(this, obj);	
						} catch (NoSuchMethodException e1) {
							try {
								method = this.getClass().getMethod("set"+toUppercase(name), float.class);
								method.invoke(this, Float.valueOf(String.valueOf(obj)));	
							} catch (NoSuchMethodException e2) {
								try {
									method = this.getClass().getMethod("set"+toUppercase(name), Float.class);
									method.invoke(this, Float.valueOf(String.valueOf(obj)));	
								} catch (NoSuchMethodException e3) {
									method = this.getClass().getMethod("set"+toUppercase(name), Integer.class);
									method.invoke(this, Integer.valueOf(String.valueOf(obj)));	
								}
							}
						}
					}
				} else if (obj instanceof String) {
					// A key named "class" is routed to setEclass instead of setClass.
					if( name.equals("class") ) {
						method = this.getClass().getMethod("setE"+name, String.class);
					} else {
						method = this.getClass().getMethod("set"+toUppercase(name), String.class);
					}
					method.invoke(this, obj);
				} else if (obj instanceof JSONArray) {
					// Elements are copied as they are, so nested objects remain JSONObject and are
					// not converted to subclasses.
					List<Object> list = new ArrayList<Object>();
					JSONArray jArray = (JSONArray) obj;
					for(int nIndex = 0 ; nIndex < jArray.length() ; nIndex++) {
						Object object = jArray.get(nIndex);
						list.add(object);
					}
					// The setter must declare ArrayList exactly; one that takes List is not found.
					method = this.getClass().getMethod("set"+toUppercase(name), ArrayList.class);
					method.invoke(this, list);
				} else if( obj instanceof JSONObject ) {
					method = this.getClass().getMethod("set"+toUppercase(name), JSONObject.class);
					method.invoke(this, obj);
				} else {
					// The null sentinel prints as "null" and is skipped quietly; any other
					// unhandled type is logged.
					if(!obj.toString().equals("null")) {
						Log.w(TAG, name + " : " + obj.toString() + " - UNKNOWN OBJECT");
					}
				}
			} catch (NoSuchMethodException ex) {
				Log.w(TAG, name + " : " + obj.toString() + " - NoSuchMethodException - " + obj.getClass().getName());
			} catch (IllegalArgumentException e) {
				Log.w(TAG, name + " : " + obj.toString() + " - IllegalArgumentException- " + e.getLocalizedMessage());
			} catch (IllegalAccessException e) {
				Log.w(TAG, name + " : " + obj.toString() + " - IllegalAccessException- " + e.getLocalizedMessage());
			} catch (InvocationTargetException e) {
				Log.w(TAG, name + " : " + obj.toString() + " - InvocationTargetException- " + e.getLocalizedMessage());
			}
		}
	}

	/**
	 * The try wraps the whole loop, so the first exception stops it and the JSONObject is returned
	 * with only the keys added so far.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public JSONObject getJSONObject() {
	
		JSONObject jobject = new JSONObject();
		
		String name = null;
		Object obj = null;

		try {
			Method[] methods = this.getClass().getMethods();
			
			for (Method method : methods) {
				name = method.getName();	
				String keyName = "";
				if(name.startsWith("get")) {
					// getClass would add a "class" entry and getJSONObject would recurse into
					// itself, so both are skipped.
					if("getClass".equals(name) || "getDeclaringClass".equals(name) || "getJSONObject".equals(name)) {
						continue;
					}
					// For example "getOrderCode" gives "OrderCode" and then "orderCode" after
					// lowercasing.
					keyName = name.substring(3); // 3 == "get".length();
				} else if(name.startsWith("is")){
					keyName = name.substring(2); // 2 == "is".length();
				} else {
					continue;
				}
	
				keyName = toLowercase(keyName);
				// Invoked with no arguments; a public get or is method that takes parameters
				// throws IllegalArgumentException here and ends the loop.
				obj = method.invoke(this, (Object[]) null);
	
				if( obj instanceof ArrayList) {
					JSONArray list = new JSONArray();
					ArrayList<Object> arrayList = (ArrayList<Object>) obj;
					for( int nIndex = 0 ; nIndex < arrayList.size() ; nIndex++ ) {
						Object item = arrayList.get(nIndex);
						// Elements that are AbsJsonObject are converted recursively, and all
						// others are put as they are.
						if(item instanceof AbsJsonObject) {
							list.put( ((AbsJsonObject) item).getJSONObject() );
						} else {
							list.put(item);
						}
					}	
					jobject.put(keyName, list);
				}  else {
					// JSONObject.put with a null value removes the key, so getters returning null
					// produce no entry.
					jobject.put(keyName, obj);
				}	
			}
		} catch (IllegalArgumentException e) {
			Log.w(TAG, name + " : " + String.valueOf(obj) + " - IllegalArgumentException- " + e.getLocalizedMessage());
		} catch (IllegalAccessException e) {
			Log.w(TAG, name + " : " + String.valueOf(obj) + " - IllegalAccessException- " + e.getLocalizedMessage());
		} catch (InvocationTargetException e) {
			Log.w(TAG, name + " : " + String.valueOf(obj) + " - InvocationTargetException- " + e.getLocalizedMessage());
		} catch (JSONException e) {
			Log.w(TAG, name + " : " + String.valueOf(obj) + " - JSONException- " + e.getLocalizedMessage());
		}

		return jobject;
	}

	/**
	 * Changes only the first character, e.g. "memberId" to "MemberId"; the string must not be
	 * empty.
	 */
	private String toUppercase(String str) {
		return str.substring(0, 1).toUpperCase() + str.substring(1, str.length());
	}

	private String toLowercase(String str) {
		return str.substring(0, 1).toLowerCase() + str.substring(1, str.length());
	}
}
