/*
 * Collects a sender's name, phone, drawn signature, optional photo or PDF and waybill barcode for
 * an order, then stores them on the order. Pressing save runs submitSignature, which validates the
 * form and may first save the barcode; saveBarcode(BarcodeItem) then re-enters submitSignature
 * through the checkToSave flag. Signature and photo files go either to the server through
 * FileUploadTask or into a local record. Each finished upload is filed under its request code in
 * uploadedFileIds and its result in observers, and updateList matches them to fill the photo or
 * signature fields. A signature match, or a submit without a signature, ends in
 * saveSenderSignature, which writes a SignatureItem and the order locally and notifies the
 * listener.
 */
package com.miretor.wingdriver.ui.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.FileUploadData;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.BarcodeItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.SignatureItem;
import com.miretor.wingdriver.ui.CodabarScannerActivity;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.FileUploadTask;
import com.miretor.wingdriver.ui.base.BaseActivity;
import com.miretor.wingdriver.ui.batch.BarcodeUpdateTask;
import com.miretor.wingdriver.ui.delivery.SignatureSubmitListener;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.Constants;
import com.miretor.wingdriver.utility.FileUtils;
import com.miretor.wingdriver.utility.ForegroundImageView;
import com.miretor.wingdriver.utility.ImageUtils;
import com.miretor.wingdriver.utility.IntentScanResult;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.utility.RxHelper;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.miretor.wingdriver.utility.camerautil.CameraIntentHelper;
import com.miretor.wingdriver.utility.camerautil.CameraIntentHelperCallback;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.button.MaterialButton;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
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
import java.util.Random;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The fragment is its own click listener for the buttons and its own focus listener for the
 * waybill field; the listener that receives the result is found in onAttach.
 */
