/*
 * Carries one order's payment state: store and convenience identifiers, wallet figures, delivery
 * choices, the cart list and computed prices. Many fields have paired setters, one taking the
 * typed value and one taking server-style text that is parsed. The text setters use "Y" for true
 * flags, and the numeric ones handle empty or null input differently from each other.
 * getDiscountedTotalPrice derives its value on every call from the three discount fields. The
 * class is Serializable, so an instance can be passed whole.
 */
package com.example.oto.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentData implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable. Changing it makes previously
     * serialized data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5357554896675961154L;
    //전송
    private String ConvenienceID;
    private String ConvenienceName;
    private String ChainStoreID;
    /**
     * Kept as text, starting at "0". setTotalPaymentValue replaces empty input with "0" so this
     * never becomes empty through that setter.
     */
    private String TotalPaymentValue="0";
    private String WalletInfoPay;
    private String WalletInfoPoint;
    /**
     * Stored as an int even though the other wallet values are strings. The String overload
     * converts text such as "3" to 3.
     */
    private int WalletInfoCouponCnt;
    private String DiscountPaymentValue;
    private String DeliveryCategory;
    private String DeliveryId;
    private String DeliveryAddress;
    /**
     * Each Boolean flag in this group starts as null, not false, so its getter returns null until
     * a setter runs. Unboxing that null into a boolean throws NullPointerException.
     */
    private Boolean FreeDeliveryFlag;   // 배송유료여부
    private Boolean FreeReservationDeliveryFlag;
    private String FreeDeliverySupportValue;
    private Boolean FeeDeliveryAbleFlag;
    private Boolean PickDeliveryAbleFlag;
    private Boolean PickReservationDeliveryAbleFlag;
    private int TotalProductCnt;
    private Boolean FreeDeliveryTotalAbleFlag;
    /**
     * Defaults to empty text rather than null.
     */
    private String DeliveryPhone="";

    //계산
    private double couponDiscountPrice = 0.0;
    /**
     * Together with the coupon and cash discounts, starts at 0.0 and feeds
     * getDiscountedTotalPrice.
     */
    private double pointDiscountPrice = 0.0;
    private double cashDiscoountPrice = 0.0;
    private double discountedTotalPrice = 0.0;
    private double DeliveryPrice= 0.0;
    private double PackingPrice= 0.0;
    private String strTradeNum="";
    /**
     * Held as text and never parsed here, unlike the double price fields. It starts empty.
     */
    private String FinalPrice="";
    /**
     * Starts at 0 and stays 0 when its String setter gets null or empty input.
     */
    private double tax_price=0;
    
    /**
     * Leaves every field at its declared default, so ChainStoreName, ChainStoreImageURL and
     * CartDataList are null.
     */
    public PaymentData(){
        
    }

    //편의점
    private String ChainStoreName;
    private String ChainStoreImageURL;
    /**
     * The stored reference is the caller's list, so later changes to that list show through
     * getCartDataList.
     */
    private ArrayList<CartData> CartDataList;

    /**
     * Sets only the store name, image URL and cart list. All other fields keep their declared
     * defaults.
     */
    public PaymentData(String chainStoreName, String chainStoreImageURL, ArrayList<CartData> cartDataList) {
        ChainStoreName = chainStoreName;
        ChainStoreImageURL = chainStoreImageURL;
        CartDataList = cartDataList;
    }

    //편의점
    public String getConvenienceID() {
        return ConvenienceID;
    }
    
    public void setConvenienceID(String convenienceID) {
        ConvenienceID = convenienceID;
    }

    public String getConvenienceName() {
        return ConvenienceName;
    }

    public void setConvenienceName(String convenienceName) {
        ConvenienceName = convenienceName;
    }

    public String getChainStoreID() {
        return ChainStoreID;
    }

    public void setChainStoreID(String chainStoreID) {
        ChainStoreID = chainStoreID;
    }

    public String getTotalPaymentValue() {
        return TotalPaymentValue;
    }

    public void setTotalPaymentValue(String totalPaymentValue) {
        // Empty text becomes "0", and other text is stored unchecked, so "1,000" is kept as is. A
        // null argument throws NullPointerException because length() is called on it.
        if(totalPaymentValue.length()>0) {
            this.TotalPaymentValue = totalPaymentValue;
        }else{
            this.TotalPaymentValue = "0";
        }
    }

    public String getWalletInfoPay() {
        return WalletInfoPay;
    }

    public void setWalletInfoPay(String walletInfoPay) {
        WalletInfoPay = walletInfoPay;
    }

    public String getWalletInfoPoint() {
        return WalletInfoPoint;
    }

    public void setWalletInfoPoint(String walletInfoPoint) {
        WalletInfoPoint = walletInfoPoint;
    }

    public int getWalletInfoCouponCnt() {
        return WalletInfoCouponCnt;
    }

    public void setWalletInfoCouponCnt(String walletInfoCouponCnt) {
        // Empty text gives 0, and "3" gives 3. Non-integer text such as "3.5" throws
        // NumberFormatException, and null throws NullPointerException.
        if(walletInfoCouponCnt.length()>0)
        WalletInfoCouponCnt = Integer.parseInt(walletInfoCouponCnt);
        else WalletInfoCouponCnt = 0;
    }
    /**
     * Stores the value as given, with no range check.
     */
    public void setWalletInfoCouponCnt(int walletInfoCouponCnt) {
        WalletInfoCouponCnt = walletInfoCouponCnt;
    }

    public String getDiscountPaymentValue() {
        return DiscountPaymentValue;
    }

    public void setDiscountPaymentValue(String discountPaymentValue) {
        DiscountPaymentValue = discountPaymentValue;
    }

    public String getDeliveryCategory() {
        return DeliveryCategory;
    }

    public void setDeliveryCategory(String deliveryCategory) {
        DeliveryCategory = deliveryCategory;
    }

    public String getDeliveryId() {
        return DeliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        DeliveryId = deliveryId;
    }

    public String getDeliveryAddress() {
        return DeliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        DeliveryAddress = deliveryAddress;
    }

    public Boolean getFreeDeliveryFlag() {
        return FreeDeliveryFlag;
    }

    public void setFreeDeliveryFlag(Boolean freeDeliveryFlag) {
        FreeDeliveryFlag = freeDeliveryFlag;
    }

    public void setFreeDeliveryFlag(String freeDeliveryFlag) {
        // Only an exact "Y" gives true. "y", "N" and "" all give false, and null throws
        // NullPointerException because equals is called on the argument.
        if(freeDeliveryFlag.equals("Y")){
            FreeDeliveryFlag = true;
        }else{
            FreeDeliveryFlag = false;
        }
    }

    public Boolean getFreeReservationDeliveryFlag() {
        return FreeReservationDeliveryFlag;
    }

    public void setFreeReservationDeliveryFlag(Boolean freeReservationDeliveryFlag) {
        FreeReservationDeliveryFlag = freeReservationDeliveryFlag;
    }
    public void setFreeReservationDeliveryFlag(String freeReservationDeliveryFlag) {
        // Uses the same exact-"Y" rule as setFreeDeliveryFlag(String).
        if(freeReservationDeliveryFlag.equals("Y")){
            FreeReservationDeliveryFlag = true;
        }else{
            FreeReservationDeliveryFlag = false;
        }
    }

    public String getFreeDeliverySupportValue() {
        return FreeDeliverySupportValue;
    }

    public void setFreeDeliverySupportValue(String freeDeliverySupportValue) {
        FreeDeliverySupportValue = freeDeliverySupportValue;
    }

    public Boolean getFeeDeliveryAbleFlag() {
        return FeeDeliveryAbleFlag;
    }

    public void setFeeDeliveryAbleFlag(Boolean feeDeliveryAbleFlag) {
        FeeDeliveryAbleFlag = feeDeliveryAbleFlag;
    }
    public void setFeeDeliveryAbleFlag(String feeDeliveryAbleFlag) {
        // Uses the same exact-"Y" rule. Any other non-null text gives false.
        if(feeDeliveryAbleFlag.equals("Y")){
            FeeDeliveryAbleFlag = true;
        }else{
            FeeDeliveryAbleFlag = false;
        }
    }

    public Boolean getPickDeliveryAbleFlag() {
        return PickDeliveryAbleFlag;
    }

    public void setPickDeliveryAbleFlag(Boolean pickDeliveryAbleFlag) {
        PickDeliveryAbleFlag = pickDeliveryAbleFlag;
    }
    public void setPickDeliveryAbleFlag(String pickDeliveryAbleFlag) {
        // Uses the same exact-"Y" rule as the other flag setters.
        if(pickDeliveryAbleFlag.equals("Y")){
            PickDeliveryAbleFlag = true;
        }else{
            PickDeliveryAbleFlag = false;
        }
    }

    public Boolean getPickReservationDeliveryAbleFlag() {
        return PickReservationDeliveryAbleFlag;
    }

    public void setPickReservationDeliveryAbleFlag(Boolean pickReservationDeliveryAbleFlag) {
        PickReservationDeliveryAbleFlag = pickReservationDeliveryAbleFlag;
    }
    public void setPickReservationDeliveryAbleFlag(String pickReservationDeliveryAbleFlag) {
        // Uses the same exact-"Y" rule as the other flag setters.
        if(pickReservationDeliveryAbleFlag.equals("Y")){
            PickReservationDeliveryAbleFlag = true;
        }else{
            PickReservationDeliveryAbleFlag = false;
        }
    }

    public int getTotalProductCnt() {
        return TotalProductCnt;
    }

    public void setTotalProductCnt(int totalProductCnt) {
        TotalProductCnt = totalProductCnt;
    }
    public void setTotalProductCnt(String totalProductCnt) {
        // Empty text gives 0. Otherwise Integer.parseInt applies, so "12" gives 12 and non-numeric
        // text throws NumberFormatException.
        if(totalProductCnt.length()>0)
        TotalProductCnt = Integer.parseInt(totalProductCnt);
        else TotalProductCnt = 0;
    }

    public String getChainStoreName() {
        return ChainStoreName;
    }

    public void setChainStoreName(String chainStoreName) {
        ChainStoreName = chainStoreName;
    }

    public String getChainStoreImageURL() {
        return ChainStoreImageURL;
    }

    public void setChainStoreImageURL(String chainStoreImageURL) {
        ChainStoreImageURL = chainStoreImageURL;
    }

    public ArrayList<CartData> getCartDataList() {
        return CartDataList;
    }

    public void setCartDataList(ArrayList<CartData> cartDataList) {
        CartDataList = cartDataList;
    }

    public Boolean getFreeDeliveryTotalAbleFlag() {
        return FreeDeliveryTotalAbleFlag;
    }
    public void setFreeDeliveryTotalAbleFlag(Boolean freeDeliveryTotalAbleFlag) {
        FreeDeliveryTotalAbleFlag = freeDeliveryTotalAbleFlag;
    }
    public void setFreeDeliveryTotalAbleFlag(String freeDeliveryTotalAbleFlag) {
        // Uses the same exact-"Y" rule as the other flag setters.
        if(freeDeliveryTotalAbleFlag.equals("Y")){
            FreeDeliveryTotalAbleFlag = true;
        }else{
            FreeDeliveryTotalAbleFlag = false;
        }
    }

    public double getCouponDiscountPrice() {
        return couponDiscountPrice;
    }

    public void setCouponDiscountPrice(double couponDiscountPrice) {
        this.couponDiscountPrice = couponDiscountPrice;
    }
    public void setCouponDiscountPrice(String couponDiscountPriceStr) {
        // Null or empty text gives 0.0, and "1500" gives 1500.0. Any other non-numeric text throws
        // NumberFormatException.
        if(couponDiscountPriceStr!=null&&couponDiscountPriceStr.length()>0)
        this.couponDiscountPrice = Double.parseDouble(couponDiscountPriceStr);
        else this.couponDiscountPrice = 0.0;
    }

    public double getPointDiscountPrice() {
        return pointDiscountPrice;
    }

    public void setPointDiscountPrice(double pointDiscountPrice) {
        this.pointDiscountPrice = pointDiscountPrice;
    }
    public void setPointDiscountPrice(String pointDiscountPricetr) {
        // Has no empty check, unlike the coupon setter. "" throws NumberFormatException, null
        // throws NullPointerException, and "500" gives 500.0.
        this.pointDiscountPrice = Double.parseDouble(pointDiscountPricetr);
    }

    public double getCashDiscoountPrice() {
        return cashDiscoountPrice;
    }

    public void setCashDiscoountPrice(double cashDiscoountPrice) {
        this.cashDiscoountPrice = cashDiscoountPrice;
    }
    public void setCashDiscoountPrice(String cashDiscoountPriceStr) {
        // Parses directly like the point setter, so empty or non-numeric text throws instead of
        // falling back to 0.0.
        this.cashDiscoountPrice = Double.parseDouble(cashDiscoountPriceStr);
    }

    public double getDiscountedTotalPrice() {
        // Recomputed on each call from the three discount fields, so it always reflects the latest
        // setters. For example, coupon 1000.0, point 500.0 and cash 0.0 return 1500.0.
        return couponDiscountPrice+pointDiscountPrice+cashDiscoountPrice;
    }

    public double getDeliveryPrice() {
        return DeliveryPrice;
    }

    public void setDeliveryPrice(double deliveryPrice) {
        DeliveryPrice = deliveryPrice;
    }
    public void setDeliveryPrice(String deliveryPricetr) {
        // Parses with no guard, so empty or non-numeric text throws and the previous DeliveryPrice
        // is kept.
        this.DeliveryPrice = Double.parseDouble(deliveryPricetr);
    }

    public String getDeliveryPhone() {
        return DeliveryPhone;
    }

    public void setDeliveryPhone(String deliveryPhone) {
        DeliveryPhone = deliveryPhone;
    }

    public double getPackingPrice() {
        return PackingPrice;
    }

    public void setPackingPrice(double packingPrice) {
        PackingPrice = packingPrice;
    }
    public void setPackingPrice(String packingPriceStr) {
        // Null or empty input leaves the previous PackingPrice untouched, which is 0.0 if it was
        // never set. Unparseable text sets 0.0, and "300" sets 300.0.
        if(packingPriceStr!=null&&packingPriceStr.length()>0){
            try {
                this.PackingPrice = Double.parseDouble(packingPriceStr);
            }catch (Exception ex){
                this.PackingPrice = 0.0;
            }

        }
    }

    public String getStrTradeNum() {
        return strTradeNum;
    }

    public void setStrTradeNum(String strTradeNum) {
        this.strTradeNum = strTradeNum;
    }

    public String getFinalPrice() {
        return FinalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        FinalPrice = finalPrice;
    }

    public double getTax_price() {
        return tax_price;
    }

    public void setTax_price(double tax_price) {
        this.tax_price = tax_price;
    }
    public void setTax_price(String tax_price) {
        // TextUtils.isEmpty is true for both null and "", and either gives 0. Other text goes
        // through parseDouble, so "10.5" gives 10.5 and non-numeric text throws.
        if(!TextUtils.isEmpty(tax_price))
            this.tax_price= Double.parseDouble(tax_price);
        else
            this.tax_price= 0;
    }
}
