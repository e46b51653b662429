/*
 * Guards VerifyOTPDialogFragment's READ_SMS work behind a runtime permission check, using
 * PermissionUtils from the PermissionsDispatcher library. getReadSMSPermissionWithCheck either
 * runs the work at once, shows a rationale, or asks the system. The fragment must forward its
 * permission results to onRequestPermissionsResult, which picks granted, denied or
 * never-ask-again. Both paths share one request code and one permission array.
 */
package com.cyteria.app.ui.dialog;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class VerifyOTPDialogFragmentPermissionsDispatcher {
  /**
   * The same code is used when asking and when matching the result, so results carrying any other
   * code are ignored.
   */
  private static final int REQUEST_GETREADSMSPERMISSION = 0;

  private static final String[] PERMISSION_GETREADSMSPERMISSION = new String[] {"android.permission.READ_SMS",};

  private VerifyOTPDialogFragmentPermissionsDispatcher() {
  }

  /**
   * Granted already runs the work directly. Otherwise the fragment shows a rationale if the system
   * says one is due, or requests the permission straight away.
   */
  static void getReadSMSPermissionWithCheck(VerifyOTPDialogFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETREADSMSPERMISSION)) {
      target.getReadSMSPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_GETREADSMSPERMISSION)) {
        target.showRationaleForGetReadSMSPermission(new GetReadSMSPermissionPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_GETREADSMSPERMISSION, REQUEST_GETREADSMSPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(VerifyOTPDialogFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETREADSMSPERMISSION:
        // When the app targets an SDK below 23, grantResults are not consulted; only the current
        // permission state decides between denied and granted.
        if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETREADSMSPERMISSION))) {
          target.showDeniedForGetReadSMSPermission();
        } else {
          if (PermissionUtils.verifyPermissions(grantResults)) {
            target.getReadSMSPermission();
          } else {
            // After a refusal, shouldShowRequestPermissionRationale returning false is read as
            // "never ask again", which gets its own fragment callback.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_GETREADSMSPERMISSION)) {
              target.showNeverAskForGetReadSMSPermission();
            } else {
              target.showDeniedForGetReadSMSPermission();
            }
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Handed to the rationale UI so it can later continue or abort the request. It holds the
   * fragment weakly, and each call does nothing if the fragment has already been collected.
   */
  private static final class GetReadSMSPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<VerifyOTPDialogFragment> weakTarget;

    private GetReadSMSPermissionPermissionRequest(VerifyOTPDialogFragment target) {
      this.weakTarget = new WeakReference<VerifyOTPDialogFragment>(target);
    }

    @Override
    public void proceed() {
      VerifyOTPDialogFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_GETREADSMSPERMISSION, REQUEST_GETREADSMSPERMISSION);
    }

    @Override
    public void cancel() {
      VerifyOTPDialogFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForGetReadSMSPermission();
    }
  }
}
