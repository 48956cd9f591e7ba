/*
 * Builds address records, a MessageItem subclass, from org.json data. parseArrayJson walks a
 * JSONArray index by index and hands each element to parseJson. parseJson creates a new Address
 * and copies seventeen string keys plus the int key Typeid through the util-package JSONUtil
 * helpers. Each key string is spelled exactly like its field, capital first letter included.
 */
package com.midanor.lcs.zjlcs.bean;

import com.midanor.lcs.zjlcs.ui.holder.MessageItem;
import com.midanor.lcs.zjlcs.util.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Address extends MessageItem implements Serializable {
	
	private String Autoid;
    private String Userid;
    /**
     * This field shares the class name. Java tells them apart by context, so inside this class
     * "Address = address" assigns the field while "new Address()" still names the type.
     */
    private String Address;
    private String Name;
    private String City;
    /**
     * Typeid is the only int field, and parseJson reads it with JSONUtil.getInt instead of
     * getString.
     */
    private int Typeid;
    private String Phone;
	private String Shouji;
    private String Email;
    private String Code;
    private String Sex;
    private String City2;
    private String City3;
    private String Checkway;
    /**
     * IsDefault is kept as a String, not a boolean, so a caller testing it has to compare against
     * the text value read from the JSON.
     */
    private String IsDefault;
    private String CityName;
    private String City2Name;
    private String City3Name2;
    
	public int getTypeid() {
		return Typeid;
	}
	public void setTypeid(int typeid) {
		Typeid = typeid;
	}
	public String getCheckway() {
		return Checkway;
	}
	public void setCheckway(String checkway) {
		Checkway = checkway;
	}
	public String getAutoid() {
    	return Autoid;
    }
    public void setAutoid(String autoid) {
    	Autoid = autoid;
    }
    public String getUserid() {
    	return Userid;
    }
    public void setUserid(String userid) {
    	Userid = userid;
    }
    public String getAddress() {
    	return Address;
    }
    public void setAddress(String address) {
    	Address = address;
    }
    public String getName() {
    	return Name;
    }
    public void setName(String name) {
    	Name = name;
    }
    public String getCity() {
    	return City;
    }
    public void setCity(String city) {
    	City = city;
    }
    public String getPhone() {
    	return Phone;
    }
    public void setPhone(String phone) {
    	Phone = phone;
    }
    public String getShouji() {
    	return Shouji;
    }
    public void setShouji(String shouji) {
    	Shouji = shouji;
    }
    public String getEmail() {
    	return Email;
    }
    public void setEmail(String email) {
    	Email = email;
    }
    public String getCode() {
    	return Code;
    }
    public void setCode(String code) {
    	Code = code;
    }
    public String getSex() {
    	return Sex;
    }
    public void setSex(String sex) {
    	Sex = sex;
    }
    public String getCity2() {
    	return City2;
    }
    public void setCity2(String city2) {
    	City2 = city2;
    }
    public String getCity3() {
    	return City3;
    }
    public void setCity3(String city3) {
    	City3 = city3;
    }
    public String getIsDefault() {
    	return IsDefault;
    }
    public void setIsDefault(String isDefault) {
    	IsDefault = isDefault;
    }
    public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public String getCity2Name() {
		return City2Name;
	}
	public void setCity2Name(String city2Name) {
		City2Name = city2Name;
	}
	public String getCity3Name2() {
		return City3Name2;
	}
	public void setCity3Name2(String city3Name2) {
		City3Name2 = city3Name2;
	}
	/**
	 * The result keeps the array's order, and an empty array gives an empty list. org.json's
	 * getJSONObject throws JSONException when an element is not an object. That exception leaves
	 * the loop, so the caller gets no partial list.
	 */
	public final static List<Address> parseArrayJson(JSONArray jsonArray) throws JSONException {
        List<Address> addresss = new ArrayList<Address>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
        	addresss.add(parseJson(jsonArray.getJSONObject(i)));
        }
        return addresss;
    }
	/**
	 * Unlike parseArrayJson, this method declares no JSONException. How a missing or mistyped key
	 * is handled depends entirely on JSONUtil.getString and JSONUtil.getInt.
	 */
	public final static Address parseJson(JSONObject json) {
		Address address=new Address();
		address.setAutoid(JSONUtil.getString(json,"Autoid"));
		address.setUserid(JSONUtil.getString(json,"Userid"));
		address.setAddress(JSONUtil.getString(json,"Address"));
		address.setName(JSONUtil.getString(json,"Name"));
		address.setCity(JSONUtil.getString(json,"City"));
		address.setPhone(JSONUtil.getString(json,"Phone"));
		address.setShouji(JSONUtil.getString(json,"Shouji"));
		address.setEmail(JSONUtil.getString(json,"Email"));
		address.setCode(JSONUtil.getString(json,"Code"));
		address.setSex(JSONUtil.getString(json,"Sex"));
		address.setCity2(JSONUtil.getString(json,"City2"));
		address.setCity3(JSONUtil.getString(json,"City3"));
		address.setCheckway(JSONUtil.getString(json,"Checkway"));

		address.setIsDefault(JSONUtil.getString(json,"IsDefault"));
		address.setCityName(JSONUtil.getString(json,"CityName"));
		address.setCity2Name(JSONUtil.getString(json,"City2Name"));
		address.setCity3Name2(JSONUtil.getString(json,"City3Name2"));

		// The order of these setters has no effect, since each writes only its own field.
		address.setTypeid(JSONUtil.getInt(json,"Typeid"));
		return address;
	}
   
   
}
