/*
 * Stand-in for a tag-manager internal that no registry serves: the type of the object that r
 * keeps beside its containers. r only stores it.
 */
package com.google.tagmanager;

interface v {
}
