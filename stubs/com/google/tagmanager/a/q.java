/*
 * Stand-in for the tag-manager message library's extension registry, which no registry serves.
 * It holds no extensions.
 */
package com.google.tagmanager.a;

public class q {
}
