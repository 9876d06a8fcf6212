/*
 * Stand-in for a tag-manager type that no registry serves: what a preview link asks for, as m
 * parses it. NONE leaves preview, CONTAINER previews a container, CONTAINER_DEBUG debugs it.
 */
package com.google.tagmanager;

enum n {
	NONE, CONTAINER, CONTAINER_DEBUG
}
