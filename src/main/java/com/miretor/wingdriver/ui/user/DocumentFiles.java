/*
 * Screen fragment that loads the signed-in driver's profile, shows its four document images
 * (Emirates ID front, Emirates ID back, licence, photo), lets the user replace each one from the
 * gallery or the camera, uploads the chosen image and finally submits the updated driver. Each
 * image slot is identified by one key (2002, 2003, 2005 or 2006). That key travels as the
 * keyImageUpload field, as the activity request code and as the uploadedFileIds map key. A picked
 * Uri goes through uploadImage (path lookup off the main thread), beginUpload (resize),
 * uploadImageFile (server upload) and then updateList, which matches returned file ids back to
 * slots and writes the URLs into the driver. Save sends that driver through DriverSignUpTask.
 */
package com.miretor.wingdriver.ui.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.FileUploadData;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.DialogFragment;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.DriverSignUpTask;
import com.miretor.wingdriver.ui.FileUploadTask;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.Constants;
import com.miretor.wingdriver.utility.FileUtils;
import com.miretor.wingdriver.utility.ImageUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.TypefaceUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.miretor.wingdriver.utility.camerautil.CameraIntentHelper;
import com.miretor.wingdriver.utility.camerautil.CameraIntentHelperCallback;
import com.miretor.wingdriver.utility.wizard.ContextVariable;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

public class DocumentFiles extends DialogFragment implements View.OnClickListener {

    /**
     * Container that is revealed once the profile request reports back, in both its success and
     * its failure callback.
     */
    private View content;
    private ProgressBar progressBar;
    private Button btnSave;
    private ImageView emiratesIdFrontImage, emiratesIdBackImage, driveLicenseImage, yourPhotoImage;

    /**
     * Profile being edited. It is filled by the profile request or restored from saved state,
     * updated by updateList and sent on Save. It stays null until one of those happens, and Save
     * does nothing while it is null.
     */
    @ContextVariable private Driver driver;

    /**
     * Every upload result received since the last pause. updateList scans the whole list on each
     * call, and onPause empties it.
     */
    private List<FileUploadData> observers = new ArrayList<>();

    /**
     * Maps a slot key (2002, 2003, 2005, 2006) to the server id of that slot's latest upload; a
     * new upload for the same slot overwrites the entry. The map is cleared on each resume and is
     * saved and restored under "transferRecordMaps".
     */
    private HashMap<Integer,Long> uploadedFileIds = new HashMap<Integer, Long>();

    CameraIntentHelper mCameraIntentHelper;

    /**
     * Slot key of the last tapped image button, kept so that a permission result can resume the
     * flow for that slot. The value 0 means no slot has been chosen yet, and the permission
     * handlers then do nothing.
     */
    private int keyImageUpload = 0;

    /**
     * Path lookup for the pending upload. A new pick disposes the previous lookup, so only the
     * latest pick reaches beginUpload; onDestroy also disposes it.
     */
    private Disposable prepareUploadDisposable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.documents_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        content = view.findViewById(R.id.content);
        progressBar = view.findViewById(R.id.pb_loading);
        ImageView emiratesIdFrontButton = view.findViewById(R.id.emiratesIdFrontButton);
        ImageView emiratesIdBackButton = view.findViewById(R.id.emiratesIdBackButton);
        ImageView driveLicenseButton = view.findViewById(R.id.driveLicenseButton);
        ImageView yourPhotoButton = view.findViewById(R.id.yourPhotoButton);
        TextView emiratIdFrontText = view.findViewById(R.id.emiratIdFront);
        TextView emiratIdBackText = view.findViewById(R.id.emiratIdBack);
        TextView driveLicenseText = view.findViewById(R.id.driveLicense);
        TextView yourPhotoText = view.findViewById(R.id.yourPhoto);
        emiratesIdFrontImage = view.findViewById(R.id.emiratesIdFrontImage);
        emiratesIdBackImage = view.findViewById(R.id.emiratesIdBackImage);
        driveLicenseImage = view.findViewById(R.id.driveLicenseImage);
        yourPhotoImage = view.findViewById(R.id.yourPhotoImage);

        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", emiratIdFrontText,emiratIdBackText,driveLicenseText,yourPhotoText);

