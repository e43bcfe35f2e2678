/*
 * PermissionsUtils reads the map keys in insertion order together with RequestCode, fills the
 * three answer lists, and clears them at each new check.
 */
package com.brimemex.smdl.permission;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** One permission request: the permissions with their display names, its code, tip texts and the answers. */
public class PermissionData {
    /** Permission name to its display name. */
    public LinkedHashMap<String, String> paramLinkedHashMap = new LinkedHashMap<>();
    /**
     * This code is used both for the permission request and for the settings page's activity
     * result.
     */
    public int RequestCode;
    /** Title, message and button text of the dialog that offers the app's settings page. */
    public String[] tipInfos;
    public List<String> grantedPermissions = new ArrayList<>();
    public List<String> deniedPermissions = new ArrayList<>();
    public List<String> permanentlyDeniedPermissions = new ArrayList<>();
}
