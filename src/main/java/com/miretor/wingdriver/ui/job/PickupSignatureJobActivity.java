/*
 * Collects a sender's name, phone number, drawn signature and an optional photo for a pickup job,
 * uploads the images, and hands the result on as an order signature. The launching intent supplies
 * the order list and a scanned-order count, and both decide the final step. The photo button opens
 * a gallery-or-camera chooser; the chosen image is resized and uploaded, and its URL and id are
 * stored. Submitting uploads the signature bitmap. On success it builds the signature DTO and
 * either posts a completion event or opens the failure-reason dialog. Uploaded URLs and ids are
 * kept in fields that survive recreation through the saved state.
 */
package com.miretor.wingdriver.ui.job;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.FailedJobReasonEvent;
import com.miretor.wingdriver.data.FileUploadData;
import com.miretor.wingdriver.data.OrderJobStatusDTO;
import com.miretor.wingdriver.data.OrderSignatureDTO;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.FileUploadTask;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.FileUtils;
import com.miretor.wingdriver.utility.ImageUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.miretor.wingdriver.utility.camerautil.CameraIntentHelper;
import com.miretor.wingdriver.utility.camerautil.CameraIntentHelperCallback;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PickupSignatureJobActivity extends DialogFragmentActivity implements View.OnClickListener{

    private MaterialButton btnPhoto;
    private EditText etName,etPhone;
    private ProgressBar progressBar;
    private SignaturePad signaturePad;
    private ImageButton iBtnPhoto;
    /**
     * Set only by a successful upload under request code 2009, just before the DTO is built.
     */
    private Long signatureId;
    private String signatureUrl;
    /**
     * Stays null unless a photo upload has succeeded, so the DTO can carry a null photo because
     * the photo is optional.
     */
    private String photoUrl;
    private Long photoId;

    /**
     * Filled by the pad's onSigned callback and cleared on clear; submitSignature treats null as
     * "not signed".
     */
    private Bitmap signatureBitmap;
    CameraIntentHelper mCameraIntentHelper;
    private ArrayList<OrderJobStatusDTO> orderJobStatusDTOArrayList=new ArrayList<>();
    /**
     * Number of orders scanned, compared against the list size to choose between completing and
     * asking for failure reasons.
     */
    private Integer countScanOrders;

    private TextView tvScanOrders;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_signature_pick_up_view);
        // The helper must exist before its saved state is restored on the next line.
        setupCameraIntentHelper();
        mCameraIntentHelper.onRestoreInstanceState(savedInstanceState);
        orderJobStatusDTOArrayList=(ArrayList<OrderJobStatusDTO>)getSerializableExtra("orderDTOList");
        if (savedInstanceState != null) {
            photoUrl = (String) savedInstanceState.getSerializable("photoUrl");
            photoId = (Long) savedInstanceState.getSerializable("photoId");
            signatureUrl = (String) savedInstanceState.getSerializable("signatureUrl");
            signatureId = (Long) savedInstanceState.getSerializable("signatureId");
        }

        // A count of zero or less closes the screen before any views are wired, so the rest of the
        // class can assume at least one scanned order.
        countScanOrders = getIntExtra("order_scan_count");
        if (countScanOrders <=0)
            finish();
        else
            initializeViews();
    }

    private void initializeViews(){
        tvScanOrders=findViewById(R.id.tvScanOrders);
        // BidiFormatter.unicodeWrap keeps the two numbers in the right order inside right-to-left
        // text; it is only available from API 18, so older devices format the plain values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BidiFormatter formatter = BidiFormatter.getInstance();
            tvScanOrders.setText(String.format(getString(R.string.job_signature_all_orders_scanned), formatter.unicodeWrap(String.valueOf(countScanOrders)), formatter.unicodeWrap(String.valueOf(orderJobStatusDTOArrayList.size()))));
        } else {
            tvScanOrders.setText(String.format(getString(R.string.job_signature_all_orders_scanned), String.valueOf(countScanOrders), String.valueOf(orderJobStatusDTOArrayList.size())));
        }

        Button btnSaveSender=findViewById(R.id.btnSaveSender);
        ImageView ivClean=findViewById(R.id.tvClean);
        Button btnCancel=findViewById(R.id.btnCancel);
        progressBar=findViewById(R.id.pb_loading);
        signaturePad =findViewById(R.id.signature_pad);
        etName=findViewById(R.id.etNameSender);
        etPhone=findViewById(R.id.etPhoneSender);
        btnPhoto=findViewById(R.id.btnPhotoSender);
        iBtnPhoto=findViewById(R.id.iBtnPhoto);
        // The photo preview button shows only once a photo URL exists, including one restored
        // after recreation.
        ViewUtils.setInvisible(iBtnPhoto,TextUtils.isEmpty(photoUrl));
        ivClean.setOnClickListener(this);
        btnSaveSender.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                signatureBitmap = signaturePad.getTransparentSignatureBitmap();
            }

            @Override
            public void onClear() {
                signatureBitmap=null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvClean:
                signaturePad.clear();
                signatureBitmap=null;
                break;
            case R.id.btnSaveSender:
                submitSignature();
                break;
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnPhotoSender:
                // When ApiUtils.enableSdcard returns false, API 23+ asks for storage and camera
                // permissions under code 1002 and the photo flow resumes in
                // onRequestPermissionsResult. Below API 23 the tap does nothing.
                if (!ApiUtils.enableSdcard(this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                        requestPermissions(permissions, 1002);
                    }
                    break;
                }
                startTakePhoto(2006);
                break;
        }
    }

    private void submitSignature(){

        // Checks run in order, name, phone, signature, and only the first failure is reported; the
        // photo is not required.
        if (TextUtils.isEmpty(etName.getText()) ){
            ToastUtils.show(this,R.string.message_please_fill_all_fields);
        }
        else if ( TextUtils.isEmpty(etPhone.getText())){
            ToastUtils.show(this,R.string.message_please_fill_all_fields);
        }  else if (signatureBitmap==null) {
            ToastUtils.show(this,R.string.error_empty_signature);
        }else {
                // The signature is converted to a file and uploaded under 2009; the DTO is built
                // only in that upload's success callback.
                File file = FileUtils.bitmapToFile(this, signatureBitmap);
                if (file != null) {
                    ViewUtils.setGone(progressBar,true);
                    uploadImageFile(file, 2009);
                } else {
                    ToastUtils.show(this, R.string.error);
                }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // All three requested permissions must be granted; a partial grant leaves the chooser
        // closed until the user taps again.
        if (1002 == requestCode && grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            startTakePhoto(2006);
        }
    }

    private void startTakePhoto(int request) {
        String title = getString(R.string.message_select_or_take);
        new MaterialDialog.Builder(this)
                .title(title)
                .items(R.array.entryvalues_choose_image)
                .widgetColor(Color.parseColor("#2e3359"))
                .choiceWidgetColor(ColorStateList.valueOf(Color.parseColor("#2e3359")))
                .itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
                    if (which == 0) { //Gallery
                        Intent intent = new Intent();
                        // API 19+ uses the document picker, limited to openable and local files;
                        // older versions fall back to GET_CONTENT.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        } else {
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                        }
                        intent.setType("image/*");
                        startActivityForResult(intent, request);
                    } else {
                        takePhoto(request);
                    }
                    return true;
                })
                .positiveText(R.string.choose)
                .positiveColor(Color.parseColor("#2e3359"))
                .build().show();
    }

    private void takePhoto(int request) {
        if (mCameraIntentHelper != null) {
            mCameraIntentHelper.startCameraIntent(request);
        }
    }

    /**
     * Passes false to ViewUtils.setInvisible, the opposite of the empty-URL check in
     * initializeViews, after a photo has uploaded.
     */
    private void checkModel(ImageButton dialogBtnPhoto) {
        ViewUtils.setInvisible(dialogBtnPhoto,false);
    }

    private void saveSenderSignature(){
        ViewUtils.setGone(progressBar,true);
        OrderSignatureDTO signatureDTO = new OrderSignatureDTO();
        // The order id is fixed at 0 and the type string marks this as a sender signature, so one
        // DTO covers the whole order list.
        signatureDTO.setOrderId(0L);
        signatureDTO.setName(etName.getText().toString());
        signatureDTO.setPhone(etPhone.getText().toString());
        signatureDTO.setPhoto(photoUrl);
        signatureDTO.setPhotoId(photoId);
        signatureDTO.setSignature(signatureUrl);
        signatureDTO.setSignatureId(signatureId);
        signatureDTO.setType("sender_signature");
        signatureSaved(signatureDTO);
    }

    private void signatureSaved(OrderSignatureDTO signatureDTO){
        // countScanOrders is an Integer and size() an int, so == unboxes and compares values. For
        // example, 5 scanned of 5 orders posts the event with hasFailed false and closes; 3 of 5
        // opens the reason list instead.
        if (countScanOrders==orderJobStatusDTOArrayList.size()) {
            FailedJobReasonEvent event = new FailedJobReasonEvent();
            event.setLists(orderJobStatusDTOArrayList);
            event.setSignatureDTO(signatureDTO);
            event.setFromCompletedPage(true);

            event.setHasFailed(false);
            // Receivers of the event get the list, the signature DTO and the completed-page flag;
            // this screen finishes right after posting.
            EventBus.getDefault().post(event);
            finish();
        }
        else {
            openReasonListDialog(signatureDTO);
        }
    }

    private void setupCameraIntentHelper() {
        // Most callbacks are empty; only a found photo URI leads on to an upload, and errors end
        // in a toast.
        mCameraIntentHelper = new CameraIntentHelper(this, new CameraIntentHelperCallback() {

            @Override
            public void deletePhotoWithUri(Uri photoUri) {

            }

            @Override
            public void onSdCardNotMounted() {
                ToastUtils.show(PickupSignatureJobActivity.this, getString(R.string.error_sd_card_not_mounted));
            }

            @Override
            public void onCanceled() {
            }
            @Override
            public void onCouldNotTakePhoto() {
            }
            @Override
            public void onPhotoUriFound(Date dateCameraIntentStarted, Uri photoUri, int rotateXDegrees, int requestCode) {
                // The request code the camera was started with comes back here, so a camera photo
                // follows the same 2006 path as a gallery pick.
                uploadImage(photoUri,requestCode);
            }
            @Override
            public void onPhotoUriNotFound() {
            }
            @Override
            public void logException(Exception e) {
                ToastUtils.show(PickupSignatureJobActivity.this, getString(R.string.error_sth_went_wrong));
                Timber.d(e.getMessage());
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera helper saves its own state alongside the uploaded file URLs and ids that
        // onCreate reads back.
        mCameraIntentHelper.onSaveInstanceState(outState);
        outState.putSerializable("orderDTOList",orderJobStatusDTOArrayList);
        outState.putInt("countScanOrders",countScanOrders);
        outState.putSerializable("photoUrl",photoUrl);
        outState.putSerializable("photoId",photoId);
        outState.putSerializable("signatureUrl",signatureUrl);
        outState.putSerializable("signatureId",signatureId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2009: signature image, 2006: sender photo
        if (requestCode==2009 || requestCode==2006) {
            // Three cases in order: a content URI from the picker, a thumbnail bitmap in the
            // "data" extra saved to a file first, or neither, which leaves the camera helper to
            // resolve the photo it started.
            if (data != null && data.getData() != null) {
                uploadImage(data.getData(), requestCode);
            } else if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                File file = FileUtils.bitmapToFile(this, (Bitmap) data.getExtras().get("data"));
                if (file != null) {
                    uploadImage(Uri.fromFile(file), requestCode);
                }
            } else {
                mCameraIntentHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void uploadImage(Uri uri,int requestCode) {
        if (uri != null) {
                try {
                    // FileUtils.getPathNew can throw URISyntaxException, which is only logged, so
                    // that image is dropped without telling the user.
                    beginUpload(FileUtils.getPathNew(uri), requestCode);
                } catch (URISyntaxException e) {
                    Timber.e(e,"Unable to upload file from the given uri");
                }
        }
    }

    private void beginUpload(String filePath, int request) {
        if (filePath == null) {
            ToastUtils.show(this, getResources().getString(R.string.toast_filepath_problem));
            return;
        }
        // Resizes through ImageUtils.convertToBitmap2 with 1000 by 1000 as its size arguments
        // before upload.
        File file= ImageUtils.convertToBitmap2(new File(filePath),1000,1000);
        uploadImageFile(file, request);
    }

    private void uploadImageFile(File file, Integer reqCode) {
                // Runs FileUploadTask against the inherited publicService. The anonymous subclass
                // branches on reqCode, so the same task serves both the photo and the signature
                // uploads.
                new FileUploadTask(this,publicService, file, true) {
                    @Override
                    protected void onSuccess(FileUploadData response) {
                        // The base handler runs first; after it, 2006 only stores the photo
                        // result, while 2009 stores the signature result and continues straight
                        // into saveSenderSignature.
                        super.onSuccess(response);
                        if (reqCode == 2006) {
                            checkModel(iBtnPhoto);
                            ViewUtils.setGone(progressBar,true);
                            photoUrl = response.getFileUrl();
                            photoId = response.getId();
                        } else if (reqCode == 2009) {
                            ViewUtils.setGone(progressBar,true);
                            signatureUrl = response.getFileUrl();
                            signatureId = response.getId();
                            saveSenderSignature();
                        }
                    }

                    @Override
                    protected void onException(Exception exception) throws RuntimeException {
                        super.onException(exception);
                        if (exception instanceof RequestException) {
                            RequestException requestException = (RequestException) exception;
                            // Status 401 shows the already-logged dialog; other request errors
                            // show the server message, and any other exception shows a generic
                            // error.
                            if (requestException.getStatus() == 401) {
                                showYouAlreadyLoggedDialog(PickupSignatureJobActivity.this);
                            } else {
                                ToastUtils.show(PickupSignatureJobActivity.this, requestException.getMessage());
                            }
                        } else {
                            ToastUtils.show(PickupSignatureJobActivity.this, R.string.error);
                        }
                    }
                }.create();
    }

    private void openReasonListDialog(OrderSignatureDTO signatureDTO){
        Bundle bundle=new Bundle();
        // The reason dialog gets the same order list and DTO that the completion event would
        // carry, with hasFailed set to true because some orders were not scanned.
        bundle.putSerializable("orderList",orderJobStatusDTOArrayList);
        bundle.putSerializable("signatureDTO",signatureDTO);
        bundle.putBoolean("hasFailed",true);
        JobFailureReasonListFragment fragment=new JobFailureReasonListFragment();
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(),"reason_list_dialog");
    }
}
