package com.example.oto.beans;

import java.io.Serializable;

public class UserData implements Serializable {
	/**
	 * Changing this value makes previously serialized UserData instances fail to deserialize.
	 */
	private static final long serialVersionUID = -7088500122067627417L;
	
	//사용자 ID
	private String ID;
	
	//사용자 이름
	private String Name;
	
	//사용자 Email
	private String Email;
	
	//사용자 성별
	private String Gender;
	
	//사용자 생일
	private String Birth;
	
	//사용자 전화번호
	private String PhoneNumber;
	
	private String CardID;
	
	//사용자의 이미지 URL
	private String ImgURL;
	
	//사용자의 이미지 URI
	private String ImgURI;
}
