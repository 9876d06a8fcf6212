/*
 * An empty final class with no fields or methods.
 */
package com.bramenex.ApkInstaller.sort;

public final class BackupHelper
{
}
