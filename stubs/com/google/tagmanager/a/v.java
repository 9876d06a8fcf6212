/*
 * Stand-in for the tag-manager message library's message type, which no registry serves.
 */
package com.google.tagmanager.a;

public interface v {
}
