/*
 * Returns true for a null collection or one with no elements, and false otherwise.
 */
package com.dorrefen.applib.utils;

import java.util.Collection;

public class FpCollectionUtils {
	
	public static boolean isEmpty(@SuppressWarnings("rawtypes") Collection collection) {
		if(collection == null || collection.size() <= 0){
			return true;
		}else{
			return false;
		}
	}

}
