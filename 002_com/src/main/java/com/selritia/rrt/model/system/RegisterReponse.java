/*
 * Holds a registration reply as two public string fields for a return code and a message.
 */
package com.selritia.rrt.model.system;

import java.io.Serializable;

public class RegisterReponse implements Serializable{
	
	public String ret_code;

	public String ret_msg;
	
}