        btnSave = view.findViewById(R.id.btnSave);

        btnSave.setOnClickListener(this);
        emiratesIdFrontButton.setOnClickListener(this);
        emiratesIdBackButton.setOnClickListener(this);
        driveLicenseButton.setOnClickListener(this);
        yourPhotoButton.setOnClickListener(this);

        ViewUtils.setGone(progressBar, false);

        // Fetches the profile in the background. Both callbacks hide the spinner and reveal the
        // content, so the screen opens even when loading fails.
        new DriverGetTask(getActivity(), userService) {

            @Override
            protected void onSuccess(final Driver result) throws Exception {
                super.onSuccess(result);
                // A null result leaves driver as it was (possibly the value restored from saved
                // state) and leaves the images unloaded.
                if (result != null) {
                    driver = result;
                    populate();
                }
                ViewUtils.setGone(progressBar, true);
                ViewUtils.setGone(content, false);
            }

            @Override
            protected void onException(Exception exception) throws RuntimeException {
                super.onException(exception);
                if (exception instanceof RequestException) {
                    RequestException requestException = (RequestException) exception;
                    // A 401 shows the host's dialog only when the host is a
                    // DialogFragmentActivity; with any other host nothing is shown.
                    if(requestException.getStatus() == 401) {
                        if(getActivity() instanceof DialogFragmentActivity){
                            DialogFragmentActivity dialogActivity = (DialogFragmentActivity)getActivity();
                            dialogActivity.showYouAlreadyLoggedDialog(dialogActivity);
                        }
                    } else {
                        ToastUtils.show(getActivity(), requestException.getMessage());
                    }
                } else {
                    ToastUtils.show(getActivity(), R.string.error);
                }
                ViewUtils.setGone(progressBar, true);
                ViewUtils.setGone(content, false);
            }

        }.execute();

