/*
 * Each of four buttons lets the user pick or photograph a document image. The button stores a
 * request code in keyImageUpload (2002 ID front, 2003 ID back, 2005 licence, 2006 photo), checks
 * storage permission and opens a choice dialog. The gallery or camera intent is launched with that
 * code, so onActivityResult knows which slot the image belongs to. The image is then resolved to a
 * file, passed through beginUpload and uploaded. On success the returned id is stored under the
 * request code, and updateList matches results to slots, shows the image and writes URL and id
 * into the shared Driver. Permission callbacks resume the pending action using keyImageUpload.
 */
package com.miretor.wingdriver.accounts.registration;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.FileUploadData;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.FileUploadTask;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.Constants;
import com.miretor.wingdriver.utility.FileUtils;
import com.miretor.wingdriver.utility.ImageUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.TypefaceUtils;
import com.miretor.wingdriver.utility.wizard.ContextVariable;
import com.miretor.wingdriver.utility.wizard.WizardStep;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Wizard step that collects four document images: ID front, ID back, driving licence and photo.
 * Each image is uploaded, and the returned URL and id are stored on the shared Driver.
 */
public class DocumentsStep extends WizardStep implements View.OnClickListener   {
    private View content;
    private TextView emiratIdFront;
    private TextView emiratIdBack;
    private TextView driveLicense;
    private TextView yourPhoto;

    private ImageView emiratesIdFrontButton;
    private ImageView emiratesIdBackButton;
    private ImageView driveLicenseButton;
    private ImageView yourPhotoButton;
    private ImageView emiratesIdFrontImage;
    private ImageView emiratesIdBackImage;
    private ImageView driveLicenseImage;
    private ImageView yourPhotoImage;

    /**
     * Output uri handed to the camera in takePhoto; onActivityResult falls back to it when the
     * result intent carries neither a data uri nor a thumbnail.
     */
    private Uri m_imgUri;
    private Button btnPrev,btnSave;
    /**
     * Upload results received since the last pause; updateList() matches them against
     * uploadedFileIds.
     */
    private List<FileUploadData> observers = new ArrayList<>();

    /**
     * request code -> id of the file uploaded for it
     */
    private HashMap<Integer, Long> uploadedFileIds = new HashMap<>();

