package com.minelio.ringtones.ringtoneapp.permission;

/**
 * Callbacks from MyPermission. onRequest receives the request code on grant. onPermissionDenied is
 * only raised by the storage path on API 30 and up.
 */
public interface PermissionListener {

    void onRequest(int requestCode);

    void onPermissionDenied(int requestCode, String permission);
}
