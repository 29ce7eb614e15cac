/*
 * Holds the reply to a password-change request: a command string, a result state and numeric
 * result, a success flag, message content and a contact phone, each with a plain getter and
 * setter.
 */
package com.selritia.rrt.model.system;

import java.io.Serializable;

public class PassWordChange implements Serializable
{
  /**
   * Fields begin with capitals, but bean tools derive property names from the accessors such as
   * getCMD and isSuccess, not from these field names.
   */
  private String CMD;
  private String ResultState;
  private boolean Success;
  private String Content;
  private String ContactPhone;
  private int Result;
  
  public String getCMD()
  {
    return CMD;
  }
  public void setCMD(String cMD)
  {
    CMD = cMD;
  }
  public String getResultState()
  {
    return ResultState;
  }
  public void setResultState(String resultState)
  {
    ResultState = resultState;
  }

  public boolean isSuccess()
  {
    return Success;
  }
  public void setSuccess(boolean success)
  {
    Success = success;
  }
  public String getContent()
  {
    return Content;
  }
  public void setContent(String content)
  {
    Content = content;
  }
  public String getContactPhone()
  {
    return ContactPhone;
  }
  public void setContactPhone(String contactPhone)
  {
    ContactPhone = contactPhone;
  }
  public int getResult()
  {
    return Result;
  }
  public void setResult(int result)
  {
    Result = result;
  }
}
