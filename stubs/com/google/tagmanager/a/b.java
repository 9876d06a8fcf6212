/*
 * Stand-in for the tag-manager message library's builder base, which no registry serves.
 */
package com.google.tagmanager.a;

public abstract class b {
}
