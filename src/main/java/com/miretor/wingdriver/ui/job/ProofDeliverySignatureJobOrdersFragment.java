/*
 * Collects a recipient's name, phone, drawn signature and a proof photo for a batch of scanned
 * orders, uploads the photo and the signature image as files, and then posts an event with the
 * order list and a signature record before closing the host activity. The photo button leads to a
 * picker or the camera helper; a successful upload's id is stored in uploadedFileIds under request
 * code 2006, and updateList copies its URL and id into fields. Save checks the form, writes the
 * signature bitmap to a file and uploads it under 2009; that upload's success leads to
 * saveRecipientSignature and signatureSaved. Lists, ids, URLs and the count are carried across
 * recreation through the saved-instance bundle.
 */
package com.miretor.wingdriver.ui.job;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.FailedJobReasonEvent;
import com.miretor.wingdriver.data.FileUploadData;
import com.miretor.wingdriver.data.OrderJobStatusDTO;
import com.miretor.wingdriver.data.OrderSignatureDTO;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.CodabarScannerActivity;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.FileUploadTask;
import com.miretor.wingdriver.utility.Constants;
import com.miretor.wingdriver.utility.FileUtils;
import com.miretor.wingdriver.utility.ImageUtils;
import com.miretor.wingdriver.utility.IntentScanResult;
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
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ProofDeliverySignatureJobOrdersFragment extends DialogFragment implements View.OnClickListener{
    private View view;
    private ProgressBar progressBar;
    private TextView tvScanOrders;
    private Button btnSave;
    private SignaturePad signaturePad;
    private EditText etName, etPhone;
    private ImageButton iBtnPhoto;

    /**
     * Number of orders scanned, compared with the list size to set the failed flag; zero or less
     * closes the dialog at startup.
     */
    private Integer countScanOrders;
    private ArrayList<OrderJobStatusDTO> orderJobStatusDTOArrayList = new ArrayList<OrderJobStatusDTO>();
    /**
     * Every successful upload result received since the last pause; updateList scans it for ids
     * that match uploadedFileIds, and onPause empties it.
     */
    private List<FileUploadData> observers = new ArrayList<FileUploadData>();
    /**
     * Maps a request code (2006 photo, 2009 signature) to the id of the latest upload for it; a
     * new upload under the same code replaces the old id, and onResume empties the map.
     */
    private HashMap<Integer, Long> uploadedFileIds = new HashMap<>();
    /**
     * Kept in step with the pad by its listener and the clean button; null blocks saving.
     */
    private Bitmap signatureBitmap;
    private String photoUrl, signatureUrl;
    private Long photoId, signatureId;
    private OrderItem order;

    @Inject
    UserService userService;

    @Inject
    PublicService publicService;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog fills the screen without a title, and the camera helper is built here so that
        // onActivityCreated can restore its state into it.
        Dialog dialog = new Dialog(getActivity());
        view = getActivity().getLayoutInflater().inflate(R.layout.job_signature_delivery_view, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setupCameraIntentHelper();
        // Fills userService and publicService, which uploadFile needs for every upload.
        injectComponents();
        return dialog;
    }

    private void injectComponents() {
        ((App) getContext().getApplicationContext()).getApplicationComponent().inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCameraIntentHelper.onRestoreInstanceState(savedInstanceState);
        // Saved state takes priority over the arguments, so a recreated dialog keeps its uploaded
        // URLs and ids instead of starting over.
        if (savedInstanceState != null) {
            orderJobStatusDTOArrayList = (ArrayList<OrderJobStatusDTO>) savedInstanceState.getSerializable("orderDTOList");
            uploadedFileIds = (HashMap<Integer, Long>) savedInstanceState.getSerializable("transferRecordMaps");
            photoUrl = savedInstanceState.getString("photoUrl");
            // Longs are read with getSerializable so that a value saved as null stays null.
            photoId = (Long) savedInstanceState.getSerializable("photoId");
            signatureUrl = savedInstanceState.getString("signatureUrl");
            signatureId = (Long) savedInstanceState.getSerializable("signatureId");
            // getInt gives 0 when the key is absent, which closes the dialog at the check below.
            countScanOrders = savedInstanceState.getInt("countScanOrders");
        } else if (getArguments() != null) {
            countScanOrders = getArguments().getInt("order_scan_count");
            orderJobStatusDTOArrayList = ((ArrayList<OrderJobStatusDTO>) getArguments().getSerializable("orderDTOList"));
        }

        // With no scanned orders there is nothing to sign for, so the dialog closes before any
        // view is wired.
        if (countScanOrders <= 0) {
            dismiss();
            return;
        }
        initializeViews();
    }

    private void initializeViews() {
        tvScanOrders = view.findViewById(R.id.tvScanOrders);
        // BidiFormatter wraps each number so it keeps its place inside right-to-left text; for 3
        // scanned out of 5 orders the two placeholders get "3" and "5" either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BidiFormatter fmt = BidiFormatter.getInstance();
            tvScanOrders.setText(String.format(getString(R.string.job_signature_all_orders_scanned), fmt.unicodeWrap(String.valueOf(countScanOrders)), fmt.unicodeWrap(String.valueOf(orderJobStatusDTOArrayList.size()))));
        } else
            tvScanOrders.setText(String.format(getString(R.string.job_signature_all_orders_scanned), String.valueOf(countScanOrders), String.valueOf(orderJobStatusDTOArrayList.size())));
        btnSave = view.findViewById(R.id.btnSave);

        ImageView tvClean = view.findViewById(R.id.tvCleanButton);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        progressBar = view.findViewById(R.id.pb_loading);
        signaturePad = view.findViewById(R.id.signature_pad);
        etName = view.findViewById(R.id.etName);
        etPhone = view.findViewById(R.id.etPhone);
        MaterialButton btnPhoto = view.findViewById(R.id.btnPhoto);
        iBtnPhoto = view.findViewById(R.id.iBtnPhoto);
        // The photo preview button's visibility follows whether photoUrl is empty, so a restored
        // photo URL shows it again.
        ViewUtils.setInvisible(iBtnPhoto, TextUtils.isEmpty(photoUrl));

        tvClean.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);

        // The transparent bitmap is captured after each stroke and dropped when the pad clears;
        // only this captured bitmap is uploaded.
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
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvCleanButton:
                // The field is reset here as well as in onClear, so Save is blocked at once after
                // a clean.
                signaturePad.clear();
                signatureBitmap = null;
                break;
            case R.id.btnSave:
                validateRecipientSignature();
                break;
            case R.id.btnCancel:
                // Cancel closes the host activity without posting any event, so nothing about the
                // signature leaves this dialog.
                getActivity().finish();
                dismiss();
                break;
            case R.id.btnPhoto:
                // 2006 marks the proof photo in onActivityResult and uploadedFileIds.
                startTakePhoto(2006);
                break;
            default:
                break;
        }
    }

    /**
     * Offers a choice list: index 0 opens an image picker, any other index starts the camera
     * helper; both pass reqCode along so the result is routed back to the same upload slot.
     */
    private void startTakePhoto(int reqCode){
        String message = getString(R.string.message_select_or_take);
        new MaterialDialog.Builder(getActivity())
                .title(message)
                .widgetColor(Color.parseColor("#2e3359"))
                .choiceWidgetColor(ColorStateList.valueOf(Color.parseColor("#2e3359")))
                .items(R.array.entryvalues_choose_image)
                .itemsCallbackSingleChoice(
                        -1,
                        ((dialog, view, which, text) -> {
                            if(which == 0){
                                // select from storage
                                Intent intent = new Intent();
                                // API 19 and above use the document picker limited to openable,
                                // on-device files; older releases fall back to GET_CONTENT.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Api >= 19
                                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                                } else {
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                }
                                intent.setType("image/*");
                                startActivityForResult(intent, reqCode);
                            } else {
                               // try take photo
                                takePhoto(reqCode);
                            }
                            return true;
                        })
                )
                .positiveText(R.string.choose)
                .positiveColor(Color.parseColor("#2e3359"))
                .build()
                .show();
    }

    private void takePhoto(int reqCode){
        // The helper is built in onCreateDialog; the null check skips the camera if that has not
        // happened.
        if(mCameraIntentHelper != null){
            mCameraIntentHelper.startCameraIntent(reqCode);
        }
    }

    /**
     * Calls setInvisible with false, the same call initializeViews makes when photoUrl is set.
     */
    private void checkModel(ImageButton imageButton){
        ViewUtils.setInvisible(imageButton, false);
    }

    /**
     * A barcode passes if it is non-empty and either the order accepts it or it equals the order
     * number; a failure disables Save with a red toast, while a pass enables Save and shows a
     * toast only when isMessage is true.
     */
    private boolean validateBarcode(String barcode, boolean isMessage) {
        if (TextUtils.isEmpty(barcode)) {
            showMessageInValid();
            return false;
        } else if (!order.isValidBarcode(barcode) && !order.getOrderNumber().equals(barcode)) {
            showMessageInValid();
            return false;
        }
        if(isMessage) showMessageValid();
        return true;
    }

    /**
     * Checks name, phone, signature and photo in that order and stops at the first gap with a
     * toast; the photo must already be uploaded, because photoUrl is set only by a matched 2006
     * upload.
     */
    private void validateRecipientSignature() {
        if(TextUtils.isEmpty(etName.getText())){
            ToastUtils.show(getActivity(), R.string.message_please_fill_all_fields);
            return;
        }
        if(TextUtils.isEmpty(etPhone.getText())){
            ToastUtils.show(getActivity(), R.string.message_please_fill_all_fields);
            return;
        }
        if(signatureBitmap == null){
            ToastUtils.show(getActivity(), R.string.error_empty_signature);
            return;
        }
        if(photoUrl == null){
            ToastUtils.show(getActivity(), R.string.error_empty_proof_deliv_photo);
            return;
        }
        // The signature goes up under 2009, and that upload's success is what triggers saving; if
        // the bitmap cannot be written to a file, only a generic error is shown.
        File file = FileUtils.bitmapToFile(getActivity(), signatureBitmap);
        if(file != null) {
            ViewUtils.setGone(progressBar, true);
            uploadFile(file, 2009);
        } else {
            ToastUtils.show(getActivity(), R.string.error);
        }
    }

    private void saveRecipientSignature() {
        OrderSignatureDTO orderSignatureDTO = new OrderSignatureDTO();
        // The order id is 0 rather than one order's id; the orders themselves travel in the
        // event's list.
        orderSignatureDTO.setOrderId(0L);
        orderSignatureDTO.setName(etName.getText().toString());
        orderSignatureDTO.setPhone(etPhone.getText().toString());
        orderSignatureDTO.setPhoto(photoUrl);
        orderSignatureDTO.setPhotoId(photoId);
        orderSignatureDTO.setSignature(signatureUrl);
        orderSignatureDTO.setSignatureId(signatureId);
        orderSignatureDTO.setType("delivery_signature");

        ViewUtils.setGone(progressBar, true);
        signatureSaved(orderSignatureDTO);
    }

    /**
     * Hands the order list and signature record to EventBus subscribers and closes the dialog and
     * its host activity.
     */
    private void signatureSaved(OrderSignatureDTO orderSignatureDTO) {
        FailedJobReasonEvent failedJobReasonEvent = new FailedJobReasonEvent();
        failedJobReasonEvent.setLists(orderJobStatusDTOArrayList);
        failedJobReasonEvent.setSignatureDTO(orderSignatureDTO);
        failedJobReasonEvent.setFromCompletedPage(true);
        // Marks the batch as failed when not every order was scanned: 4 scanned of 5 gives true, 5
        // of 5 gives false.
        failedJobReasonEvent.setHasFailed(countScanOrders != orderJobStatusDTOArrayList.size());
        EventBus.getDefault().post(failedJobReasonEvent);
        getActivity().finish();
        dismiss();
    }

    /**
     * Package-visible, created in onCreateDialog, and saved and restored with the fragment's
     * bundle.
     */
    CameraIntentHelper mCameraIntentHelper;
    private void setupCameraIntentHelper() {
        mCameraIntentHelper = new CameraIntentHelper(getActivity(), new CameraIntentHelperCallback() {
            @Override
            public void onPhotoUriFound(Date dateCameraIntentStarted, Uri photoUri, int rotateXDegrees, int requestCode) {
                // A camera photo found by the helper is uploaded under the request code it was
                // started with; the rotation value is not used.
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
                // Any exception from the helper is shown as a generic toast and logged at debug
                // level.
                ToastUtils.show(getActivity(), getString(R.string.error_sth_went_wrong));
                Timber.d(e.getMessage());
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every key written here is read back in onActivityCreated under the same name.
        mCameraIntentHelper.onSaveInstanceState(outState);
        outState.putSerializable("orderDTOList", orderJobStatusDTOArrayList);
        outState.putInt("countScanOrders", countScanOrders);
        // The strings are stored as Serializable and read with getString, which works because the
        // stored object is a String; the Long ids stay null when nothing was uploaded.
        outState.putSerializable("photoUrl", photoUrl);
        outState.putSerializable("photoId", photoId);
        outState.putSerializable("signatureUrl", signatureUrl);
        outState.putSerializable("signatureId", signatureId);
        outState.putSerializable("transferRecordMaps", uploadedFileIds);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both upload codes are handled alike: a content Uri from the picker, else a thumbnail
        // bitmap in the "data" extra, else the camera helper resolves its own saved file and calls
        // onPhotoUriFound.
        if(requestCode == 2009 || requestCode == 2006){
            if(data != null && data.getData() != null){
                // select from gallery
                uploadImage(data.getData(), requestCode);
            } else if(data != null && data.getExtras() != null && data.getExtras().containsKey("data")){
                // take from camera
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // The thumbnail is written to a file first, and if that fails the result is
                // dropped without a message.
                File file = FileUtils.bitmapToFile(getActivity(), bitmap);
                if(file != null)
                    uploadImage(Uri.fromFile(file), requestCode);
            } else
                mCameraIntentHelper.onActivityResult(requestCode, resultCode, data);
        } else if(requestCode == 1) {
            IntentScanResult scanResult = CodabarScannerActivity.parseActivityResult(requestCode, resultCode, data);
            if (scanResult == null || TextUtils.isEmpty(scanResult.getContents())) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.no_data_scan_recieved));
            } else {
                validateBarcode(scanResult.getContents(), true);
            }
        }
    }

    /**
     * A null Uri is ignored, and a Uri whose path cannot be resolved is only logged, so the user
     * sees nothing in that case.
     */
    private void uploadImage(Uri fileUri, int reqCode) {
        if (fileUri == null) return;
        try {
            String filePath = FileUtils.getPathNew(fileUri);
            beginUpload(filePath, reqCode);
        } catch (URISyntaxException e) {
            Timber.e(e, "Unable to upload file from the given uri");
        }
    }

    private void beginUpload(String filePath, int reqCode) {
        if (filePath == null) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.toast_filepath_problem));
            return;
        }
        // Constants.IMAGE_SIZE is passed as both dimensions before the file is uploaded.
        File file = ImageUtils.convertToBitmap2(new File(filePath), Constants.IMAGE_SIZE, Constants.IMAGE_SIZE);
        uploadFile(file, reqCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Upload ids recorded before this point are cleared, so a result arriving after resume is
        // matched only against ids put since then.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with initData: after a pause and resume neither stored results nor stored ids
        // remain, while photoUrl and the other fields keep their values.
        if (observers != null && !observers.isEmpty()) {
            observers.clear();
        }
    }

    private void initData() {
        uploadedFileIds.clear();
    }

    /**
     * Walks every stored result on each call; after a photo upload and then a signature upload,
     * the second call applies the photo again and then finds the signature id and saves.
     */
    private void updateList() {
        for (int i = 0; i < observers.size(); i++) {
            FileUploadData data = observers.get(i);
            // The null check comes first because a code with no upload yet has no id to compare.
            if (uploadedFileIds.get(2006) != null && data.getId().equals(uploadedFileIds.get(2006))) {
                // image proof_delivery
                checkModel(iBtnPhoto);
                ViewUtils.setGone(progressBar, true);
                photoUrl = data.getFileUrl();
                photoId = data.getId();
            } else if (uploadedFileIds.get(2009) != null && data.getId().equals(uploadedFileIds.get(2009))) {
                // image signature
                ViewUtils.setGone(progressBar, true);
                signatureUrl = data.getFileUrl();
                signatureId = data.getId();
                // Saving starts from here, so the signature upload's success is the only path to
                // posting the event.
                saveRecipientSignature();
            }
        }
    }

    private void showMessageValid() {
        // Besides the green toast, a valid barcode turns Save back on.
        btnSave.setEnabled(true);
        Toast toast = Toast.makeText(getContext(), R.string.message_text_barcode_result_ok, Toast.LENGTH_SHORT);
        View view1 = toast.getView();
        view1.setBackgroundResource(R.color.button_background_enabled_end);
        TextView text = view1.findViewById(android.R.id.message);
        text.setPadding(10, 5, 10, 5);
        text.setTextColor(Color.WHITE);
        toast.show();
    }

    private void showMessageInValid() {
        // An invalid barcode turns Save off until a valid scan turns it on again.
        btnSave.setEnabled(false);
        Toast toast = Toast.makeText(getContext(), R.string.message_text_barcode_result_no, Toast.LENGTH_SHORT);
        View view1 = toast.getView();
        view1.setBackgroundResource(R.color.material_red_400);
        TextView text = view1.findViewById(android.R.id.message);
        text.setPadding(10, 5, 10, 5);
        text.setTextColor(Color.WHITE);
        toast.show();
    }

    /**
     * Runs one upload with the injected PublicService; reqCode names the slot the result fills in
     * uploadedFileIds.
     */
    private void uploadFile(File file, Integer reqCode) {
        new FileUploadTask(getActivity(), publicService, file, true) {

            @Override
            protected void onSuccess(FileUploadData data) {
                super.onSuccess(data);
                observers.add(data);
                // The boxed reqCode key equals the literal 2006 or 2009 used in updateList, so
                // lookups by value find it.
                uploadedFileIds.put(reqCode, data.getId());
                updateList();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    // A 401 asks the host, when it is a DialogFragmentActivity, to show its
                    // already-logged dialog; other request errors show the server's message, and
                    // any other exception shows a generic error.
                    if (requestException.getStatus() == 401) {
                        if(getActivity() instanceof DialogFragmentActivity){
                            DialogFragmentActivity dialogFragmentActivity = (DialogFragmentActivity) getActivity();
                            dialogFragmentActivity.showYouAlreadyLoggedDialog(dialogFragmentActivity);
                        }
                    } else {
                        ToastUtils.show(getActivity(), requestException.getMessage());
                    }
                } else {
                    ToastUtils.show(getActivity(), R.string.error);
                }
            }
        }.create();
    }
}