    /**
     * Request code of the last tapped image button; 0 means none yet, and the permission callbacks
     * then do nothing.
     */
    private int keyImageUpload=0;
    /**
     * Shown when the choice dialog opens and hidden again only when Picasso finishes loading an
     * image.
     */
    private ProgressBar progressBar;
    /**
     * Shared across wizard steps; updateList() writes the uploaded URLs and ids into it.
     */
    @ContextVariable
    private Driver driver;
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        // attachToRoot is false because the fragment host adds the returned view itself.
        return inflater.inflate(R.layout.documents_step_view, parent, false);
    }

    @Override public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        content = view.findViewById(R.id.content);
        emiratesIdFrontButton=view.findViewById(R.id.emiratesIdFrontButton);
        emiratesIdBackButton=view.findViewById(R.id.emiratesIdBackButton);
        driveLicenseButton=view.findViewById(R.id.driveLicenseButton);
        yourPhotoButton=view.findViewById(R.id.yourPhotoButton);
        emiratIdFront=view.findViewById(R.id.emiratIdFront);
        emiratIdBack=view.findViewById(R.id.emiratIdBack);
        driveLicense=view.findViewById(R.id.driveLicense);
        yourPhoto=view.findViewById(R.id.yourPhoto);
        emiratesIdFrontImage=view.findViewById(R.id.emiratesIdFrontImage);
        emiratesIdBackImage=view.findViewById(R.id.emiratesIdBackImage);
        driveLicenseImage=view.findViewById(R.id.driveLicenseImage);
        yourPhotoImage=view.findViewById(R.id.yourPhotoImage);
        progressBar = view.findViewById(R.id.pb_loading);

        // Applies the bundled font to the four image labels only.
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", emiratIdFront,emiratIdBack,driveLicense,yourPhoto);

        btnSave = view.findViewById(R.id.btnSave);
        // This step is the click listener for all six buttons, and onClick dispatches on the view
        // id.
        btnSave.setOnClickListener(this);
        btnPrev = view.findViewById(R.id.btnPrev);
        btnPrev.setOnClickListener(this);
        emiratesIdFrontButton.setOnClickListener(this);
        emiratesIdBackButton.setOnClickListener(this);
        driveLicenseButton.setOnClickListener(this);
        yourPhotoButton.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
       // Runs on every resume, so it also empties a map just restored in onActivityCreated.
       initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing on pause means later updateList calls only see upload results received after
        // the next resume.
        if (observers!=null)
             if (!observers.isEmpty()) observers.clear();
    }

    private void initData() {
        uploadedFileIds.clear();
    }

    /**
     * Does nothing for a null or empty url. On a successful load it crops the image to fill the
     * view, shows it and hides the spinner; on a failed load it hides the view.
     */
    private void setImage(ImageView imageView, String url) {
        if (url != null && !TextUtils.isEmpty(url)) {

            Picasso.get().load(url).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    imageView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Save calls done() and Prev calls abort() on the wizard step. Each image button first records
     * its request code. Example: tapping the licence button sets keyImageUpload to 2005; without
     * storage access it requests both permissions under 1002, and a grant reaches
     * startTakePhoto(2005) through onRequestPermissionsResult.
     */
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSave:
                done();
                break;
            case R.id.btnPrev:
                abort();
                break;
            case R.id.emiratesIdBackButton:
                keyImageUpload=2003;
                if (!ApiUtils.enableSdcard(getActivity())) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                } else {
                    startTakePhoto(2003);
                }
                break;
            case R.id.emiratesIdFrontButton:
                keyImageUpload=2002;
                if (!ApiUtils.enableSdcard(getActivity())) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                } else {
                    startTakePhoto(2002);
                }
                break;
            case R.id.driveLicenseButton:
                keyImageUpload=2005;
                if (!ApiUtils.enableSdcard(getActivity())) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                } else {
                    startTakePhoto(2005);
                }
                break;
            case R.id.yourPhotoButton:
                keyImageUpload=2006;
                if (!ApiUtils.enableSdcard(getActivity())) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                } else {
                    startTakePhoto(2006);
                }
                break;

        }
    }

    /**
     * Shows a single-choice dialog; the key is used unchanged as the activity request code so the
     * result can be routed to the right slot.
     */
    private void startTakePhoto(int key) {
        progressBar.setVisibility(View.VISIBLE);
        String title = getString(R.string.message_select_or_take);

        new MaterialDialog.Builder(getActivity()).title(title).items(R.array.entryvalues_choose_image)
                .itemsCallbackSingleChoice(-1, (dialog, view, which, text) -> {
                    Intent intent = new Intent();
                    // The first list item opens the document picker: ACTION_OPEN_DOCUMENT limited
                    // to local openable images on API 19 and up, ACTION_GET_CONTENT below that.
                    if (which == 0) {
                        if (Build.VERSION.SDK_INT >= 19) {
                            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        } else {
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                        }
                        intent.setType("image/*");
                        startActivityForResult(intent, key);
                    } else {
                        // Any other item takes the camera path, asking for CAMERA under 1005 first
                        // when it is not yet enabled.
                        if (!ApiUtils.enabledCamera(getActivity())) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
                        } else {
                            takePhoto(key);
                        }
                    }

                    return true;
                }).positiveText(R.string.choose)
                .positiveColor(Color.parseColor("#2e3359"))
                .build()
                .show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onActivityCreated.
        outState.putSerializable("driver", driver);
        outState.putSerializable("transferRecordMaps", uploadedFileIds);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the driver and the id map only when the step is recreated from saved state.
        if (savedInstanceState != null) {
            driver = (Driver) savedInstanceState.getSerializable("driver");
            uploadedFileIds = (HashMap<Integer, Long>) savedInstanceState.getSerializable("transferRecordMaps");
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only successful results for the four image request codes are handled; any other result is ignored.
        if ((requestCode == 2003 ||
                requestCode == 2002 ||
                requestCode == 2005 ||
                requestCode == 2006
                ) && resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            // The image source is tried in order: a content uri from the picker, then a "data"
            // bitmap extra written to a file, then the m_imgUri that the camera was told to write
            // into.
            if (data != null && data.getData() != null) {
                uri = data.getData();
            } else if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                File file = FileUtils.bitmapToFile(getActivity(), imageBitmap);
                if (file != null) {
                    uri = Uri.fromFile(file);
                }
            } else {
                uri = m_imgUri;
            }

            // A null uri, for example when the bitmap could not be saved to a file, ends the flow
            // without a message.
            if (uri != null) {
                try {
                    // getPathNew can throw URISyntaxException; the user then gets a toast and the
                    // error is logged.
                    beginUpload(FileUtils.getPathNew(uri), requestCode);
                } catch (URISyntaxException e) {
                    ToastUtils.show(getActivity(), getString(R.string.get_file_error));
                    Timber.e(e, "Unable to upload file from the given uri");
                }
            }
        }
    }

    private void beginUpload(String filepath, int key) {
        // A uri that gives no file path stops here with a toast, and nothing is uploaded.
        if (filepath == null) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.toast_filepath_problem));
            return;
        }
        File file = new File(filepath);

        // The file is passed through convertToBitmap2 with Constants.IMAGE_SIZE as both limits,
        // and the file it returns is uploaded.
        File resized = ImageUtils.convertToBitmap2(file, Constants.IMAGE_SIZE, Constants.IMAGE_SIZE);
        uploadImageFile(resized, key);
    }

    /**
     * Checks each received result against the stored ids in the fixed order 2003, 2002, 2005,
     * 2006, and the first match wins. Example: a licence upload returns id 42, so uploadedFileIds
     * holds 2005→42; a result with id 42 reaches the third branch, shows the licence image and
     * sets the driver's licence URL and id 42. A result whose id matches no slot is skipped.
     */
    private void updateList() {
        for (int i = 0; i < observers.size(); i++) {
            FileUploadData file = observers.get(i);
            if (uploadedFileIds.get(2003) != null &&
                    uploadedFileIds.get(2003).equals(file.getId())){
                setImage(emiratesIdBackImage,file.getFileUrl());
                driver.setEmiratesIdBack(file.getFileUrl());
                driver.setEmiratesIdBackId(file.getId());
            } else
            if (uploadedFileIds.get(2002) != null &&
                    uploadedFileIds.get(2002).equals(file.getId())){
                setImage(emiratesIdFrontImage,file.getFileUrl());
                driver.setEmiratesIdFront(file.getFileUrl());
                driver.setEmiratesIdFrontId(file.getId());
            } else
            if (uploadedFileIds.get(2005) != null &&
                    uploadedFileIds.get(2005).equals(file.getId())){
                setImage(driveLicenseImage,file.getFileUrl());
                driver.setLicenseImage(file.getFileUrl());
                driver.setLicenseImageId(file.getId());
            }else
            if (uploadedFileIds.get(2006) != null &&
                    uploadedFileIds.get(2006).equals(file.getId())){
                setImage(yourPhotoImage,file.getFileUrl());
                driver.setPhoto(file.getFileUrl());
                driver.setImageId(file.getId());
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Storage request 1002 proceeds only if both the read and write permissions were granted,
        // and then reopens the choice dialog for the pending slot.
        if (requestCode == 1002) {
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (keyImageUpload!=0)startTakePhoto(keyImageUpload);
            }
        }
        // A camera grant under 1005 goes straight to the capture intent for the pending slot; a
        // denial does nothing.
        if (requestCode == 1005) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (keyImageUpload!=0)takePhoto(keyImageUpload);
            }
        }
        // A grant under 1003 opens the image picker for the pending slot.
        if (requestCode == 1003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(keyImageUpload!=0)selectImage(keyImageUpload);
            }
        }
    }

    /**
     * Builds the same picker intent as the dialog's first item, with the key as request code.
     */
    private void selectImage(int key) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 19) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("image/*");
        startActivityForResult(intent, key);
    }

    /**
     * m_imgUri is set before launching so onActivityResult can read the photo from it; API 24 and
     * up gets its uri from createImageUri, older versions from getImageUri.
     */
    private void takePhoto(int key) {
        if (Build.VERSION.SDK_INT>=24){
            m_imgUri = ApiUtils.createImageUri(getActivity());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri);
            startActivityForResult(intent, key);
        }else{
            m_imgUri = ApiUtils.getImageUri();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri);
            startActivityForResult(intent, key);
        }

    }

    /**
     * reqCode is captured by the callbacks, so each upload reports to the slot that started it.
     */
    private void uploadImageFile(File file,Integer reqCode) {
        FileUploadTask mUploadTask;

        mUploadTask = new FileUploadTask(getActivity(), publicService, file, false) {
            @Override
            protected void onSuccess(FileUploadData data) {
                super.onSuccess(data);
                // The id must be stored in uploadedFileIds before updateList runs; otherwise the
                // new result would match no slot.
                observers.add(data);
                uploadedFileIds.put(reqCode, data.getId());
                updateList();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // A 401 RequestException shows the already-logged-in dialog when the host is a
                // DialogFragmentActivity. Any other RequestException toasts its message. Timeouts
                // and other IOExceptions show the no-connection message, and everything else shows
                // the generic error.
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException ex = (RequestException) e;
                    if (ex.getStatus() == 401) {
                        if (DocumentsStep.this.getActivity() instanceof DialogFragmentActivity) {
                            DialogFragmentActivity activity = (DialogFragmentActivity) DocumentsStep.this.getActivity();
                            activity.showYouAlreadyLoggedDialog(activity);
                        }
                    } else {
                        ToastUtils.show(DocumentsStep.this.getActivity(), ex.getMessage());
                    }
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.show(DocumentsStep.this.getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.show(DocumentsStep.this.getActivity(), R.string.error);
                }
            }
        };
        mUploadTask.create();
    }

}
