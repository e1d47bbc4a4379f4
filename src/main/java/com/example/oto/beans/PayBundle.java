package com.example.oto.beans;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializable copy of a payment Bundle, so it can be stored with ObjectSerializer. Values that
 * are not Serializable themselves are left out.
 */
public class PayBundle implements Serializable {
	private static final long serialVersionUID = 1L;
	private HashMap<String, Serializable> Data = new HashMap<String, Serializable>();

	public void setData(Bundle data) {
		Data.clear();
		if (data == null)
			return;
		for (String key : data.keySet()) {
			Object value = data.get(key);
			if (value instanceof Serializable)
				Data.put(key, (Serializable) value);
		}
	}
}
