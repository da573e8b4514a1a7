/*
 * Collects a recipient's proof of delivery for one order in a full-screen dialog: name, phone, a
 * waybill barcode or multi-piece scan, a drawn signature and an optional photo or PDF.
 * initializeViews fills the form from the order, fetches any stored photo and signature, and wires
 * the listeners. onClick and onActivityResult pass camera, picker and scanner results through
 * uploadImage, beginUpload and uploadImageFile. Each upload result, online or offline, is recorded
 * in observers and in uploadedFileIds under its request code, and updateList turns it into photo
 * or signature fields. Saving runs validateRecipientSignature and uploads the signature under code
 * 2009; then saveRecipientSignature stores a SignatureItem and the order locally, notifies the
 * callback and dismisses.
 */
package com.miretor.wingdriver.ui.order;

import android.Manifest;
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
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.FileUploadData;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.SignatureItem;
import com.miretor.wingdriver.ui.CodabarScannerActivity;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.FileUploadTask;
import com.miretor.wingdriver.ui.base.BaseActivity;
import com.miretor.wingdriver.ui.delivery.SignatureSubmitListener;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.Constants;
import com.miretor.wingdriver.utility.FileUtils;
import com.miretor.wingdriver.utility.ForegroundImageView;
import com.miretor.wingdriver.utility.ImageUtils;
import com.miretor.wingdriver.utility.IntentScanResult;
import com.miretor.wingdriver.utility.MyRoboAsyncTask;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.utility.RxHelper;
import com.miretor.wingdriver.utility.TextWatcherAdapter;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.miretor.wingdriver.utility.camerautil.CameraIntentHelper;
import com.miretor.wingdriver.utility.camerautil.CameraIntentHelperCallback;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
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

public class RecipientSignatureDialogFragment extends AppCompatDialogFragment implements View.OnClickListener {
    @Inject
    PublicService publicService;
    @Inject
    UserService userService;
    /**
     * Set in onAttach from the parent fragment or the host and cleared in onDetach; signatureSaved
     * skips the notification while it is null.
     */
    private SignatureSubmitListener callback;
    /**
     * The order being signed for. It comes from saved state or the "order" argument.
     * validateOrderByBarcode replaces it with the server copy when the ids match, and
     * saveRecipientSignature updates it in place before storing it.
     */
    private OrderItem order;
    /**
     * Output location handed to the camera in takePhoto; onActivityResult falls back to it when
     * the camera result carries neither a data URI nor a thumbnail.
     */
    private Uri m_imgUri;
    private SignaturePad signaturePad;
    private EditText etName;
    private EditText etPhone;
    private ImageButton iBtnPhoto;
    /**
     * Url of the attached photo, or "No image" once validation passes without a required ID photo;
     * validateRecipientSignature checks that it is non-null when an ID photo is required.
     */
    private String photoUrl;
    private String signatureUrl;
    /**
     * Mirrors the pad's content: set on signing, nulled on clear or by the clean button, or
     * replaced by the bitmap loaded from signatureUrl.
     */
    private Bitmap signatureBitmap;
    private TextView titleIdRequired;
    private ProgressBar progressBar;
    private MaterialButton btnSave;
    private ImageView okImage, goodImage, amazingImage, terribleImage, badImage;
    private View view;
    /**
     * Filled from the order's stored ids or from an upload result; after an offline upload they
     * hold random local values.
     */
    private Long photoId;
    private Long signatureId;
    private EditText waybillTextRecip;
    private RelativeLayout waybillLayout, multiScanLayout;
    private TextView multiScantitle;
    private ImageView multiScanButton;
    private ImageView ivScanBtnSuccess;
    /**
     * Pending path lookup from uploadImage; a new upload or onDetach disposes it so that an
     * earlier file never reaches beginUpload.
     */
    private Disposable prepareUploadDisposable;

    private Driver driver;
    /**
     * True when the latest upload result came from createFileOffline rather than from the server;
     * the flag is copied onto the SignatureItem.
     */
    private boolean isLocal = false;
    /**
     * Upload results waiting to be matched against uploadedFileIds in updateList. The list is
     * cleared in onPause, so a result that arrives while paused is still added and matched.
     */
    private List<FileUploadData> observers = new ArrayList<>();

