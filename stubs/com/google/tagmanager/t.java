/*
 * Stand-in for a tag-manager internal that no registry serves: the v that r.a(Context) creates.
 */
package com.google.tagmanager;

class t implements v {
}
