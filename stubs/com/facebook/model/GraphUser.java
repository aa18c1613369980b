/*
 * Stand-in for the Facebook SDK's com.facebook.model.GraphUser: only the id and name of a user,
 * as handed out by the stand-in Request.
 */
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();
}
