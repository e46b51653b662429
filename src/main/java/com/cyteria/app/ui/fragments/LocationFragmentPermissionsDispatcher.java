/*
 * Gates LocationFragment.prepareGAC behind the fine-location runtime permission.
 * prepareGACWithCheck runs it at once when the permission is held; otherwise it either hands the
 * fragment a request object to show its rationale or asks the system directly. The fragment must
 * forward its permission results to onRequestPermissionsResult here. Request code 3 then either
 * runs prepareGAC or routes to the denied or never-ask callbacks.
 */
package com.cyteria.app.ui.fragments;

import android.Manifest;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LocationFragmentPermissionsDispatcher {
    /**
     * The same code is passed to requestPermissions and matched in onRequestPermissionsResult;
     * both places must agree.
     */
    private static final int REQUEST_PREPAREGAC = 3;

    private static final String[] PERMISSION_PREPAREGAC = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    private LocationFragmentPermissionsDispatcher() {
    }

    static void prepareGACWithCheck(LocationFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_PREPAREGAC)) {
            target.prepareGAC();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_PREPAREGAC)) {
                target.showRationaleForLocation(new PrepareGACPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_PREPAREGAC, REQUEST_PREPAREGAC);
            }
        }
    }

    static void onRequestPermissionsResult(LocationFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PREPAREGAC:
                // For a target SDK below 23 the grant array is not relied on; the actual
                // permission state decides instead.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_PREPAREGAC)) {
                    target.showDeniedForLocation();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.prepareGAC();
                    } else {
                        // After a denial, having no rationale to show is taken to mean "never ask
                        // again" was chosen, so the never-ask callback runs instead of the plain
                        // denial.
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_PREPAREGAC)) {
                            target.showNeverAskForLocation();
                        } else {
                            target.showDeniedForLocation();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class PrepareGACPermissionRequest implements PermissionRequest {
        /**
         * A weak reference keeps a pending rationale request from holding the fragment. If the
         * fragment has been collected, proceed and cancel do nothing.
         */
        private final WeakReference<LocationFragment> weakTarget;

        private PrepareGACPermissionRequest(LocationFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            LocationFragment target = weakTarget.get();
            if (target != null) {
                target.requestPermissions(PERMISSION_PREPAREGAC, REQUEST_PREPAREGAC);
            }
        }

        @Override
        public void cancel() {
            LocationFragment target = weakTarget.get();
            if (target != null) {
                target.showDeniedForLocation();
            }
        }
    }
}
