package com.selritia.rrt.model;

import com.selritia.rrt.dataservice.DataServiceBase;

import java.io.Serializable;

/**
 * Every field starts as 0, false or "". A getter returns null only after a setter was given null.
 */
public class Login extends ModelBase implements Serializable {
    private static final long serialVersionUID = 1L;

    private int CMD = 0;
    private int ResultState = 0;
    private boolean Success = false;
	private String SessionId = "";
	private String Token = "";
	private String PlatformKey = "";
	private boolean NeedValidateCode = false;
	private boolean CheckFunctionCanUsed = false;
	private boolean IsShowAd = false;
	private boolean HasPhotoActivity = false;
	private String PlatformId = "";
	private String Name = "";

    public int getCMD() {
        return CMD;
    }

    public void setCMD(int CMD) {
        this.CMD = CMD;
    }

    public int getResultState() {
        return ResultState;
    }

    public void setResultState(int resultState) {
        this.ResultState = resultState;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return SessionId;
	}
	
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	/**
	 * @param sessionId
	 *            the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.SessionId = sessionId;
	}

	/**
	 * @return the token
	 */
	@Override
	public String getToken() {
		return Token;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	@Override
	public void setToken(String token) {
		// Besides this instance, the token is copied into the static DataServiceBase.token. The
		// last Login to call this decides the shared value, even when the value is null or empty.
		this.Token = token;
		DataServiceBase.token = token;
	}

	/**
	 * @return the platformKey
	 */
	public String getPlatformKey() {
		return PlatformKey;
	}

	/**
	 * @param platformKey
	 *            the platformKey to set
	 */
	public void setPlatformKey(String platformKey) {
		// Also mirrored into the static DataServiceBase.platformKey. The same last-writer-wins
		// rule as setToken applies.
		this.PlatformKey = platformKey;
		DataServiceBase.platformKey = platformKey;
	}

	/**
	 * @return the NeedValidateCode
	 */
	public boolean isNeedValidateCode() {
		return NeedValidateCode;
	}

	/**
	 * @param needValidateCode
	 *            the NeedValidateCode to set
	 */
	public void setNeedValidateCode(boolean needValidateCode) {
		NeedValidateCode = needValidateCode;
	}

	/**
	 * @return the CheckFunctionCanUsed
	 */
	public boolean isCheckFunctionCanUsed() {
		return CheckFunctionCanUsed;
	}

	/**
	 * @param checkFunctionCanUsed
	 *            the CheckFunctionCanUsed to set
	 */
	public void setCheckFunctionCanUsed(boolean checkFunctionCanUsed) {
		CheckFunctionCanUsed = checkFunctionCanUsed;
	}

	/**
	 * @return the IsShowAd
	 */
	public boolean isIsShowAd() {
		return IsShowAd;
	}

	/**
	 * @param isShowAd
	 *            the IsShowAd to set
	 */
	public void setIsShowAd(boolean isShowAd) {
		IsShowAd = isShowAd;
	}

	/**
	 * @return the HasPhotoActivity
	 */
	public boolean isHasPhotoActivity() {
		return HasPhotoActivity;
	}

	/**
	 * @param hasPhotoActivity
	 *            the HasPhotoActivity to set
	 */
	public void setHasPhotoActivity(boolean hasPhotoActivity) {
		HasPhotoActivity = hasPhotoActivity;
	}

	/**
	 * @return the PlatformId
	 */
	public String getPlatformId() {
		return PlatformId;
	}

	/**
	 * @param platformId
	 *            the PlatformId to set
	 */
	public void setPlatformId(String platformId) {
		PlatformId = platformId;
	}
	
}
