/*
 * Base result fields: HTTP status, a success flag, the server's return code and message, and the
 * raw body.
 */
package com.base.live.net;

/** 请求返回结果基类 */
public abstract class ResAbstractBean {
	public int statusCode = 0;			//响应码（成功返回200）
	public boolean success = false;		//请求返回是否成功
	public int retCode;
	public String retMsg = "";			//返回信息（错误提示信息）
	public String retBody = "";			//整个url的返回体
}
