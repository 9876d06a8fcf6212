/*
 * Serializable holder for a notification's title, text, link and pictures; every field starts as
 * an empty string.
 */
package com.normerex.xomcobac.danhbai.fun52.model;

import java.io.Serializable;

public class NotificationAds implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title="";
	public String content="";
	public String url="";
	public String image="";
	public String icon="";
}
