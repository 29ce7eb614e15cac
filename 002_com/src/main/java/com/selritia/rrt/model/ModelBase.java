package com.selritia.rrt.model;

import java.io.Serializable;

/**
 * Base of all JSON beans. Also the shape of a bare reply: result (0 ok, -1 network
 * abnormal), and the tokens the platform hands out.
 */
public class ModelBase implements Serializable {
	private static final long serialVersionUID = 1L;

	private int result = 0;
	private String requestToken = "";
	private String token = "";

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getRequestToken() {
		return requestToken;
	}

	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
