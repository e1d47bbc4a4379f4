/*
 * Serializable cart line item with a name, price strings, quantity, IDs, and delivery and cancel
 * state. Count holds the current quantity and _Cnt holds a baseline, set by setCount or by the
 * first updateCount. bCntChanged uses the two to tell whether edits ended on a different number
 * than the loaded one. String overloads turn server text into ints.
 */
package com.example.oto.beans;

import android.text.TextUtils;

import java.io.Serializable;

public class CartData implements Serializable{
	/**
	 * 장바구니 데이터
	 */
   private static final long serialVersionUID = 7909088730905719930L;
   private String ProductName; //제품이름
   private String Price;
   private String C_num;
   private int Count;
   private String ProductID;
   private String ProductPCSID;
   private String Tot_Price;  
   private String returnCnt; 
   private String Delivery_State;
   private int processCount;
    private String CancelEnableYN = "Y";
   private String ProductWeightSpecialID = ""; //특수중량상품번호
   private int MaxCnt = 99;

  
	public int getMaxCnt() {
		return MaxCnt;
	}
	public void setMaxCnt(int maxCnt) {
		MaxCnt = maxCnt;
	}
	/**
	 * Null, empty or non-integer text leaves MaxCnt unchanged because the parse failure is
	 * swallowed; for example, "abc" keeps 99.
	 */
	public void setMaxCnt(String maxCnt) {

		if(!TextUtils.isEmpty(maxCnt)) {
			try {
				MaxCnt = Integer.parseInt(maxCnt);
			}catch (Exception e){

			}

		}
	}
/////////////////////////////////////////////
public String getProductName() {
	return ProductName;
}

private boolean bCntChange = false;
private int _Cnt = -1;
/**
 * Takes the current Count as the baseline only if none exists yet. Loading 3, updating to 5 and
 * then back to 3 keeps _Cnt at 3.
 */
public void updateCount(int count) {
	if(_Cnt<0) {
		_Cnt = Count;
	}
	
	bCntChange = true;
	Count = count;
}
/**
 * True only after updateCount has run and Count differs from the baseline. With baseline 3, a
 * count of 5 gives true and a count back at 3 gives false.
 */
public Boolean bCntChanged() {
	if(bCntChange) {
		if(_Cnt == this.Count) {
			return false;
		}
		
		return true;
		
	}
	
	return false;
	
} 

public Boolean bEqualCNT(CartData _cdata) {
	return false;
}
public void setProductName(String title) {
	ProductName = title;
}
public String getPrice() {
	return Price;
}
public void setPrice(String price) {
	Price = price;
}
public int getCount() {
	return Count;
}
/**
 * Also resets the baseline, so bCntChanged now compares against this value.
 */
public void setCount(int count) {
	Count = count;
	_Cnt = Count;
}

/**
 * Caps parsed values at 99 and resets the baseline only on the cap or on empty text. "120" sets
 * both Count and _Cnt to 99, while "5" sets only Count to 5. Non-numeric text throws
 * NumberFormatException.
 */
public void setCount(String count) {
	if(count.length()>0) {
		Count = Integer.parseInt(count);
		
		if(Count> 99) {
			Count = 99;
			
			_Cnt = Count;
		}
		
	}else {
		Count = 0;
		
		_Cnt = Count;
	}
}

private Boolean SelectFlag;
public Boolean getSelectFlag() {
	return SelectFlag;
}
public void setSelectFlag(Boolean selectFlag) {
	SelectFlag = selectFlag;
}

private String URL;
public String getURL() {
	return URL;
}
public void setURL(String uRL) {
	URL = uRL;
}

public String getProductID() {
	return ProductID;
}
public void setProductID(String productID) {
	ProductID = productID;
}

public String getProductPCSID() {
	return ProductPCSID;
}
public void setProductPCSID(String productPCSID) {
	ProductPCSID = productPCSID;
}

public String getTot_Price() {
	return Tot_Price;
}
public void setTot_Price(String tot_Price) {
	Tot_Price = tot_Price;
}

public String getReturnCnt() {
	return returnCnt;
}
public void setReturnCnt(String returnCnt) {
	this.returnCnt = returnCnt;
}

public int getProcessCount() {
	return processCount;
}
public void setProcessCount(int processCount) {
	this.processCount = processCount;
}
/**
 * Empty text yields 0; non-numeric text throws NumberFormatException.
 */
public void setProcessCount(String count) {
	if(count.length()>0) {
		processCount = Integer.parseInt(count);
	}else {
		processCount = 0;
	}
}
public String getDelivery_State() {
	return Delivery_State;
}
public void setDelivery_State(String delivery_State) {
	Delivery_State = delivery_State;
}

///////////////////////////////////////////////////////
	public String getCancelEnableYN() {
		return CancelEnableYN;
	}
	public void setCancelEnableYN(String cancelEnableYN) {
		CancelEnableYN = cancelEnableYN;
	}

	public String getProductWeightSpecialID() {
        return ProductWeightSpecialID;
    }
    public void setProductWeightSpecialID(String productWeightSpecialID) {
        ProductWeightSpecialID = productWeightSpecialID;
    }
	public String getC_num() {
		return C_num;
	}
	public void setC_num(String c_num) {
		C_num = c_num;
	}

}
