/*
 * Stand-in for a tag-manager type that no registry serves: the refresh mode r answers.
 */
package com.google.tagmanager;

public enum w {
	STANDARD
}