public class SenderSignatureDialogFragment extends AppCompatDialogFragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Read from the "order" argument in initializeViews, or from saved state after recreation. It
     * is then updated with sender fields, barcodes and the pickup-scan flag before it is saved.
     */
    private OrderItem order;
    private SignaturePad signaturePad;
    private SignatureSubmitListener callback;
    private ProgressBar progressBar;
    private EditText etName,etPhone;
    private MaterialButton btnPhoto;
    private ImageButton iBtnPhoto;
    /**
     * Transparent bitmap of the pad's strokes, set by onSigned and cleared by onClear or the clean
     * button; null means nothing is signed.
     */
    private Bitmap signatureBitmap;
    /**
     * photoUrl and photoId are filled by updateList from an upload started under 2006 or recorded
     * under 2522, and are copied into the order by saveSenderSignature.
     */
    private String photoUrl;
    private Long photoId;
    /**
     * signatureUrl and signatureId are filled by updateList from an upload started under request
     * code 2009.
     */
    private String signatureUrl;
    /**
     * True when the last recorded file came from createFileOffline, so its URL is a local absolute
     * path rather than a server URL.
     */
    private boolean isLocal;
    private Long signatureId;
    private View view;
    /**
     * Maps the request code an upload was started with to the id of the file it produced;
     * updateList compares these ids against each result in observers. Cleared on every resume by
     * initData.
     */
    private HashMap<Integer, Long> uploadedFileIds = new HashMap<>();
    /**
     * Results of finished uploads, online or local, that updateList scans; emptied in onPause.
     */
    private List<FileUploadData> observers = new ArrayList<>();
    private Driver driver;
    /**
     * savedBarcode stops submitSignature from saving the waybill code a second time; checkToSave
     * makes a finished barcode save call submitSignature again.
     */
    private boolean savedBarcode = false, checkToSave = false;
    private EditText waybillText;
    private RelativeLayout waybillLayout, multiScanLayout;
    private TextView multiScantitle;
    private ImageView multiScanButton;
    private ImageView ivScanBtnSuccess;
    /**
     * Zero when the pending permission request came from the barcode button, otherwise the photo
     * request code; onRequestPermissionsResult reads it to resume the right action.
     */
    private int keyImageUpload = 0;
    /**
     * Background job that turns a picked Uri into a file path; disposed when a new one starts or
     * the fragment detaches.
     */
    private Disposable prepareUploadDisposable;
    /**
     * Output Uri handed to the camera; onActivityResult falls back to it when the result intent
     * carries neither a data Uri nor a thumbnail.
     */
    private Uri m_imgUri;

    @Inject
    PublicService publicService;
    @Inject
    UserService userService;
    /**
     * Format name from the last scan result, attached to the next saved BarcodeItem; a typed code
     * reuses whatever value is held.
     */
    private String barcodeType;

    private void injectComponents() {
        App app = (App) getContext().getApplicationContext();
        app.getApplicationComponent().inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title is shown because the layout supplies its own toolbar with a close icon.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogThemeLight);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectComponents();
        // A parent fragment that implements the listener wins over the host activity; if neither
        // does, callback stays null and saveSignatureOffline skips the notification.
        if (getParentFragment() instanceof SignatureSubmitListener) {
            callback = (SignatureSubmitListener) getParentFragment();
        } else if (context instanceof SignatureSubmitListener) {
            callback = (SignatureSubmitListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Clearing the callback and disposing the path job keeps late results from reaching a
        // detached fragment.
        callback = null;
        if (prepareUploadDisposable != null && !prepareUploadDisposable.isDisposed()) {
            prepareUploadDisposable.dispose();
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart, when the dialog's window exists, so the dialog fills the whole
            // screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sender_signature_view, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keys match those written in onSaveInstanceState. The order restored here is replaced by
        // the argument copy when initializeViews runs.
        if (savedInstanceState != null) {
            order = savedInstanceState.getParcelable("order");
            uploadedFileIds = (HashMap<Integer, Long>) savedInstanceState.getSerializable("transferRecordMaps");
            photoUrl = savedInstanceState.getString("photoUrl");
            photoId = (Long) savedInstanceState.getSerializable("photoId");
            isLocal = savedInstanceState.getBoolean("isLocal");
            signatureUrl = savedInstanceState.getString("signatureUrl");
            signatureId = (Long) savedInstanceState.getSerializable("signatureId");
        }
        initializeViews();
    }

    /**
     * Binds views, wires listeners and fills the form from the order. It runs again after a
     * successful multi-piece scan to refresh which scan control is shown.
     */
    private void initializeViews() {

        driver = PreferenceUtils.getUser();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.sender_signature_title);
        toolbar.setNavigationIcon(R.drawable.ic_close_icon);
        toolbar.setNavigationOnClickListener(v -> dismissDialog());
        Button btnSave = view.findViewById(R.id.btnSaveSender);
        MaterialButton clean = view.findViewById(R.id.tvCleanSender);
        progressBar = view.findViewById(R.id.pb_loading);
        signaturePad = view.findViewById(R.id.signature_pad);
        etName = view.findViewById(R.id.etNameSender);
        etPhone = view.findViewById(R.id.etPhoneSender);
        btnPhoto = view.findViewById(R.id.btnPhotoSender);
        iBtnPhoto = view.findViewById(R.id.iBtnPhoto);
        // The photo preview button stays invisible until a photo URL exists.
        ViewUtils.setInvisible(iBtnPhoto, TextUtils.isEmpty(photoUrl));

        waybillText = view.findViewById(R.id.tvWaybill);
        waybillLayout = view.findViewById(R.id.waybillLayout);
        multiScanLayout = view.findViewById(R.id.multiScanLayout);
        multiScantitle = view.findViewById(R.id.multiScantitle);
        multiScanButton = view.findViewById(R.id.multiScanButton);
        ivScanBtnSuccess = view.findViewById(R.id.ivScanBtnSuccess);
        ForegroundImageView tvBarcode = view.findViewById(R.id.tvBarcodeReader);
        TextView tvSignature = view.findViewById(R.id.tv_signature_required);
        // The required markers follow the driver's settings, the same flags that submitSignature
        // enforces.
        ViewUtils.setGone(view.findViewById(R.id.tv_barcode_required), !driver.getBarcodeScanRequired());
        ViewUtils.setGone(tvSignature, !driver.getSignatureRequired());

        clean.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        multiScanButton.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        tvBarcode.setOnClickListener(this);
        waybillText.setOnFocusChangeListener(this);
        // The caller must pass the order under the "order" argument key.
        order = getArguments().getParcelable("order");

        if (order == null) {
            dismissDialog();
        }

        // When the order has no sender values, the name falls back to the customer's name and the
        // phone to the customer's description.
        if (!TextUtils.isEmpty(order.getSenderFrom())) {
            etName.setText(order.getSenderFrom());
        } else {
            if (!TextUtils.isEmpty(order.getCustomer().getName())) {
                etName.setText(order.getCustomer().getName());
            }
        }

        if (!TextUtils.isEmpty(order.getSenderPhone())) {
            etPhone.setText(order.getSenderPhone());
        } else {
            if (!TextUtils.isEmpty(order.getCustomer().getDescription())) {
                etPhone.setText(order.getCustomer().getDescription());
            }
        }

        // Orders of more than one piece are scanned on a separate screen, so the waybill field is
        // hidden and the multi-scan row shows a done tick once isPickupScanned is true.
        // Single-piece orders use the waybill field instead.
        if (order.getPiece_count() > 1) {
            waybillLayout.setVisibility(View.GONE);
            multiScanLayout.setVisibility(View.VISIBLE);

            if (order.isPickupScanned()) {
                ivScanBtnSuccess.setVisibility(View.VISIBLE);
                multiScanButton.setVisibility(View.GONE);
            } else {
                ivScanBtnSuccess.setVisibility(View.GONE);
                multiScanButton.setVisibility(View.VISIBLE);
            }

        } else {
            waybillLayout.setVisibility(View.VISIBLE);
            multiScanLayout.setVisibility(View.GONE);
        }

        // Example: a piece count of 3 fills the format string's placeholder with "3".
        multiScantitle.setText(String.format(getResources().getString(R.string.you_have_scan_pieces), String.valueOf(order.getPiece_count())));


        // Keeps signatureBitmap in step with the pad so submitSignature can test it for null.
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
                signatureBitmap = null;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveSender:
                submitSignature();
                break;
            case R.id.tvCleanSender:
                signaturePad.clear();
                signatureBitmap = null;
                break;
            case R.id.multiScanButton:
                // Request code 4 comes back to onActivityResult, which marks the order
                // pickup-scanned on RESULT_OK.
                Intent multiScanIntent = new Intent(getActivity(), ScanMultiItemOrderActivity.class);
                multiScanIntent.putExtra("order_id", order.getId());
                multiScanIntent.putExtra("is_pickup", true);
                startActivityForResult(multiScanIntent, 4);
                break;
            case R.id.tvBarcodeReader:
                // Zero tells onRequestPermissionsResult that a grant should open the scanner
                // rather than the photo chooser.
                keyImageUpload = 0;
                // Without storage access, storage and camera permissions are requested together
                // under 1002; below Android M nothing is requested and the tap has no effect.
                if (!ApiUtils.enableSdcard(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1002);
                    }
                } else {
                    startBarCodeScanner();
                }

                break;

            case R.id.btnPhotoSender:
                // The photo request code is stored so that a later permission grant resumes the
                // photo flow with it.
                keyImageUpload = 2006;

                if (!ApiUtils.enableSdcard(getActivity())) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1002);

                    }
                } else {
                    startTakePhoto(2006);
                }
                break;

            case R.id.iv_close:
                dismissDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == 1002) {
            if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                if (keyImageUpload != 0) {
                    startTakePhoto(2006);
                } else {
                    startBarCodeScanner();
                }
            }
            return;
        }

        if (requestCode == 1005) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (keyImageUpload != 0) {
                    takePhoto(keyImageUpload);
                }
            }
            return;
        }
    }

    /**
     * Checks run in this order: name, phone, signature if the driver requires one, then barcode if
     * required. Each failure shows a toast and stops.
     */
    private void submitSignature() {

        if (TextUtils.isEmpty(etName.getText())) {
            ToastUtils.show(getActivity(), R.string.message_please_fill_all_fields);
            return;
        } else if (TextUtils.isEmpty(etPhone.getText())) {
            ToastUtils.show(getActivity(), R.string.message_please_fill_all_fields);
            return;
        } else if (driver.getSignatureRequired() && signatureBitmap == null) {
            ToastUtils.show(getActivity(), R.string.error_empty_signature);
            return;
        } else {
            // Multi-piece orders are checked against the pickup scan flag set by the multi-scan
            // screen (request code 4); other orders need text in the waybill field.
            if (order.getPiece_count() > 1) {
                if (driver.getBarcodeScanRequired() && !order.isPickupScanned()) {

                    ToastUtils.show(getActivity(), R.string.message_please_scan_barcode);
                    return;
                }
            } else {
                if (driver.getBarcodeScanRequired() && TextUtils.isEmpty(waybillText.getText())) {
                    ToastUtils.show(getActivity(), R.string.message_please_scan_barcode);
                    return;
                }
            }

            // Example: with "ABC" typed and savedBarcode false, saveBarcode("ABC") runs and this
            // call returns. When the barcode is stored, saveBarcode(BarcodeItem) sets savedBarcode
            // and, because checkToSave is true, calls submitSignature again, which now gets past
            // this check.
            if (!savedBarcode && order.getPiece_count() <= 1 && !TextUtils.isEmpty(waybillText.getText())) {
                checkToSave = true;
                saveBarcode(waybillText.getText().toString());
                return;

            }

            if (getActivity() == null) {
                return;
            } else if (!driver.getSignatureRequired() && signatureBitmap == null) {
                saveSenderSignature();
            } else {
                // The drawn bitmap is written to a file so it follows the same upload path as
                // photos, under code 2009, and updateList completes the save.
                File file = FileUtils.bitmapToFile(App.getCtx(), signatureBitmap);
                if (file == null) {
                    ToastUtils.show(getActivity(), R.string.error);
                    return;
                }
                ViewUtils.setGone(progressBar, true);
                uploadImageFile(file, 2009);
            }

        }

    }

    /**
     * Offers the entries of entryvalues_choose_file. Index 0 opens an image picker, index 1 the
     * camera (asking for camera permission under 1005 first), and any other index a PDF picker.
     * The requestCode passed in comes back to onActivityResult for the first two choices.
     */
    private void startTakePhoto(final int requestCode) {
        String myTitle = getString(R.string.message_select_or_take);

        new MaterialDialog.Builder(getActivity()).title(myTitle).items(R.array.entryvalues_choose_file)
                .widgetColor(Color.parseColor("#2e3359"))
                .choiceWidgetColor(ColorStateList.valueOf(Color.parseColor("#2e3359")))
                .positiveColor(Color.parseColor("#2e3359"))
                .itemsCallbackSingleChoice(-1, (dialog, view, which, text) -> {
                    if (which == 0) {
                        Intent intent = new Intent();
                        // ACTION_OPEN_DOCUMENT is available from KitKat; earlier releases fall
                        // back to ACTION_GET_CONTENT.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

                        } else {
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                        }
                        intent.setType("image/*");
                        startActivityForResult(intent, requestCode);
                    } else if (which == 1) {

                        if (!ApiUtils.enabledCamera(getActivity())) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
                        } else {
                            takePhoto(requestCode);
                        }

                    } else {
                        launchFilePicker();
                    }
                    return true;
                }).positiveText(R.string.choose).build().show();

    }

    @TargetApi(Build.VERSION_CODES.N)
    private void takePhoto(int reqCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

            m_imgUri = ApiUtils.createImageUri(getActivity());
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri);
            startActivityForResult(i, reqCode);

        } else{

            m_imgUri = ApiUtils.getImageUri();
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri);
            startActivityForResult(i, reqCode);

        }
    }

    /**
     * The picked PDF returns under PICK_FILE_CODE and goes through uploadImage and beginUpload
     * like an image.
     */
    private void launchFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        startActivityForResult(intent, Constants.PICK_FILE_CODE);
    }

    /**
     * Shows the photo preview button once a photo upload has been recorded.
     */
    private void checkModel(ImageButton iBtnPhoto) {
        ViewUtils.setInvisible(iBtnPhoto, false);
    }

    /**
     * Copies the form fields and the ids of recorded uploads onto the order and onto a new
     * SignatureItem of type "sender_signature", then persists both. When files were involved,
     * updateList must already have set photoId and signatureId.
     */
    private void saveSenderSignature() {
        ViewUtils.setGone(progressBar, true);
        order.setSenderFrom(etName.getText().toString());
        order.setSenderPhone(etPhone.getText().toString());
        order.setSenderPhotoId(photoId);
        order.setSenderSignatureId(signatureId);
        SignatureItem signature = new SignatureItem();
        signature.setOrderId(order.getId());
        signature.setName(order.getSenderFrom());
        signature.setPhone(order.getSenderPhone());
        signature.setPhoto(photoUrl);
        signature.setPhotoId(photoId);
        signature.setSignature(signatureUrl);
        signature.setLocal(isLocal);
        signature.setSignatureId(signatureId);
        signature.setType("sender_signature");
        saveSignatureOffline(signature);
    }

    /**
     * Stores the signature unsynced and then the order. The listener is told only after both
     * writes succeed, and the dialog closes whether they succeed or fail.
     */
    private void saveSignatureOffline(SignatureItem signature) {
        signature.setSynced(false);
        RxHelper.getSingle(signature.save(signature)).subscribe(new SingleObserver<SignatureItem>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(SignatureItem item) {
                Timber.d("orderSignatureItemSaved id:%s", item.getId());
                RxHelper.getSingle(OrderItem.save(order)).subscribe(new SingleObserver<OrderItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(OrderItem item) {
                        Timber.d("orderSaved id:%s", item.getId());
                        if (callback != null) {
                            callback.onSubmitSignature(item, true);
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "error orderSaved id:%s", order.getId());
                        dismissDialog();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "error orderSaved id:%s", signature.getId());
                dismissDialog();
            }
        });
    }

    private void showMessage(String msg) {
        new MaterialDialog.Builder(getActivity())
                .content(msg)
                .positiveText(android.R.string.ok)
                .titleColor(ContextCompat.getColor(getActivity(), R.color.text_color))
                .onPositive((dialog, which) -> dialog.dismiss())
                .build()
                .show();
    }

    /**
     * Empty codes are ignored, which also covers the waybill field losing focus while blank. When
     * a connection is allowed and offline mode is off, the barcode is sent to the server.
     * Otherwise it is only attached to the order through saveBarcode(BarcodeItem), with no local
     * barcode record written here.
     */
    private void saveBarcode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        final BarcodeItem barcode = new BarcodeItem();
        barcode.setOrderId(order.getId());
        barcode.setBarcode(code);
        barcode.setType(barcodeType);
        ViewUtils.setGone(progressBar, true);
        if (ApiUtils.connectionAllowed() && !PreferenceUtils.isOffline()) {
            new BarcodeUpdateTask(getActivity(), userService, barcode) {
                @Override
                protected void onSuccess(Boolean aBoolean) throws Exception {
                    super.onSuccess(aBoolean);
                    saveBarcode(barcode);
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    // Left false so the next submitSignature tries to save the barcode again.
                    savedBarcode = false;
                    boolean sent = false;
                    if (e instanceof RequestException) {
                        RequestException ex = (RequestException) e;
                        showMessage(ex.getMessage());
                    } else if (e instanceof IOException) {
                        sent = true;
                        saveBarcodeOffline(barcode);
                    }
                    // Every failure except an IOException also shows the generic error toast, so a
                    // RequestException shows both its message dialog and the toast.
                    if (!sent) {
                        ToastUtils.show(getActivity(), R.string.error);
                    }
                }
            }.update();
        } else {
            saveBarcode(barcode);
        }
    }

    /**
     * Sets savedBarcode before the writes, then stores the barcode unsynced and then the order.
     * Only when both succeed is the barcode attached through saveBarcode(BarcodeItem), which may
     * resume submit; errors are only logged.
     */
    private void saveBarcodeOffline(BarcodeItem barcode) {
        barcode.setSynced(false);
        savedBarcode = true;
        RxHelper.getSingle(barcode.save(barcode)).subscribe(new SingleObserver<BarcodeItem>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(BarcodeItem item) {
                Timber.d("orderBarcodeItemSaved id:%s", item.getId());
                RxHelper.getSingle(OrderItem.save(order)).subscribe(new SingleObserver<OrderItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(OrderItem item) {
                        Timber.d("orderSaved id:%s", item.getId());
                        saveBarcode(barcode);

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "error orderSaved id:%s", order.getId());
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "error orderBarcodeSaved id:%s", order.getId());
            }
        });
    }

    /**
     * Last step of every barcode path: attach the barcode to the order, echo the code in the
     * field, mark it saved, and resume submitSignature if the save was started from there.
     */
    private void saveBarcode(BarcodeItem barcode) {
        order.addBarcode(barcode);
        waybillText.setText(barcode.getBarcode());
        savedBarcode = true;
        if (checkToSave) {
            submitSignature();
        }
    }

    CameraIntentHelper mCameraIntentHelper;

    /**
     * The helper's found-photo callback passes the Uri and the request code it reports to
     * uploadImage; its other callbacks only show a message or do nothing.
     */
    private void setupCameraIntentHelper() {
        mCameraIntentHelper = new CameraIntentHelper(getActivity(), new CameraIntentHelperCallback() {
            @Override
            public void onPhotoUriFound(Date dateCameraIntentStarted, Uri photoUri, int rotateXDegrees, int requestCode) {
                uploadImage(photoUri, requestCode);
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
            public void onPhotoUriNotFound() {

            }

            @Override
            public void logException(Exception e) {
                ToastUtils.show(getActivity(), getString(R.string.error_sth_went_wrong));
                Timber.d(getClass().getName(), e.getMessage());
            }
        });
    }

    /**
     * Writes the order and the upload results under the keys that onActivityCreated reads back;
     * the driver, the barcode flags and the signature bitmap are not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("order", order);
        outState.putSerializable("photoUrl", photoUrl);
        outState.putSerializable("photoId", photoId);
        outState.putSerializable("signatureUrl", signatureUrl);
        outState.putSerializable("isLocal", isLocal);
        outState.putSerializable("signatureId", signatureId);
        outState.putSerializable("transferRecordMaps", uploadedFileIds);
        super.onSaveInstanceState(outState);
    }

    /**
     * Routes results by request code: 2006 and 2009 are image picks or captures, 1 is the barcode
     * scanner, 4 is the multi-scan screen, and PICK_FILE_CODE is the PDF picker.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2009 || requestCode == 2006) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // The image Uri is taken, in this order, from the intent's data, from a returned
            // "data" thumbnail written to a file, or from m_imgUri when the camera wrote to the
            // output it was given.
            Uri photoUri = null;
            if (data != null && data.getData() != null) {
                photoUri = data.getData();
            } else if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                Bitmap photo = (Bitmap) Objects.requireNonNull(data.getExtras()).get("data");
                File file = FileUtils.bitmapToFile(getActivity(), photo);
                if (file != null) {
                    photoUri = Uri.fromFile(file);
                }

            }else{
                photoUri = m_imgUri;
            }

            if (photoUri != null) {

                try {
                    // A Uri that maps to a real file path is resized and uploaded directly;
                    // otherwise uploadImage copies the content on a background thread first.
                    String filePath = FileUtils.getPathNew(photoUri);
                    if (filePath == null) {
                        uploadImage(photoUri, requestCode);
                        return;
                    }
                    beginUpload(filePath,requestCode);
                } catch (URISyntaxException e) {
                    Timber.e(e,"Unable to upload file from the given uri");
                    ToastUtils.show(getActivity(),
                            getString(R.string.get_file_error));
                }

            }
        } else if (requestCode == 1) {
            // A null parse result means no scan data came back, and a toast says so.
            IntentScanResult scanResult = CodabarScannerActivity.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null) {
                String code = scanResult.getContents();
                // The format name is held so that saveBarcode tags the new BarcodeItem with it.
                barcodeType = scanResult.getFormatName();
                saveBarcode(code);
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.no_data_scan_recieved), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                // Running initializeViews again replaces the scan button with the done tick.
                order.setPickupScanned(true);
                initializeViews();
            }
        } else if (requestCode == Constants.PICK_FILE_CODE) {
            //file picker
            if (resultCode == Activity.RESULT_OK) {

                Uri uri = data.getData();

                uploadImage(uri, requestCode);
            }
        }

    }

    /**
     * Resolves the Uri to a path on the io scheduler, copying the content to a local file when no
     * direct path exists, then calls beginUpload on the main thread. Any job still running is
     * disposed first, so only the newest pick continues.
     */
    private void uploadImage(Uri imguri, int reqCode) {
        if (imguri == null){
            return;
        }
        if (prepareUploadDisposable != null && !prepareUploadDisposable.isDisposed()) {
            prepareUploadDisposable.dispose();
        }

        Toast.makeText(getContext(), "Preparing for upload...", Toast.LENGTH_SHORT).show();
        prepareUploadDisposable = Single.create(emitter -> {
            String filePath = null;
            try {
                filePath = FileUtils.getPathNew(imguri);

                if (filePath == null) {
                    File file = FileUtils.getLocalCopyOfFile(imguri, getContext());
                    filePath = file.getAbsolutePath();
                }
                emitter.onSuccess(filePath);
            } catch (URISyntaxException | IOException e) {
                Timber.e(e,"Unable to upload file from the given uri");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filePath -> beginUpload((String) filePath,reqCode), throwable -> {
                    Toast.makeText(getActivity(), getResources().getString(R.string.toast_filepath_problem), Toast.LENGTH_LONG).show();
                });
    }

    /**
     * Passes the file through ImageUtils.convertToBitmap2 with IMAGE_SIZE for both dimensions and
     * uploads the file it returns. The request code is carried along so updateList knows whether
     * the file is a photo or a signature.
     */
    private void beginUpload(String path, int reqCode) {
        if (path == null) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.toast_filepath_problem));
            return;
        }
        File file = new File(path);

        // Resize the image before uploading
        File bmp = ImageUtils.convertToBitmap2(file, Constants.IMAGE_SIZE, Constants.IMAGE_SIZE);

        uploadImageFile(bmp, reqCode);
    }


    @Override
    public void onResume() {
        super.onResume();
        // uploadedFileIds is cleared each time the fragment resumes.
        initData();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Upload results are dropped on pause, so updateList only sees results added after that.
        if (observers != null && !observers.isEmpty()) {
            observers.clear();
        }
    }

    private void initData() {
        uploadedFileIds.clear();

    }

    /**
     * Goes through every stored upload result and compares its id with the ids recorded for photo
     * codes 2006 and 2522 and for signature code 2009. A photo match sets photoUrl and photoId and
     * shows the preview. A signature match sets signatureUrl and signatureId and calls
     * saveSenderSignature, which ends the flow. Older entries stay in observers, so an earlier
     * photo match is applied again on each pass.
     */
    private void updateList() {

        for (int i = 0; i < observers.size(); i++) {
            FileUploadData data = observers.get(i);
            //update for photo
            if ((uploadedFileIds.get(2006) != null && data.getId().equals(uploadedFileIds.get(2006)))
                    || (uploadedFileIds.get(2522) != null && data.getId().equals(uploadedFileIds.get(2522)))

            ) {
                checkModel(iBtnPhoto);
                ViewUtils.setGone(progressBar, true);
                photoUrl = data.getFileUrl();
                photoId = data.getId();
                //update for signature
            } else if (uploadedFileIds.get(2009) != null && data.getId().equals(uploadedFileIds.get(2009))) {
                ViewUtils.setGone(progressBar, true);
                signatureUrl = data.getFileUrl();
                signatureId = data.getId();
                saveSenderSignature();
            }
        }
    }


    /**
     * The scan result is parsed in the request-code-1 branch of onActivityResult.
     */
    private void startBarCodeScanner() {
        CodabarScannerActivity.startActivityForResult(getActivity(), this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving the waybill field saves the typed code; saveBarcode ignores an empty field.
        if (!hasFocus) {
            saveBarcode(waybillText.getText().toString());
        }
    }

    /**
     * Online, the file is uploaded through FileUploadTask; on success the result is recorded under
     * the request code and marked non-local before updateList runs. A 401 asks the host activity
     * to handle login, other request errors show their message, IO failures
     * (SocketTimeoutException is one) fall back to createFileOffline, and anything else shows an
     * error toast. When offline, or when a connection is not allowed, the local fallback is used
     * directly.
     */
    private void uploadImageFile(File imgFile, Integer reqCode) {
        if (ApiUtils.connectionAllowed() && !PreferenceUtils.isOffline()) {
            new FileUploadTask(getActivity(), publicService, imgFile, true) {
                @Override
                protected void onSuccess(FileUploadData data) {
                    super.onSuccess(data);
                    observers.add(data);
                    uploadedFileIds.put(reqCode, data.getId());
                    isLocal = false;
                    updateList();
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    if (e instanceof RequestException) {
                        RequestException ex = (RequestException) e;
                        if (ex.getStatus() == 401) {
                            if (getActivity() instanceof DialogFragmentActivity) {
                                DialogFragmentActivity dialogFragmentActivity = (DialogFragmentActivity) getActivity();
                                dialogFragmentActivity.showYouAlreadyLoggedDialog(dialogFragmentActivity);
                            } else if (getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).onRequireLogin();
                            }
                        } else {
                            ToastUtils.show(getActivity(), ex.getMessage());
                        }
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        createFileOffline(imgFile, reqCode);
                    } else {
                        ToastUtils.show(getActivity(), R.string.error);
                    }
                }
            }.create();
        } else {
            createFileOffline(imgFile, reqCode);
        }

    }

    /**
     * Records the file without uploading it: a random long becomes its id and its absolute path
     * becomes its URL, with isLocal set, so updateList handles it the same way as a server result.
     */
    private void createFileOffline(File imgFile, Integer reqCode) {
        FileUploadData data = new FileUploadData();
        data.setId(new Random().nextLong());
        data.setFileUrl(imgFile.getAbsolutePath());
        observers.add(data);
        uploadedFileIds.put(reqCode, data.getId());
        isLocal = true;
        updateList();
    }

    private void dismissDialog() {
        // dismissAllowingStateLoss lets the dialog close from asynchronous callbacks even after
        // its state has been saved.
        dismissAllowingStateLoss();
    }
}
