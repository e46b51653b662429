/*
 * Gates two PictureFragment actions behind Android runtime permissions: creating a temp file needs
 * write access to external storage, and using a camera picture needs the camera. Each WithCheck
 * method runs the action at once if the permission is already held. If the platform says a
 * rationale should be shown, it hands the fragment a request object to proceed or cancel;
 * otherwise it asks the platform directly. The fragment must forward its permission results to
 * onRequestPermissionsResult, which matches the request code and then runs the action or a denied
 * or never-ask callback.
 */
package com.cyteria.app.ui.fragmentedUI;

import android.Manifest;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PictureFragmentPermissionsDispatcher {
	/**
	 * The request codes tell the two flows apart in onRequestPermissionsResult, so they must
	 * differ from each other and from any other code the fragment requests with.
	 */
	private static final int REQUEST_CREATETEMPFILE = 1;
	private static final int REQUEST_USECAMERAPIC = 2;
	private static final String[] PERMISSION_CREATETEMPFILE = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private static final String[] PERMISSION_USECAMERAPIC = new String[] {
			Manifest.permission.CAMERA };

	private PictureFragmentPermissionsDispatcher() {
	}

	static void createTempFileWithCheck(PictureFragment target) {
		if (PermissionUtils.hasSelfPermissions(target.getActivity(),
				PERMISSION_CREATETEMPFILE)) {
			target.createTempFile();
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(
				target.getActivity(), PERMISSION_CREATETEMPFILE)) {
			target.showRationaleForCreateTempFile(new CreateTempFilePermissionRequest(
					target));
		} else {
			target.requestPermissions(PERMISSION_CREATETEMPFILE, REQUEST_CREATETEMPFILE);
		}
	}

	static void useCameraPicWithCheck(PictureFragment target) {
		if (PermissionUtils.hasSelfPermissions(target.getActivity(),
				PERMISSION_USECAMERAPIC)) {
			target.useCameraPic();
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(
				target.getActivity(), PERMISSION_USECAMERAPIC)) {
			target.showRationaleForCameraPic(new UseCameraPicPermissionRequest(
					target));
		} else {
			target.requestPermissions(PERMISSION_USECAMERAPIC, REQUEST_USECAMERAPIC);
		}
	}

	static void onRequestPermissionsResult(PictureFragment target,
			int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CREATETEMPFILE:
				// For apps targeting below API 23 the grant array is not trusted; the held
				// permission is checked directly, and if it is missing the denied callback runs
				// and the case ends early.
				if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target
						.getActivity(), PERMISSION_CREATETEMPFILE)) {
					target.showDeniedForCreateTempFile();
					break;
}
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.createTempFile();
				} else {
					// After a denial, a false rationale flag means the user chose not to be asked
					// again, so the never-ask callback runs instead of the plain denied one.
					if (!PermissionUtils.shouldShowRequestPermissionRationale(
							target.getActivity(), PERMISSION_CREATETEMPFILE)) {
						target.showNeverAskForForCreateTempFile();
					} else {
						target.showDeniedForCreateTempFile();
					}
				}
				break;
			case REQUEST_USECAMERAPIC:
				if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target
						.getActivity(), PERMISSION_USECAMERAPIC)) {
					target.showDeniedForCameraPic();
					break;
}
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.useCameraPic();
				} else {
					if (!PermissionUtils.shouldShowRequestPermissionRationale(
							target.getActivity(), PERMISSION_USECAMERAPIC)) {
						target.showNeverAskForForCameraPic();
					} else {
						target.showDeniedForCameraPic();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Holds the fragment weakly so that a pending rationale prompt does not keep it alive; proceed
	 * asks the platform again, and cancel reports a denial.
	 */
	private static final class CreateTempFilePermissionRequest implements PermissionRequest {
		private final WeakReference<PictureFragment> weakTarget;

		private CreateTempFilePermissionRequest(PictureFragment target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			PictureFragment target = weakTarget.get();
			// The fragment has been collected, so neither proceed nor cancel has anything to act
			// on.
			if (target == null) {
				return;
			}
			target.requestPermissions(PERMISSION_CREATETEMPFILE, REQUEST_CREATETEMPFILE);
		}

		@Override
		public void cancel() {
			PictureFragment target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.showDeniedForCreateTempFile();
		}
	}

	private static final class UseCameraPicPermissionRequest implements PermissionRequest {
		private final WeakReference<PictureFragment> weakTarget;

		private UseCameraPicPermissionRequest(PictureFragment target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			PictureFragment target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.requestPermissions(PERMISSION_USECAMERAPIC, REQUEST_USECAMERAPIC);
		}

		@Override
		public void cancel() {
			PictureFragment target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.showDeniedForCameraPic();
		}
	}
}