    CameraIntentHelper mCameraIntentHelper;
    /**
     * Records whether the last permission-gated action was the photo chooser (2006) or the barcode
     * scanner (0), so onRequestPermissionsResult can resume the right one after a grant.
     */
    private int keyImageUpload = 0;
    /**
     * Maps a request code (2006 photo, Constants.PICK_FILE_CODE document, 2009 signature) to the
     * id of the upload it produced; updateList matches observers against these entries.
     */
    private HashMap<Integer, Long> uploadedFileIds = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's own title; the layout supplies a toolbar instead.
        setStyle(STYLE_NO_TITLE, R.style.DialogThemeLight);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Injection needs the application component from the context, so it runs here, before any
        // view code uses publicService or userService.
        injectComponents();
        // A parent fragment that implements the listener takes priority over the host activity. If
        // neither implements it, callback stays null, and saving still stores the data but
        // notifies no one.
        if (getParentFragment() instanceof SignatureSubmitListener) {
            callback = (SignatureSubmitListener) getParentFragment();
        } else if (context instanceof SignatureSubmitListener) {
            callback = (SignatureSubmitListener) context;
        }

    }

    @Override
    public void onDetach() {
        callback = null;
        // Disposing the path lookup stops its main-thread callback from calling beginUpload on a
        // detached fragment.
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
            // Stretches the dialog window to fill the screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is kept in a field because initializeViews runs later, from
        // onActivityCreated and after a multi-scan, and finds every child through it.
        view = inflater.inflate(R.layout.signature_view, container, false);
        return view;
    }

    private void injectComponents() {
        App app = (App) getContext().getApplicationContext();
        app.getApplicationComponent().inject(this);
    }

    /**
     * Restores the session values before initializeViews builds the form; on a fresh start the
     * order is read from the arguments instead.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            order = savedInstanceState.getParcelable("order");
            // The saved state is restored before initializeViews so the arguments do not overwrite
            // an order that changed during the session, for example after a scan. Longs are read
            // with getSerializable so that a value saved as null stays null.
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
     * Runs at creation and again after a successful multi-scan; each run looks the views up again,
     * sets their listeners and restarts the image lookups for stored ids.
     */
    private void initializeViews() {
        // The arguments are only a fallback, so an order that was restored or replaced keeps
        // priority.
        if (order == null) {
            order = getArguments().getParcelable("order");
        }

        if (order == null) {
            dismissDialog();
        }

        driver = PreferenceUtils.getUser();

        Toolbar toolbar = view.findViewById(info.androidhive.barcode.R.id.toolbar);
        toolbar.setTitle(R.string.recipient_signature);
        toolbar.setNavigationIcon(R.drawable.ic_close_icon);
        toolbar.setNavigationOnClickListener(v -> dismissDialog());

        titleIdRequired = view.findViewById(R.id.titleIdRequired);
        btnSave = view.findViewById(R.id.btnSave);
        MaterialButton btnClean = view.findViewById(R.id.tvClean);
        progressBar = view.findViewById(R.id.pb_loading);
        signaturePad = view.findViewById(R.id.signature_pad);
        etName = view.findViewById(R.id.etName);
        etPhone = view.findViewById(R.id.etPhone);
        MaterialButton btnPhoto = view.findViewById(R.id.btnPhoto);
        iBtnPhoto = view.findViewById(R.id.iBtnPhoto);
        ViewUtils.setInvisible(iBtnPhoto, TextUtils.isEmpty(photoUrl));
        waybillTextRecip = view.findViewById(R.id.tvRecipWaybill);
        ForegroundImageView btnRecipBarcodeReader = view.findViewById(R.id.tvRecipBarcodeReader);
        terribleImage = view.findViewById(R.id.terribleImage);
        badImage = view.findViewById(R.id.badImage);
        okImage = view.findViewById(R.id.okImage);
        goodImage = view.findViewById(R.id.goodImage);
        amazingImage = view.findViewById(R.id.amazingImage);

        waybillLayout = view.findViewById(R.id.waybillLayout);
        multiScanLayout = view.findViewById(R.id.multiScanLayout);
        multiScantitle = view.findViewById(R.id.multiScantitle);
        multiScanButton = view.findViewById(R.id.multiScanButton);
        ivScanBtnSuccess = view.findViewById(R.id.ivScanBtnSuccess);

        TextView tvSignatureRequired = view.findViewById(R.id.tv_signature_required);
        TextView tvBarcodeRequired = view.findViewById(R.id.tv_barcode_required);

        // The required markers follow the driver's settings. The ID title is hidden when the order
        // explicitly says no ID is needed or the driver does not require one; a null order flag
        // counts as required, the same rule validateRecipientSignature applies.
        ViewUtils.setGone(tvBarcodeRequired, !driver.getBarcodeScanRequired());
        ViewUtils.setGone(tvSignatureRequired, !driver.getSignatureRequired());
        ViewUtils.setGone(titleIdRequired, ((order.isIdCardRequired() != null && !order.isIdCardRequired()) || !driver.getIdCardRequired()));

        btnClean.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        btnRecipBarcodeReader.setOnClickListener(this);
        multiScanButton.setOnClickListener(this);

        terribleImage.setOnClickListener(this);
        badImage.setOnClickListener(this);
        okImage.setOnClickListener(this);
        goodImage.setOnClickListener(this);
        amazingImage.setOnClickListener(this);

        // An order with more than one piece is confirmed on the multi-scan screen instead of the
        // waybill field. For example, a piece count of 3 shows the multi-scan row with its pieces
        // title, while a count of 1 shows the waybill field.
        if (order.getPiece_count() > 1) {
            waybillLayout.setVisibility(View.GONE);
            multiScanLayout.setVisibility(View.VISIBLE);
            // After a successful multi-scan the scan button is swapped for the success icon.
            if (order.isScanned()) {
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
        final Location location = order.getLocation(false);
        etName.setText(order.getDeliveredTo());
        etPhone.setText(order.getDeliveredToPhone());
        multiScantitle.setText(String.format(getResources().getString(R.string.you_have_scan_pieces), String.valueOf(order.getPiece_count())));
        // An existing photo id is kept at once, but photoUrl is filled only when the background
        // lookup finishes. Until then the ID-photo check in validateRecipientSignature still sees
        // no photo.
        if (order.getDeliveredToPhotoId() != null) {

            photoId = order.getDeliveredToPhotoId();
            new MyRoboAsyncTask<String>(getContext()) {
                @Override
                public String call() throws Exception {
                    return userService.getImageUrl(photoId);
                }

                @Override
                protected void onSuccess(String url) throws Exception {
                    super.onSuccess(url);
                    photoUrl = url;
                }
            }.execute();
        }


        // An existing signature is fetched as a url and then drawn into the pad by loadBitmap,
        // which ends the progress display started here.
        if (order.getDeliverySignatureId() != null) {
            signatureId = order.getDeliverySignatureId();
            new MyRoboAsyncTask<String>(getContext()) {
                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    ViewUtils.setGone(progressBar, false);
                }

                @Override
                public String call() throws Exception {
                    return userService.getImageUrl(signatureId);
                }

                @Override
                protected void onSuccess(String url) throws Exception {
                    super.onSuccess(url);
                    isLocal = false;
                    signatureUrl = url;
                    loadBitmap(signatureUrl);
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    ViewUtils.setGone(progressBar, true);
                }
            }.execute();
        } else if (location != null) {
            // The location's contact details replace the delivered-to values only when the order
            // has no stored signature.
            etName.setText(location.getContactName());
            etPhone.setText(location.getValidPhone());
        }


        // Keeps signatureBitmap in step with the pad, so validation and upload use the latest
        // drawing.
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

        waybillTextRecip.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Validation starts automatically once the text is longer than 11 characters.
                // Typing a 12th character runs validateBarcode with results shown, and each later
                // change runs it again; shorter text is checked only on save.
                if(s != null && s.length() > 11){
                    validateBarcode(s.toString(), true);
                }
            }
        });
    }

    /**
     * Loads the stored signature image into the pad. Picasso's blocking get() runs inside the
     * task's call(). A null bitmap leaves the pad unchanged, and both success and failure end by
     * setting the progress bar gone.
     */
    private void loadBitmap(final String signatureUrl) {
        new MyRoboAsyncTask<Bitmap>(getActivity()) {

            @Override
            public Bitmap call() throws Exception {
                return Picasso.get().load(signatureUrl).get();
            }

            @Override
            protected void onSuccess(Bitmap bitmap) throws Exception {
                super.onSuccess(bitmap);
                if (bitmap != null) {
                    signatureBitmap = bitmap;
                    signaturePad.setSignatureBitmap(signatureBitmap);
                }
                ViewUtils.setGone(progressBar, true);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ViewUtils.setGone(progressBar, true);
            }
        }.execute();

    }

    @Override
    public void onClick(View v) {
        // The photo and barcode buttons share one permission gate. Missing storage access requests
        // storage plus camera with code 1002; missing camera access requests only the camera with
        // code 1005. onRequestPermissionsResult then resumes the action that keyImageUpload names.
        switch (v.getId()) {
            case R.id.btnPhoto:
                // Set before the permission checks so that a later grant reopens the photo
                // chooser.
                keyImageUpload = 2006;
                if (!ApiUtils.enableSdcard(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                1002);
                    }
                    break;
                }
                if (!ApiUtils.enabledCamera(getActivity())) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
                    break;
                }
                // 2006 becomes the request code of the chooser's gallery and camera results, which
                // onActivityResult uploads and updateList treats as the recipient photo.
                startTakePhoto(2006);
                break;
            case R.id.btnSave:
                validateRecipientSignature();
                break;
            case R.id.tvClean:
                signaturePad.clear();
                signatureBitmap = null;
                break;
            case R.id.tvRecipBarcodeReader:
                // Zero tells the permission callback to start the scanner instead of the photo
                // chooser.
                keyImageUpload = 0;
                if (!ApiUtils.enableSdcard(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                1002);
                    }
                    break;
                }
                if (!ApiUtils.enabledCamera(getActivity())) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
                    break;
                }
                barcodeStart();
                break;
            case R.id.multiScanButton:
                // The scan screen reports success with RESULT_OK on request code 4, which makes
                // onActivityResult mark the order scanned.
                Intent scanMultiItemOrder = new Intent(getActivity(), ScanMultiItemOrderActivity.class);
                scanMultiItemOrder.putExtra("order_id", order.getId());
                startActivityForResult(scanMultiItemOrder, 4);
                break;

            // The five rating icons behave as a single choice: each case shows its own active icon
            // and resets the other four to their normal icons.
            case R.id.terribleImage:
                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.terrible_active_icon));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.bad_norm_icon));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.ok_norm_icon));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.very_good_norm_icon));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.amazing_norm_icon));
                break;

            case R.id.badImage:
                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.terrible_norm_icon));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.bad_active_icon));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.ok_norm_icon));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.very_good_norm_icon));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.amazing_norm_icon));
                break;

            case R.id.okImage:
                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.terrible_norm_icon));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.bad_norm_icon));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.ok_active_icon));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.very_good_norm_icon));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.amazing_norm_icon));
                break;

            case R.id.goodImage:
                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.terrible_norm_icon));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.bad_norm_icon));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.ok_norm_icon));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.very_good_active_icon));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.amazing_norm_icon));
                break;

            case R.id.amazingImage:
                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.terrible_norm_icon));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.bad_norm_icon));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.ok_norm_icon));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.very_good_norm_icon));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.amazing_active_icon));
                break;

            case R.id.btn_cancel:
                dismissDialog();
                break;
        }
    }

    private void barcodeStart() {
        CodabarScannerActivity.startActivityForResult(getActivity(), this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1002) {
            // Indexes 0 to 2 follow the order of the three permissions requested with code 1002.
            // A shorter result array, from an interrupted request, grants nothing.
            if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                // A nonzero keyImageUpload means the photo chooser was waiting for the grant; zero
                // means the scanner was.
                if (keyImageUpload != 0) {
                    startTakePhoto(2006);
                } else {
                    barcodeStart();
                }

            }
        } else if (requestCode == 1005) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (keyImageUpload != 0) {
                    startTakePhoto(2006);
                } else {
                    barcodeStart();
                }

            }
        }
        // For a camera grant while a photo action is pending, this block runs after the one above
        // and also starts the camera directly, with keyImageUpload as the request code.
        if (requestCode == 1005) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && keyImageUpload != 0) {
                takePhoto(keyImageUpload);
            }
        }
    }

    /**
     * Lets the user pick an image, take a photo or choose a PDF file.
     *
     * @param type request code used for the image and camera results
     */
    private void startTakePhoto(final int type) {
        String message = getString(R.string.message_select_or_take);
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        new MaterialDialog.Builder(activity)
                .title(message)
                .items(R.array.entryvalues_choose_file)
                .widgetColor(Color.parseColor("#2e3359"))
                .choiceWidgetColor(ColorStateList
                        .valueOf(Color.parseColor("#2e3359")))
                .positiveColor(Color.parseColor("#2e3359"))
                .itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
                    // Item 0 opens an image picker and item 1 the camera after a camera permission
                    // check. Item 2 opens the PDF picker, whose result arrives with
                    // Constants.PICK_FILE_CODE rather than type.
                    switch (which) {
                        case 0:
                            Intent it = new Intent();
                            // From KitKat on, ACTION_OPEN_DOCUMENT with EXTRA_LOCAL_ONLY asks for
                            // an openable image stored on the device; older versions use
                            // ACTION_GET_CONTENT.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                it.setAction(Intent.ACTION_OPEN_DOCUMENT);
                                it.addCategory(Intent.CATEGORY_OPENABLE);
                                it.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                            } else {
                                it.setAction(Intent.ACTION_GET_CONTENT);
                            }
                            it.setType("image/*");
                            startActivityForResult(it, type);
                            break;
                        case 1:
                            if (!ApiUtils.enabledCamera(getActivity())) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}
                                        , 1005);
                                break;
                            }
                            takePhoto(type);
                            break;
                        case 2:
                            launchFilePicker();
                            return false;
                        default:
                            return false;
                    }
                    return true;
                }).positiveText(R.string.choose).build().show();
    }

    private void takePhoto(int type) {
        // Android N and later get the output URI from ApiUtils.createImageUri, older versions from
        // ApiUtils.getImageUri; in both cases m_imgUri keeps it for onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            m_imgUri = ApiUtils.createImageUri(getActivity());
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri);
            startActivityForResult(takePhotoIntent, type);
        } else {
            m_imgUri = ApiUtils.getImageUri();
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri);
            startActivityForResult(takePhotoIntent, type);
        }
    }

    /**
     * Start PDF file picker
     */
    private void launchFilePicker() {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getContentIntent.setType("application/pdf");
        Intent intent = Intent.createChooser(getContentIntent, "Select pdf file");
        startActivityForResult(intent, Constants.PICK_FILE_CODE);
    }

    /**
     * Makes the given button visible. updateList calls it to reveal iBtnPhoto once a photo upload
     * is matched, undoing the hidden state that initializeViews sets while photoUrl is empty.
     */
    private void checkModel(ImageButton imageButton) {
        ViewUtils.setInvisible(imageButton, false);
    }

    /**
     * Checks the barcode against the order first: a valid item barcode, the order number or the
     * shipment number returns true at once. Anything else shows the invalid message and, when
     * online, asks the server, while this method still returns false. If called from saving
     * (showResult false), a server match reruns validateRecipientSignature; from the text field it
     * only shows the result.
     */
    private boolean validateBarcode(String barcode, boolean showResult) {
        if (TextUtils.isEmpty(barcode)) {
            showMessageInValid();
            return false;
        } else if (order.isValidBarcode(barcode)
                || barcode.equals(order.getOrderNumber()) || barcode.equals(order.getShipmentNumber())) {
            if (showResult) {
                showMessageValid();
            }
            return true;
        }
        showMessageInValid();
        if (ApiUtils.connectionAllowed()) {
            validateOrderByBarcode(barcode, !showResult);
        } else {
            ToastUtils.show(getActivity(), R.string.no_internet_con);
        }
        return false;
    }
    /**
     * Checks the form in this order: name, phone, barcode or multi-scan when the driver requires
     * scanning, signature when required, then the ID photo. The first failed check shows a toast
     * and stops. Without a required signature and with no drawing, the form is saved directly;
     * otherwise the bitmap becomes a file uploaded under 2009, and saving continues in updateList.
     */
    private void validateRecipientSignature() {

        if (TextUtils.isEmpty(etName.getText())) {
            ToastUtils.show(getActivity(), R.string.message_please_fill_all_fields);
            return;

        }
        if (TextUtils.isEmpty(etPhone.getText())) {
            ToastUtils.show(getActivity(), R.string.message_please_fill_all_fields);
            return;

        }
        if (driver.getBarcodeScanRequired()) {
            if (order.getPiece_count() <= 1) {
                // A barcode that only the server can confirm returns false here;
                // validateOrderByBarcode calls this method again once the server answers with the
                // same order.
                if(!validateBarcode(waybillTextRecip.getText().toString(), false)){
                    return;
                }
                if (TextUtils.isEmpty(waybillTextRecip.getText())) {
                    ToastUtils.show(getActivity(), R.string.message_please_scan_barcode);
                    return;
                }
            } else {
                if (!order.isScanned()) {
                    ToastUtils.show(getActivity(), R.string.message_please_scan_barcode);
                    return;
                }
            }

        }
        if (driver.getSignatureRequired() && signatureBitmap == null) {
            ToastUtils.show(getActivity(), R.string.error_empty_signature);
            return;
        }
        // A null ID flag on the order counts as required. When no ID photo is required and none is
        // attached, the placeholder "No image" is stored so that the SignatureItem still carries a
        // photo value.
        if (!Boolean.FALSE.equals(order.isIdCardRequired()) && driver.getIdCardRequired()) {
            if (photoUrl == null) {
                ToastUtils.show(getActivity(), R.string.error_empty_proof_deliv_photo);
                return;
            }
        } else if (photoUrl == null) {
            photoUrl = "No image";
        }

        if (!driver.getSignatureRequired() && signatureBitmap == null) {
            saveRecipientSignature();
        } else {
            // If FileUtils.bitmapToFile returns null, the save stops with a generic error and
            // nothing is uploaded.
            File file = FileUtils.bitmapToFile(getActivity(), signatureBitmap);
            if (file == null) {
                ToastUtils.show(getActivity(), R.string.error);
                return;
            }
            ViewUtils.setGone(progressBar, true);
            uploadImageFile(file, 2009);
        }
    }

    /**
     * Copies the form values and the current photo and signature ids into the order, then builds a
     * SignatureItem of type "delivery_signature" from the same values. photoId and signatureId may
     * be null when nothing was attached or stored.
     */
    private void saveRecipientSignature() {
        order.setRecipientSignature(true);
        order.setDeliveredTo(etName.getText().toString());
        order.setDeliveredToPhone(etPhone.getText().toString());
        order.setDeliveredToPhotoId(photoId);
        order.setDeliverySignatureId(signatureId);

        SignatureItem sign = new SignatureItem();
        sign.setOrderId(order.getId());
        sign.setName(order.getDeliveredTo());
        sign.setPhone(order.getDeliveredToPhone());
        sign.setPhotoId(photoId);
        sign.setPhoto(photoUrl);
        sign.setSignature(signatureUrl);
        sign.setSignatureId(signatureId);
        sign.setLocal(isLocal);
        sign.setType("delivery_signature");

        ViewUtils.setGone(progressBar, true);
        saveSignatureOffline(sign);
    }


    /**
     * Saves locally in two steps: the signature item first, marked unsynced, then the order, but
     * only after the first save succeeds. A failure at either step is only logged, so the dialog
     * stays open and signatureSaved is not called.
     */
    private void saveSignatureOffline(SignatureItem sign) {
        sign.setSynced(false);
        RxHelper.getSingle(SignatureItem.save(sign))
                .subscribe(new SingleObserver<SignatureItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(SignatureItem signatureItem) {
                        Timber.d("orderSignatureItemSaved id:%s", signatureItem.getId());

                        RxHelper.getSingle(OrderItem.save(order))
                                .subscribe(new SingleObserver<OrderItem>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onSuccess(OrderItem orderItem) {
                                        Timber.d("orderSaved id:%s", orderItem.getId());
                                        signatureSaved();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Timber.e(e, "error orderSaved id:%s", order.getId());
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "error orderHistorySaved id:%s", order.getId());
                    }
                });
    }

    /**
     * Hands the updated order to the callback with false. The dialog is dismissed only while the
     * fragment is still added, because the saves that lead here finish asynchronously.
     */
    private void signatureSaved() {
        if (callback != null) {
            callback.onSubmitSignature(order, false);
        }

        try {
            if (isAdded()) {
                dismissDialog();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void setupCameraIntentHelper() {
        mCameraIntentHelper = new CameraIntentHelper(getActivity(), new CameraIntentHelperCallback() {
            @Override
            public void onPhotoUriFound(Date dateCameraIntentStarted, Uri photoUri, int galleryIndex, int requestCode) {
                uploadImage(photoUri, requestCode);
            }

            @Override
            public void deletePhotoWithUri(Uri photoUri) {
            }

            @Override
            public void onSdCardNotMounted() {
                Toast.makeText(getActivity(), getString(R.string.error_sd_card_not_mounted), Toast.LENGTH_LONG).show();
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
                if (getActivity() != null && e != null) {
                    Toast.makeText(getActivity(), getString(R.string.error_sth_went_wrong), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable boxes the Long and boolean values. onActivityCreated reads the Longs
        // back with getSerializable and the boolean with getBoolean.
        outState.putParcelable("order", order);
        outState.putSerializable("photoUrl", photoUrl);
        outState.putSerializable("photoId", photoId);
        outState.putSerializable("signatureUrl", signatureUrl);
        outState.putSerializable("isLocal", isLocal);
        outState.putSerializable("signatureId", signatureId);
        // The "transferRecordMaps" key is the one onActivityCreated reads the map back from.
        outState.putSerializable("transferRecordMaps", uploadedFileIds);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for 2009 and 2006 are resolved to a URI in priority order: the returned data
        // URI, then a thumbnail bitmap in the "data" extra written to a file, then m_imgUri when
        // the camera wrote to the output location and returned nothing.
        if (requestCode == 2009 || requestCode == 2006) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Uri uri = null;
            if (data != null && data.getData() != null) {
                uri = data.getData();
            } else if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                Bitmap bitmapResult = (Bitmap) data.getExtras().get("data");
                File file = FileUtils.bitmapToFile(getActivity(), bitmapResult);
                if (file != null) {
                    uri = Uri.fromFile(file);
                }
            } else {
                uri = m_imgUri;
            }
            if (uri != null) {
                try {
                    // A URI that maps to a file path uploads at once; otherwise uploadImage first
                    // copies the content to a local file on a background thread.
                    String filePath = FileUtils.getPathNew(uri);
                    if (filePath == null) {
                        uploadImage(uri, requestCode);
                        return;
                    }
                    beginUpload(filePath, requestCode);
                } catch (URISyntaxException e) {
                    ToastUtils.show(getActivity(), getString(R.string.get_file_error));
                    Timber.e(e, "Unable to upload file from the given uri");
                }
            }
        } else if (requestCode == 1) {
            // Code 1 carries the scanner result: a non-empty scan fills the waybill field and is
            // validated with results shown.
            IntentScanResult result = CodabarScannerActivity.parseActivityResult(requestCode, resultCode, data);

            if (result != null && !TextUtils.isEmpty(result.getContents())) {
                final String contentsScan = result.getContents();
                waybillTextRecip.setText(contentsScan);
                validateBarcode(contentsScan, true);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_data_scan_recieved), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 4) {
            // A finished multi-scan marks the order scanned and rebuilds the views from it. This
            // swaps in the success icon and also sets the name and phone fields from the order
            // again.
            if(resultCode == Activity.RESULT_OK){
                order.setScanned(true);
                initializeViews();
            }
        } else if (requestCode == Constants.PICK_FILE_CODE) {
            // -1 is Activity.RESULT_OK. The chosen PDF goes through uploadImage, and updateList
            // later matches its id as the photo.
            if (resultCode == -1) {
                uploadImage(data.getData(), requestCode);
            }
        }
    }

    /**
     * Looks the barcode up on the server. A result counts only when its id equals the current
     * order's id, and it then replaces order with the server copy. An IOException shows the
     * no-connection message; other failures and non-matching orders show the invalid message.
     */
    private void validateOrderByBarcode(final String barcode, final boolean ifValidSave) {
        new OrderGetByBarcodeTask(getActivity(), userService, barcode) {
            @Override
            protected void onSuccess(final OrderItem orderItem) throws Exception {
                super.onSuccess(orderItem);

                if (orderItem != null && orderItem.getId() == order.getId()) {
                    order = orderItem;
                    showMessageValid();
                    if (ifValidSave) {
                        validateRecipientSignature();
                    }
                } else {
                    showMessageInValid();
                }
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                super.onException(e);

                if (e instanceof IOException) {
                    Toast.makeText(getActivity(), R.string.no_internet_con, Toast.LENGTH_LONG).show();

                } else {
                    showMessageInValid();

                }
            }
        }.get();
    }

    /**
     * Resolves the URI to a file path off the main thread, copying the content to a local file
     * when no direct path exists, then continues with beginUpload on the main thread. A newer call
     * disposes an earlier lookup that has not finished.
     */
    private void uploadImage(Uri uri, int requestCode) {
        if (uri == null) {
            return;
        }

        if (prepareUploadDisposable != null && !prepareUploadDisposable.isDisposed()) {
            prepareUploadDisposable.dispose();
        }
        Toast.makeText(getContext(), "Preparing for upload...", Toast.LENGTH_SHORT).show();
        prepareUploadDisposable = Single.create((SingleOnSubscribe<String>) emitter -> {
            try {
                String filePath = FileUtils.getPathNew(uri);
                if (filePath == null) {
                    File file = FileUtils.getLocalCopyOfFile(uri, getContext());
                    filePath = file.getAbsolutePath();
                }
                emitter.onSuccess(filePath);
            } catch (URISyntaxException | IOException e) {
                Timber.e(e, "Unable to upload file from the given uri");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> beginUpload(path, requestCode),
                        error -> Toast.makeText(getActivity(), getResources()
                                .getString(R.string.toast_filepath_problem), Toast.LENGTH_LONG).show());
    }

    /**
     * A path ending in ".pdf" is uploaded unchanged. Any other file is treated as an image and
     * passed through ImageUtils.convertToBitmap2 with Constants.IMAGE_SIZE as both limits, then
     * uploaded under the same request code.
     */
    private void beginUpload(String filePath, int requestCode) {
        if (filePath == null) {
            Toast.makeText(getActivity(), getResources()
                    .getString(R.string.toast_filepath_problem), Toast.LENGTH_LONG).show();
            return;
        }
        File file = new File(filePath);
        if (!file.getAbsolutePath().endsWith(".pdf")) {
            file = ImageUtils.convertToBitmap2(file, Constants.IMAGE_SIZE, Constants.IMAGE_SIZE);
        }

        uploadImageFile(file, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData clears the upload id map on every resume, including the first one after
        // onActivityCreated restores it.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (observers != null && !observers.isEmpty()) {
            observers.clear();
        }
    }

    /**
     * Only uploads whose results arrive after this call get their id entries.
     */
    private void initData() {
        uploadedFileIds.clear();
    }

    /**
     * Walks every result in observers and applies the ones whose id matches an entry in
     * uploadedFileIds. A photo or document match (2006 or Constants.PICK_FILE_CODE) sets photoUrl
     * and photoId and reveals the photo button. A signature match (2009) sets signatureUrl and
     * signatureId and saves the whole form. Results matching no entry are left as they are.
     */
    private void updateList() {
        for (int i = 0; i < observers.size(); i++) {
            FileUploadData upload = observers.get(i);
            if ((uploadedFileIds.get(2006) != null && upload.getId().equals(uploadedFileIds.get(2006))) || uploadedFileIds.get(Constants.PICK_FILE_CODE) != null && upload.getId().equals(uploadedFileIds.get(Constants.PICK_FILE_CODE))) {
                checkModel(iBtnPhoto);
                ViewUtils.setGone(progressBar, true);
                photoUrl = upload.getFileUrl();
                photoId = upload.getId();
            } else if (uploadedFileIds.get(2009) != null && upload.getId().equals(uploadedFileIds.get(2009))) {
                ViewUtils.setGone(progressBar, true);
                signatureUrl = upload.getFileUrl();
                signatureId = upload.getId();
                saveRecipientSignature();
            }
        }
    }

    private void showMessageValid() {
        // A valid barcode also enables the save button.
        btnSave.setEnabled(true);
        Toast.makeText(getContext(), R.string.message_text_barcode_result_ok, Toast.LENGTH_SHORT).show();
    }

    private void showMessageInValid() {
        Toast.makeText(getContext(), R.string.message_text_barcode_result_no, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uploads through FileUploadTask when a connection is allowed and offline mode is off;
     * otherwise it records the file locally through createFileOffline. In both cases the result
     * goes into observers under reqCode and updateList applies it.
     */
    private void uploadImageFile(File file, Integer reqCode) {
        boolean useApi = ApiUtils.connectionAllowed() && !PreferenceUtils.isOffline();
        if (useApi) {
            new FileUploadTask(getActivity(), publicService, file, true) {
                @Override
                protected void onSuccess(final FileUploadData data) {
                    super.onSuccess(data);
                    observers.add(data);
                    uploadedFileIds.put(reqCode, data.getId());
                    isLocal = false;
                    updateList();
                }

                @Override
                protected void onException(final Exception e) throws RuntimeException {
                    super.onException(e);
                    // A 401 sends the user to sign in again through whichever activity type hosts
                    // the dialog, and other request errors show the server message. Network
                    // failures fall back to a local record, so the form can still be saved without
                    // a connection.
                    if (e instanceof RequestException) {
                        RequestException requestException = (RequestException) e;
                        if (requestException.getStatus() == 401) {
                            if(getActivity() instanceof DialogFragmentActivity){
                                DialogFragmentActivity activity = (DialogFragmentActivity) getActivity();
                                activity.showYouAlreadyLoggedDialog(activity);
                            } else if(getActivity() instanceof BaseActivity){
                                ((BaseActivity) getActivity()).onRequireLogin();
                            }
                        } else {
                            ToastUtils.show(getActivity(), requestException.getMessage());
                        }
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        createFileOffline(file, reqCode);
                    } else {
                        ToastUtils.show(getActivity(), R.string.error);
                    }
                }
            }.create();
            return;
        }

        createFileOffline(file, reqCode);
    }

    /**
     * Builds a local upload result whose url is the file's absolute path, so the SignatureItem
     * stores a device path and isLocal becomes true.
     */
    private void createFileOffline(File file, Integer reqCode) {
        FileUploadData data = new FileUploadData();
        // A local record gets a random id, which only needs to match its own entry in
        // uploadedFileIds. It is not checked against other ids.
        data.setId(new Random().nextLong());
        data.setFileUrl(file.getAbsolutePath());

        observers.add(data);
        uploadedFileIds.put(reqCode, data.getId());
        isLocal = true;
        updateList();
    }

    /**
     * dismissAllowingStateLoss lets the async callbacks close the dialog even after the activity
     * has saved its state, where a plain dismiss would throw.
     */
    private void dismissDialog() {
        dismissAllowingStateLoss();
    }
}
