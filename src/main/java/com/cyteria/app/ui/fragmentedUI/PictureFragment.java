/*
 * Lets the user set a profile picture from the camera or the gallery, crops it to a square,
 * downsamples and rotates it from its EXIF orientation, writes it back into one working file and
 * shows it in a circular view. Camera capture and gallery pick go through runtime permission
 * checks handled by the generated PictureFragmentPermissionsDispatcher. Results then pass through
 * onActivityResult into beginCrop, handleCrop and setImage. When uploadPhoto is called, the file
 * is re-encoded, a sync row is inserted through the content provider and AppSyncService is started
 * with a result receiver. The outcome comes back through onReceiveResult and is reported to the
 * ProfileDataCollector. photoFile, imageChanged and isImageRequestInProgress carry the state
 * between these steps and survive recreation through retained instance and saved state.
 */
package com.cyteria.app.ui.fragmentedUI;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyteria.androiduilibrary.widgets.CircleImageView;
import com.cyteria.app.R;
import com.cyteria.app.domain.database.BJProvider;
import com.cyteria.app.domain.database.tables.DBUtils;
import com.cyteria.app.domain.repository.api.APIUtils;
import com.cyteria.app.domain.repository.api.HttpConstants;
import com.cyteria.app.domain.repository.api.model.PhotoUpload;
import com.cyteria.app.domain.repository.api.model.experiments.models.DocumentType;
import com.cyteria.app.domain.repository.api.model.jobpost.Attribute;
import com.cyteria.app.domain.repository.api.retrofit.requestmodel.createuser.UserDetails;
import com.cyteria.app.domain.repository.api.retrofit.service.ServiceResultReceiver;
import com.cyteria.app.service.AppSyncService;
import com.cyteria.app.ui.activity.UserProfileActivity;
import com.cyteria.app.utils.Constants;
import com.cyteria.app.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PictureFragment extends ProfileInfoFragment implements View.OnClickListener,
        ServiceResultReceiver.Receiver {

    /**
     * Tags passed to onDataCollected so the collector can tell which outcome this fragment
     * reports: data collected, upload done, upload failed, or upload still running.
     */
    public static final String TAG = "PictureFragment";
    public static final String TAG_UPLOADED = "PictureFragment_UPLOADED";
    public static final String TAG_UPLOAD_FAILED = "PictureFragment_FAILED";
    private static final String TAG_IMAGE_REQUEST_IN_PROGRESS = "PictureFragment_REQUST_IN_PROGRESS";
    /**
     * Bundle keys for onSaveInstanceState and onCreate.
     */
    private static final String IS_IMAGE_CHANGED = "is_image_changed";
    /**
     * Stored in intentType for the camera choice only; the capture intent itself is started with
     * request code 200, which onActivityResult checks.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final String FILE_NAME = "file_path";
    private static final String PHOTO_PATH = "photo_path";
    private static final String PROFILE_PIC = "profile_pic";
    private static final String UPLOAD_STATUS = "upload_status";
    private View mView;
    private CircleImageView mProfileImage;
    private String mProfilePic;
    private String mCurrentPhotoPath;
    /**
     * Menu choice remembered for createTempFile, which launches the gallery picker only when this
     * equals TYPE_GALLERY.
     */
    private int intentType;
    /**
     * Single working file: the camera writes into it, the crop writes into it, setImage rewrites
     * it, and the upload reads it.
     */
    private File photoFile = null;
    private ServiceResultReceiver mReceiver;
    /**
     * Set when an upload is queued and cleared in onReceiveResult, so a second uploadPhoto call
     * does not queue a duplicate.
     */
    private Boolean isImageRequestInProgress = false;
    private ProgressBar mUploadProgress;
    String mDialogTitle;
    String mDialogMessage;
    /**
     * True after a successful crop; cleared when the upload is queued or succeeds and set again
     * when it fails, so the next uploadPhoto retries.
     */
    private boolean imageChanged;
    private ProfileDataCollector callBack;

    public Boolean getImageRequestInProgress() {
        return isImageRequestInProgress;
    }

    public void setImageRequestInProgress(Boolean imageRequestInProgress) {
        isImageRequestInProgress = imageRequestInProgress;
    }

    public static PictureFragment newInstance() {
        Bundle args = new Bundle();
        PictureFragment fragment = new PictureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.picture_fragment, container, false);
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained instance keeps the fields across configuration changes; the savedInstanceState
        // branch below restores them when the fragment is rebuilt from a bundle.
        setRetainInstance(true);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(FILE_NAME)) {
                // Only the base name is saved; createImageFile rebuilds the full path in the DCIM
                // directory, appends ".jpg" and also resets mCurrentPhotoPath.
                String fileName = savedInstanceState.getString(FILE_NAME).toString();
                if (fileName != null) {
                    try {
                        photoFile = createImageFile(fileName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (savedInstanceState.containsKey(UPLOAD_STATUS))
                isImageRequestInProgress = savedInstanceState.getBoolean(UPLOAD_STATUS);
            if (savedInstanceState.containsKey(PROFILE_PIC)) {
                mProfilePic = savedInstanceState.getString(PROFILE_PIC);
            }
            if (savedInstanceState.containsKey(IS_IMAGE_CHANGED)) {
                imageChanged = savedInstanceState.getBoolean(IS_IMAGE_CHANGED);
            }

        }
        // The Handler is bound to the thread running onCreate, the main thread, so onReceiveResult
        // runs there and may touch views.
        mReceiver = new ServiceResultReceiver(new Handler());
        mReceiver.setReceiver(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved while photoFile is null, so the upload flag, profile URL and changed
        // flag then fall back to their defaults on restore.
        if (photoFile != null) {
            // Drops the extension so createImageFile can add it back; for example "JPEG_x_.jpg" is
            // saved as "JPEG_x_".
            String fileName = photoFile.getName().split(".jpg")[0];
            outState.putString(FILE_NAME, fileName);
            outState.putString(PHOTO_PATH, mCurrentPhotoPath);
            outState.putString(PROFILE_PIC, mProfilePic);
            outState.putBoolean(UPLOAD_STATUS, isImageRequestInProgress);
            outState.putBoolean(IS_IMAGE_CHANGED, imageChanged);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ProfileDataCollector, or this cast throws
        // ClassCastException.
        callBack = (ProfileDataCollector) getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mProfileImage = (CircleImageView) view.findViewById(R.id.p_profile_image);
        mProfileImage.setOnClickListener(this);
        mUploadProgress = (ProgressBar) view.findViewById(R.id.upload_progress);
        // Puts the default avatar background in place first; a restored working photo below is
        // drawn over it.
        setProfileImage(null);
        // Re-decodes the working file after recreation so a picked but not yet uploaded photo
        // stays visible.
        if (photoFile != null && !TextUtils.isEmpty(photoFile.getAbsolutePath())) {
            setImage(Uri.fromFile(photoFile));
        }
        // Shows the progress bar again when an upload started before recreation has not reported
        // back yet.
        if (isImageRequestInProgress) {
            mUploadProgress.setVisibility(View.VISIBLE);
        }
        // Read here because the permission rationale dialogs use these strings later.
        mDialogTitle = getString(R.string.txt_access_device_storage);
        mDialogMessage = getString(R.string.txt_access_device_storage_message);
    }

    /**
     * Reads the orientation tag from the URI's file path; only 90, 180 and 270 degrees are undone,
     * and every other value, including mirrored ones, returns the bitmap unchanged.
     */
    private static Bitmap rotateImageIfRequired(Bitmap img, Uri selectedImage) throws IOException {

        ExifInterface ei = new ExifInterface(selectedImage.getPath());
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    /**
     * Picks a decode divisor so the image lands near the requested size. For example, 4000x3000
     * against 1024x1024 gives heightRatio round(2.93)=3 and widthRatio round(3.91)=4, so the
     * smaller value, 3, is taken. Then 12,000,000/9 = 1,333,333 pixels is under the cap of
     * 2,097,152, so 3 is returned. An image already within bounds keeps 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            final float totalPixels = width * height;

            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Raises the divisor until the decoded pixel count is at most twice the requested
            // area, which catches very elongated images that the smaller ratio alone would leave
            // too large.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }


    /**
     * Recycles the source bitmap, so callers must use only the returned one afterwards; the true
     * flag asks for filtering while transforming.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }

    @Override
    public void onClick(View v) {
        selectImage();
    }

    private void selectImage() {
        // The array order matters: index 0 starts the camera, index 1 the gallery, and any other
        // item does nothing.
        final CharSequence items[] = getResources().getStringArray(R.array.message_alert_photo);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.title_alert_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(items[0])) {
                    intentType = REQUEST_TAKE_PHOTO;
                    takeCameraPic();
                } else if (items[item].equals(items[1])) {
                    intentType = Constants.ProfileImageFragment.TYPE_GALLERY;
                    chooseProfileImage();
                }
            }
        });
        builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling throws away the temporary file so the next pick starts with a fresh
                // one; a picked photo that is still to be uploaded is kept.
                if (photoFile != null && !imageChanged) {
                    photoFile.delete();
                    photoFile = null;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void chooseProfileImage() {
        // The generated dispatcher calls createTempFile once storage permission is granted, or
        // routes to the rationale, denied or never-ask handlers below.
        PictureFragmentPermissionsDispatcher.createTempFileWithCheck(this);
    }


    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void createTempFile() {
        if (photoFile == null) {
            try {
                photoFile = createImageFile(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (intentType == Constants.ProfileImageFragment.TYPE_GALLERY) {
            Crop.pickImage(getActivity(), this);
        }
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showRationaleForCreateTempFile(PermissionRequest request) {
        showAlertDialog(mDialogTitle, mDialogMessage, Manifest.permission.WRITE_EXTERNAL_STORAGE, request);
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showDeniedForCreateTempFile() {
        Toast.makeText(getActivity(), R.string.txt_toast_permission_denied, Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showNeverAskForForCreateTempFile() {
        Toast.makeText(getActivity(), R.string.txt_toast_permission_denied, Toast.LENGTH_SHORT).show();
    }


    /**
     * Request calls proceed, which re-issues the system permission prompt; Deny calls cancel,
     * which the library routes to the matching denied handler.
     */
    private void showAlertDialog(String title, String message, final String permission, final
    PermissionRequest permissionRequest) {

        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Request", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionRequest.proceed();
                    }
                })
                .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        permissionRequest.cancel();
                    }
                }).create();

        dialog.show();
    }


    /**
     * A null value only sets the default avatar background. Otherwise the value is prefixed with
     * the image host unless it equals the stored URL, a failure there stores a fixed fallback URL,
     * and loading is skipped for null, the literal checked next, or a detached fragment.
     */
    public void setProfileImage(String value) {
        if (value != null) {
            try {
                // mProfilePic itself, reloaded after a cancelled pick, already holds the host.
                mProfilePic = value.equals(mProfilePic) ? value : APIUtils.imageHost("http://www.app.example/") + value;
            } catch (Exception e) {
                mProfilePic = "http://www.app.example/15";
                e.printStackTrace();
            }
            if (mProfilePic == null || mProfilePic.equals("15") || isDetached()) {
                return;
            }
            // Paths on local storage are loaded as files without a cache setting; remote URLs use
            // DiskCacheStrategy.ALL, which caches both the source and the transformed result on
            // disk.
            if (mProfilePic.startsWith("/storage")) {
                File file = new File(mProfilePic);
                Glide.with(getActivity()).load(file).asBitmap().into(mProfileImage);
            } else {
                Glide.with(getActivity())
                        .load(mProfilePic)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(mProfileImage);
            }
        } else {
            mProfileImage.setBackgroundResource(R.drawable.icon_avatar_default);
        }
    }

    public void takeCameraPic() {
        // Same permission routing as chooseProfileImage, but for CAMERA; on grant the dispatcher
        // calls useCameraPic.
        PictureFragmentPermissionsDispatcher.useCameraPicWithCheck(this);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void useCameraPic() {
        try {
            dispatchTakePictureIntent();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no app can handle image capture. Otherwise it replaces photoFile with a
     * new timestamped file, shares it through the FileProvider authority from resources so the
     * camera app can write the full image there, and waits for request code 200.
     */
    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                // createImageFile returns null when external storage is not mounted, which the
                // check below catches.
                photoFile = createImageFile(null);
            } catch (IOException ex) {
                return;
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        getString(R.string.file_provider),
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 200);
            }
        }
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void showRationaleForCameraPic(PermissionRequest request) {
        showAlertDialog(mDialogTitle, mDialogMessage, Manifest.permission.WRITE_EXTERNAL_STORAGE, request);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void showDeniedForCameraPic() {
        Toast.makeText(getActivity(), R.string.txt_toast_permission_denied, Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void showNeverAskForForCameraPic() {
        Toast.makeText(getActivity(), R.string.txt_toast_permission_denied, Toast.LENGTH_SHORT).show();
    }


    /**
     * Builds a File object in the app's external DCIM directory without creating it on disk, and
     * returns null when storage is not mounted. A null name gets a timestamped "JPEG_..._" name,
     * and mCurrentPhotoPath is set with a "file:" prefix.
     */
    protected File createImageFile(String fileName) throws IOException {
        // Create an image file name
        File image = null;
        if (isExternalStorageWritable()) {
            String imageFileName = fileName;
            File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_DCIM);
            if (imageFileName == null) {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                imageFileName = "JPEG_" + timeStamp + "_";
            }
            // For example, fileName "JPEG_x_" yields "<DCIM dir>/JPEG_x_.jpg".
            image = new File(storageDir + "/" + imageFileName + ".jpg");
            setCurrentPhotoPath("file:" + image.getAbsolutePath());
        }
        return image;
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


    /**
     * Copies the picked gallery image into photoFile through a square crop; the result returns as
     * Crop.REQUEST_CROP, and a missing file only shows a toast.
     */
    private void beginCrop(Uri source) {
        if (photoFile == null)
            try {
                photoFile = createImageFile(null);
            } catch (IOException e) {

            }
        if (photoFile != null) {
            Uri destination = Uri.fromFile(photoFile);
            Crop.of(source, destination).asSquare().start(getActivity(), this);
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_cropping_image), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Success marks the image changed and clears the view before decoding the crop output, so no
     * older bitmap stays on screen.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            imageChanged = true;
            mProfileImage.setImageBitmap(null);
            setImage(Crop.getOutput(result));
            return;
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the image sampled to at most about 1024 pixels a side and upright, overwrites the
     * file at the URI path with it and shows it. If writing fails, the view loads the URI
     * directly; if decoding fails, the view is left unchanged.
     */
    private void setImage(Uri resultUri) {
        try {
            Bitmap bitMap = handleSamplingAndRotationBitmap(resultUri);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(resultUri.getPath());
                // PNG ignores the quality value, so the ".jpg" file holds lossless PNG data
                // afterwards. The rotation is baked in, and since compress writes no EXIF tag, a
                // later setImage on the same file does not rotate it again.
                bitMap.compress(Bitmap.CompressFormat.PNG, 100, out);
                mProfileImage.setImageBitmap(bitMap);
            } catch (Exception e) {
                mProfileImage.setImageURI(resultUri);
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    mProfileImage.setImageURI(resultUri);
                    e.printStackTrace();

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chain of steps: capture (200) goes to an in-place crop, a gallery pick goes to
        // beginCrop, and a finished crop goes to handleCrop.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 200: {
                    Uri imageUri = Uri.fromFile(photoFile);
                    // Source and destination are the same file, so the crop overwrites the
                    // captured photo.
                    Crop.of(imageUri, imageUri).asSquare().start(getActivity(), this);
                    break;
                }
                case Crop.REQUEST_CROP: {
                    handleCrop(resultCode, data);
                    break;
                }
                case Crop.REQUEST_PICK: {
                    // The picker returns the chosen image as the intent's data URI.
                    beginCrop(data.getData());
                    break;
                }
            }
        } else {
            //Request has been discarded or has failed
            if (imageChanged) {
                setImage(Uri.fromFile(photoFile));
            } else {
                setProfileImage(mProfilePic);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public void setCurrentPhotoPath(String mCurrentPhotoPath) {
        this.mCurrentPhotoPath = mCurrentPhotoPath;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the generated dispatcher route the grant result to the annotated methods above.
        PictureFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Reads the stored ProfilePic attribute and its JSON value, parses the value into a
     * DocumentType with Jackson and adds it to userDetails. A parse failure still sets a null
     * value, and with no stored value nothing is added. The activity is notified with TAG in every
     * case, which requires the host to be a UserProfileActivity.
     */
    @Override
    public void prepareDataModels(UserDetails userDetails) {
        Attribute profilePic = DBUtils.getAttributeObject(getActivity(), "ProfilePic");
        String profileValue = DBUtils.getSelectedValue(getActivity(), "ProfilePic");
        DocumentType profileType = null;
        if (profileValue != null) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                profileType = mapper.readValue(profileValue, DocumentType.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (profilePic == null) {
                profilePic = new Attribute();
            }

            profilePic.setValue(profileType);
            userDetails.addProfile(profilePic);
        }
        ((UserProfileActivity) getActivity()).onDataCollected(userDetails, TAG);
    }

    /**
     * With no new image, the caller is told at once that the upload is done, so saving the rest of
     * the profile is not held up.
     */
    public void uploadPhoto() {
        if (isImageChanged()) {
            checkAndUploadPhoto();
        } else {
            callBack.onDataCollected(null, TAG_UPLOADED);
        }
    }

    /**
     * A null argument keeps the collector from onAttach.
     */
    public void uploadPhoto(ProfileDataCollector callBack) {
        if (callBack != null) {
            this.callBack = callBack;
        }
        uploadPhoto();
    }

    @Override
    public boolean isValidationSuccess() {
        return true;
    }

    /**
     * Queues an upload only for a changed photo when none is running; while one runs, the caller
     * is told it is in progress, and with no photoFile and nothing running, nothing is reported.
     */
    private void checkAndUploadPhoto() {
        if (photoFile != null && isImageChanged() && !this.isImageRequestInProgress) {
            this.isImageRequestInProgress = true;
            final Intent uploadIntent;
            mUploadProgress.setVisibility(View.VISIBLE);
            PhotoUpload photoUpload = new PhotoUpload();
            // The result is written back over photoFile as PNG before queuing, so the service
            // reads that re-encoded file.
            final Bitmap bmp = Utils.decodeSampledBitmapFromResource(photoFile.getAbsolutePath(), 500, 500);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(photoFile);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Queue the photo upload for the sync service
            JSONObject uploadFileObject = new JSONObject();
            try {
                uploadFileObject.put("update_profile", photoFile.getAbsolutePath());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ContentValues uploadSyncData = new ContentValues();
            uploadSyncData.put("code", Constants.SYNC_REQ_CODE.UPLOAD_PHOTO);
            uploadSyncData.put("params", uploadFileObject.toString());
            getActivity().getContentResolver().insert(BJProvider.URI_SYNC_DATA, uploadSyncData);
            uploadIntent = new Intent(getActivity(), AppSyncService.class);
            uploadIntent.setAction("com.cyteria.js.ACTION_UPLOAD_USER_PHOTO");
            // The receiver is passed as a parcelable extra so the service can send its result back
            // to onReceiveResult.
            uploadIntent.putExtra("RECEIVER_TAG", mReceiver);
            getActivity().startService(uploadIntent);
            photoUpload.setPictureId(photoFile.getAbsolutePath());
            // Cleared at queuing time; onReceiveResult sets it again if this upload fails.
            imageChanged = false;
        } else if (this.isImageRequestInProgress) {
            callBack.onDataCollected(null, TAG_IMAGE_REQUEST_IN_PROGRESS);
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        hideProgress();
        // Any result ends the in-progress state, but only request_code REQ_UPLOAD_PROFILE_PIC (the
        // photo upload) is reported to callBack.
        isImageRequestInProgress = false;
        mUploadProgress.setVisibility(View.GONE);
        // Any code other than RESULT_CODE_SUCCESS counts as failure.
        if (resultCode == AppSyncService.RESULT_CODE_SUCCESS) {
            if (resultData.getInt("request_code") == HttpConstants.RequestIds.REQ_UPLOAD_PROFILE_PIC) {
                imageChanged = false;
                callBack.onDataCollected(null, TAG_UPLOADED);
            }
        } else if (resultData.getInt("request_code") == HttpConstants.RequestIds.REQ_UPLOAD_PROFILE_PIC) {
            imageChanged = true;
            callBack.onDataCollected(null, TAG_UPLOAD_FAILED);

        }
        // showSnackbar comes from ProfileInfoFragment and shows the service message for every
        // result, whatever its request code.
        showSnackbar(resultData.getString("SERVICE_MESSAGE"), false);
    }

    /**
     * Two-pass decode: the first pass reads only the dimensions, and the second decodes with the
     * computed divisor for a 1024 by 1024 target. The orientation fix then reads EXIF from the URI
     * path, which works because callers here pass file URIs.
     */
    public Bitmap handleSamplingAndRotationBitmap(Uri selectedImage) throws IOException {
        int MAX_HEIGHT = 1024;
        int MAX_WIDTH = 1024;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream imageStream = getActivity().getContentResolver().openInputStream(selectedImage);
        Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);
        // The bounds pass consumes the stream, so it is closed and reopened for the real decode.
        imageStream.close();

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        imageStream = getActivity().getContentResolver().openInputStream(selectedImage);
        img = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();


        img = rotateImageIfRequired(img, selectedImage);
        return img;
    }

    private boolean isImageChanged() {
        return imageChanged;
    }

}