        // Initialize the CameraIntentHelper to allow taking photos with the camera
        setupCameraIntentHelper();

    }

    private void setupCameraIntentHelper(){

        // The helper reports a captured photo by its Uri and by the slot key it was started with
        // (latestKey). That key, not the callback's keyImageUpload argument, picks the slot for
        // the upload.
        mCameraIntentHelper = new CameraIntentHelper(getActivity(), new CameraIntentHelperCallback() {
            @Override
            public void onPhotoUriFound(Date dateCameraIntentStarted, Uri photoUri, int keyImageUpload, int latestKey) {
                uploadImage(photoUri, latestKey);
            }

            // The not-found, delete, cancel and could-not-take events do nothing here, so the user
            // sees no message in those cases.
            @Override
            public void onPhotoUriNotFound() {

            }

            @Override
            public void deletePhotoWithUri(Uri photoUri) {

            }

            @Override
            public void onSdCardNotMounted() {
                ToastUtils.show(getActivity(), getString(R.string.error_sd_card_not_mounted));
            }

            @Override
            public void onCanceled() {

            }

            @Override
            public void onCouldNotTakePhoto() {

            }

            @Override
            public void logException(Exception e) {
                ToastUtils.show(getActivity(), getString(R.string.error_sth_went_wrong));
                Timber.d(e);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume forgets earlier slot-to-id entries, so updateList only maps uploads that
        // finish after this resume.
        initData();

    }

    @Override
    public void onPause() {
        super.onPause();
        if(observers != null && !observers.isEmpty()){
            observers.clear();
        }

    }


    private void initData(){

        uploadedFileIds.clear();
    }

    private void populate() {


            // Requires driver to be non-null. A slot whose URL is empty keeps its image view
            // unchanged.
            setImage(emiratesIdFrontImage, driver.getEmiratesIdFront());
            setImage(emiratesIdBackImage,driver.getEmiratesIdBack());
            setImage(driveLicenseImage,driver.getLicenseImage());
            setImage(yourPhotoImage,driver.getPhoto());
    }

    private void setImage(ImageView imageView, String url){

        // A null or empty URL skips loading entirely. A failed load hides the view, and a
        // successful one crops the image to fill the view and shows it.
        if (!TextUtils.isEmpty(url)) {
        Picasso.get().load(url).into(imageView, new Callback() {
            @Override public void onSuccess() {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception e) {
                imageView.setVisibility(View.GONE);

            }
        });
        }
    }

    public void onClick(View v) {
        // All four image buttons follow the same steps. Each remembers its slot key, then either
        // asks for storage read and write permission (request 1002, resumed in
        // onRequestPermissionsResult) or opens the source chooser straight away.
        switch (v.getId()) {
            case R.id.btnSave:

                // Save is ignored until a driver has been loaded or restored.
                if (driver == null) return;
                done();

                break;
                case R.id.emiratesIdFrontButton:
                    keyImageUpload = 2002;

                    if (!ApiUtils.enableSdcard(getActivity())) {
                        // check sdcard permission
                        requestPermissions(
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, 1002
                        );
                    } else {
                        startTakePhoto(2002);
                    }
                    break;
            case R.id.emiratesIdBackButton:
                    keyImageUpload = 2003;

                    if (!ApiUtils.enableSdcard(getActivity())) {
                        // check sdcard permission
                        requestPermissions(
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, 1002
                        );
                    } else {
                        startTakePhoto(2003);
                    }
                    break;

            case R.id.driveLicenseButton:
                    keyImageUpload = 2005;

                    if (!ApiUtils.enableSdcard(getActivity())) {
                        // check sdcard permission
                        requestPermissions(
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, 1002
                        );
                    } else {
                        startTakePhoto(2005);
                    }
                    break;
            case R.id.yourPhotoButton:
                    keyImageUpload = 2006;

                    if (!ApiUtils.enableSdcard(getActivity())) {
                        // check sdcard permission
                        requestPermissions(
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, 1002
                        );
                    } else {
                        startTakePhoto(2006);
                    }
                    break;
        }
    }

    /**
     * Intent start take photo
     */
    private void startTakePhoto(final int keyImageUpload) {
        String title = getString(R.string.message_select_or_take);
        FragmentActivity activity = getActivity();
        // Throws NullPointerException if the fragment is no longer attached to an activity.
        Objects.requireNonNull(activity);
        new MaterialDialog.Builder(activity)
                .title(title)
                .widgetColor(Color.parseColor("#2e3359"))
                .choiceWidgetColor(ColorStateList.valueOf(Color.parseColor("#2e3359")))
                .positiveColor(Color.parseColor("#2e3359"))
                .items(R.array.entryvalues_choose_image)
                .alwaysCallMultiChoiceCallback()
                .itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
                    // Item 0 opens the gallery. Any other item goes to the camera, after asking
                    // for the camera permission (request 1005) if it is not yet granted.
                    if (which == 0) {
                        // select from gallery
                        selectImage(keyImageUpload);
                    } else {
                        // check camera permission
                        if (!ApiUtils.enabledCamera(getActivity())) {
                            requestPermissions(
                                    new String[]{
                                            Manifest.permission.CAMERA},
                                    1005);
                        } else {
                            takePhoto(keyImageUpload);
                        }
                    }
                    return true;
                })
                .positiveText(R.string.choose)
                .positiveColor(Color.parseColor("#2e3359"))
                .build().show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The camera helper state, the driver and the slot-to-id map are saved so that a camera
        // round trip which recreates the activity can still finish. They are read back in
        // onActivityCreated.
        mCameraIntentHelper.onSaveInstanceState(outState);
        outState.putSerializable("driver", driver);
        outState.putSerializable("transferRecordMaps", uploadedFileIds);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The helper receives the bundle even when it is null, as it is on first creation.
        mCameraIntentHelper.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored values apply only on recreation. The profile request started in
            // onViewCreated may still replace driver when it returns.
            driver = (Driver)savedInstanceState.getSerializable("driver");
            uploadedFileIds = (HashMap<Integer,Long>) savedInstanceState.getSerializable("transferRecordMaps");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the four slot keys are handled, and the request code is reused as the slot key for
        // the upload.
        if ((requestCode == 2003) || (requestCode == 2002)
                || (requestCode == 2005)
                || (requestCode == 2006)) {

            // A result comes in one of three shapes. A data Uri (from the gallery) is uploaded
            // directly. A Bitmap under the "data" extra is written to a file first. With neither,
            // the camera helper resolves its own photo and calls onPhotoUriFound.
            if (data != null && data.getData() != null) {
                //send to upload file
                uploadImage(data.getData(), requestCode);
            } else if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                // data captured from camera
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                File file = FileUtils.bitmapToFile(getActivity(), bitmap);
                // If the bitmap could not be written to a file, the result is dropped without a
                // message.
                if (file != null) {
                    uploadImage(Uri.fromFile(file), requestCode);
                }
            } else {
                mCameraIntentHelper.onActivityResult(requestCode, resultCode, data);

            }
        }
    }

    /**
     * Upload file from given uri was returned by intent
     *
     * @param uri: uri
     */
    private void uploadImage(final Uri uri, final int key) {

        if (uri == null) return;

        // Cancels a lookup still in flight, so two quick picks do not both upload.
        if(prepareUploadDisposable != null && !prepareUploadDisposable.isDisposed()){
            prepareUploadDisposable.dispose();
        }

        // Resolving the path can touch the disk, so it runs on the io scheduler and delivers the
        // path on the main thread.
        prepareUploadDisposable = Single.create(singleOnSubscribe -> {
            String path;
            try {
                path = FileUtils.getPathNew(uri);
                if (path == null) {
                    // A Uri without a direct file path is copied to a local file, and the path of
                    // that copy is used instead.
                    path = FileUtils.getLocalCopyOfFile(uri, getContext()).getAbsolutePath();
                }
                singleOnSubscribe.onSuccess(path);
            } catch (URISyntaxException | IOException e) {
                Timber.e(e, "Unable to upload file from the given uri");
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    beginUpload((String) path, key);
                }, error -> {
                    // Any error raised while resolving the path ends here with the file-path
                    // toast.
                    Toast.makeText(getActivity(), getResources().getString(R.string.toast_filepath_problem), Toast.LENGTH_LONG).show();
                });
    }

    /**
     * Get data from path, update ui and upload file
     *
     * @param realPath: filein device
     */
    private void beginUpload(String realPath, int keyImage) {
        // A null path stops the flow with the same file-path toast.
        if (realPath == null) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.toast_filepath_problem));
            return;
        }

        // The upload receives the file produced by convertToBitmap2 from the original, with both
        // bounds set to Constants.IMAGE_SIZE.
        File file = ImageUtils.convertToBitmap2(new File(realPath), Constants.IMAGE_SIZE, Constants.IMAGE_SIZE);

        uploadImageFile(file, keyImage);

    }


    /**
     * Update ui after uploading file
     */
    private void updateList() {

        // Walks every collected upload and looks for the slot whose latest id equals its id.
        // Results whose ids were replaced or forgotten match no slot and are skipped. Slots are
        // checked in the order 2003, 2002, 2005, 2006, and the first match wins. Example: after
        // two uploads for slot 2002 with ids 7 and then 9, both results are in observers, but only
        // id 9 matches, so the front image shows the second URL.
        for(int i = 0; i < observers.size(); i++){

            FileUploadData fileUpload = observers.get(i);

            if(uploadedFileIds.get(2003) != null && uploadedFileIds.get(2003).equals(fileUpload.getId())){
                setImage(emiratesIdBackImage, fileUpload.getFileUrl());
                // The URL is also written into the driver, so that the Save request carries the
                // new document.
                driver.setEmiratesIdBack(fileUpload.getFileUrl());
                continue;
            } else if (uploadedFileIds.get(2002) != null && uploadedFileIds.get(2002).equals(fileUpload.getId())) {
                setImage(emiratesIdFrontImage, fileUpload.getFileUrl());
                driver.setEmiratesIdFront(fileUpload.getFileUrl());
                continue;
            } else if (uploadedFileIds.get(2005) != null && uploadedFileIds.get(2005).equals(fileUpload.getId())) {
                setImage(driveLicenseImage, fileUpload.getFileUrl());
                driver.setLicenseImage(fileUpload.getFileUrl());
                continue;
            }else if (uploadedFileIds.get(2006) != null && uploadedFileIds.get(2006).equals(fileUpload.getId())) {
                setImage(yourPhotoImage, fileUpload.getFileUrl());
                driver.setPhoto(fileUpload.getFileUrl());
                continue;
            }
        }

        // The spinner is hidden after the scan whether or not any slot matched.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Sends the driver with its current image URLs. The success toast appears only when the server
     * returns a driver with an id. A failure that is not a RequestException gets no toast here
     * beyond what the base task does.
     */
    private void done() {


        new DriverSignUpTask(getActivity(), publicService, driver) {

            @Override
            protected void onSuccess(final Driver result) {
                super.onSuccess(result);
                if(result != null && result.getId() != null){
                    ToastUtils.show(getActivity(), R.string.success);
                } else {
                    ToastUtils.show(getActivity(), R.string.error);
                }

            }

            @Override
            protected void onException(Exception exception) throws RuntimeException {
                super.onException(exception);
                if (exception instanceof RequestException) {
                    RequestException requestException = (RequestException) exception;
                    ToastUtils.show(getActivity(), requestException.getMessage());
                }

            }
        }.create();
    }


    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request code resumes the flow for the slot held in keyImageUpload. 1002 (storage)
        // reopens the source chooser, 1005 (camera) starts the camera and 1003 opens the gallery.
        // A denial, or a key of 0, ends the flow without a message.
        if (requestCode == 1002) {

            // Both entries must be granted; they come in the order the two storage permissions
            // were requested.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                if(keyImageUpload != 0)
                    startTakePhoto(keyImageUpload);
            }

        }

        if (requestCode == 1005) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Start camera
                if(keyImageUpload != 0)
                takePhoto(keyImageUpload);

            }
        }

        if (requestCode == 1003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Open gallery
                if(keyImageUpload != 0)
                selectImage(keyImageUpload);

            }
        }
    }

    /**
     * Open gallary to select profile image
     */
    private void selectImage(int keyImageUpload) {
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Call the built in Storage Access Framework Intents.
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        } else {
            // No Storage Access Framework Intents are available so we manually create one.
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }

        intent.setType("image/*");
        // The slot key is used as the request code, so onActivityResult knows which slot the
        // picked image belongs to.
        startActivityForResult(intent, keyImageUpload);

    }

    /**
     * Open camera to capture image
     */
    private void takePhoto(int keyImageUpload) {
        // Does nothing if the camera helper has not been set up.
        if(mCameraIntentHelper != null)
            mCameraIntentHelper.startCameraIntent(keyImageUpload);
    }

    private void uploadImageFile(File data, Integer reqCode) {
        progressBar.setVisibility(View.VISIBLE);

        // reqCode is the slot key. On success the result is recorded twice: appended to observers
        // and stored as that slot's latest id. updateList then refreshes the image and the driver.
        new FileUploadTask(getActivity(), publicService, data, false) {
            @Override
            protected void onSuccess(final FileUploadData result) {
                super.onSuccess(result);

                observers.add(result);
                uploadedFileIds.put(reqCode,result.getId());
                updateList();
            }

            @Override
            protected void onException(Exception exception) throws RuntimeException {
                super.onException(exception);

                // The 401 handling matches the profile request. SocketTimeoutException is a
                // subclass of IOException, so both are reported as no connection.
                if (exception instanceof RequestException) {
                    RequestException requestException = (RequestException) exception;
                    if(requestException.getStatus() == 401) {
                        if(getActivity() instanceof DialogFragmentActivity){
                            DialogFragmentActivity dialogActivity = (DialogFragmentActivity)getActivity();
                            dialogActivity.showYouAlreadyLoggedDialog(dialogActivity);
                        }
                    } else {
                        ToastUtils.show(getActivity(), requestException.getMessage());
                    }
                } else if ((exception instanceof SocketTimeoutException)
                        || (exception instanceof IOException)) {
                    ToastUtils.show(getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.show(getActivity(), R.string.error);
                }
            }


        }.create();
    }


    @Override
    public void onDestroy() {

        // Stops a path lookup still in flight, so its callback cannot call beginUpload after the
        // fragment is destroyed.
        if(prepareUploadDisposable != null && !prepareUploadDisposable.isDisposed()){
            prepareUploadDisposable.dispose();
        }

        super.onDestroy();
    }
}
