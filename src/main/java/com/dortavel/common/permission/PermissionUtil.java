package com.dortavel.common.permission;

/**
 * The older name of PermissionUtils; the methods are inherited from it.
 */
public class PermissionUtil extends PermissionUtils {
}
