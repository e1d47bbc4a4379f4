package com.example.oto.function;

import android.content.Context;

import com.custom.sqlite.db.AddrDBhelper;
import com.example.oto.beans.AddressData;

import java.util.ArrayList;

/**
 * Reads the province / city / district lists (sheets 0, 1 and 2: L, M and S) from the address
 * database that AddrDBhelper ships as an asset.
 */
public class AddressLoader {
	private final AddrDBhelper mDB;

	public AddressLoader(Context context) {
		mDB = new AddrDBhelper(context);
	}

	/**
	 * Puts the address database in place (copied from the assets on first use).
	 */
	public void prepareAddressDatabase() {
		mDB.openDataBase().close();
	}

	/**
	 * The entries of one sheet, each with getAddressNM() set to its own name: sheet 0 all provinces,
	 * 1 the cities of province L_ID, 2 the districts of city M_ID in L_ID. Other sheets give an
	 * empty list.
	 */
	public ArrayList<AddressData> loadAddressLevel(int sheetIndex, String L_ID, String M_ID) {
		prepareAddressDatabase();
		ArrayList<AddressData> list;
		if (sheetIndex == 0)
			list = mDB.getLADDR();
		else if (sheetIndex == 1)
			list = mDB.getMADDR(L_ID);
		else if (sheetIndex == 2)
			list = mDB.getSADDR(L_ID, M_ID);
		else
			list = new ArrayList<AddressData>();
		for (AddressData ad : list)
			ad.setAddressNM(ad.getAddressNM_Cur());
		return list;
	}

	/**
	 * Looks up the ids of a province, city and district given by name. An id whose name is not
	 * found (nor any below it) stays "".
	 */
	public AddressData findAddressIds(String nameL, String nameM, String nameS) {
		AddressData result = new AddressData();
		result.setAddressID_L("");
		result.setAddressID_M("");
		result.setAddressID_S("");
		AddressData l = find(loadAddressLevel(0, null, null), nameL);
		if (l == null)
			return result;
		result.setAddressID_L(l.getAddressID_L());
		AddressData m = find(loadAddressLevel(1, l.getAddressID_L(), null), nameM);
		if (m == null)
			return result;
		result.setAddressID_M(m.getAddressID_M());
		AddressData s = find(loadAddressLevel(2, l.getAddressID_L(), m.getAddressID_M()), nameS);
		if (s != null)
			result.setAddressID_S(s.getAddressID_S());
		return result;
	}

	private static AddressData find(ArrayList<AddressData> list, String name) {
		for (AddressData ad : list)
			if (name != null && ad.getAddressNM() != null && ad.getAddressNM().trim().equals(name.trim()))
				return ad;
		return null;
	}
}
