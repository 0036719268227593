/*
 * Holds one saved connection entry as plain strings: address, port, display name, user name,
 * password, maximum channel, current channel and an auto-ID flag. ReadXML fills it through the
 * setters and WriteXML reads it through the getters, with no validation or number conversion.
 */
package com.NorriZa.History;

public class Record {

	public String Address;
	public String Port;
	public String ShowName;
	public String UserName;
	public String Password;
	public String CurrentC = "0";
	public String MaxChannel;
	public String Isautoid="0";
	
	/**
	 * Defaults are empty strings, except Port "0", MaxChannel "4", and CurrentC and Isautoid "0".
	 */
	public Record(){
		Address = "";
		Port = "0";
		ShowName = "";
		UserName = "";
		Password = "";
		CurrentC = "0";
		MaxChannel = "4";
		Isautoid="0";
	}
	
	/**
	 * Stores the arguments as given with no defaulting. A null passes through, and WriteXML then
	 * writes it as the text "null".
	 */
	public Record(int i,String Ad,String Pt, String SN,String UN,String PW,String MC,String CC,String isAutoid){
		this.Address = Ad;
		this.Port = Pt;
		this.ShowName = SN;
		this.UserName = UN;
		this.Password = PW;
		this.MaxChannel = MC;
		this.CurrentC = CC;
		this.Isautoid=isAutoid;
	}
	
	public String getAd(){
		return Address;
	}
	
	public void setAd(String address){
		this.Address = address;
	}
	
	public String getPt(){
		return Port;
	}
	
	public void setPt(String port){
		this.Port = port;
	}
	
	public void setSn(String SN){
		this.ShowName = SN;
	}
	
	public String getSn(){
		return ShowName;		
	}	
	
	public void setUn(String UN){
		this.UserName = UN;		
	}
	
	public String getUn(){
		return UserName;		
	}
	
	public void setPw(String PW){
		Password = PW;
	}
	
	public String getPw(){
		return Password;
	}
	
	public void setMC(String MC){
		MaxChannel = MC;
	}
	
	public String getMC(){
		return MaxChannel;
	}
	
	public void setCurrentC(String CC){
		CurrentC = CC;
	}
	
	public String getCurrentC(){
		return CurrentC;
	}
	
	public String getAutoid(){
		return Isautoid;
	}
	
	public void setAutoId( String  isautoid){
		this.Isautoid=isautoid;
	}
}
