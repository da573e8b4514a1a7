/*
 * Full-screen dialog that captures a recipient signature, uploads it as an image file and posts
 * the uploaded file's id on the default EventBus. Pressing save validates the pad's bitmap, writes
 * it to a file and uploads it under request code 2009. On success the upload result is added to
 * observers and its id is recorded against that code. updateList then finds the matching result,
 * stores signatureId and posts it. uploadedFileIds and signatureId are kept in the saved instance
 * state, while onResume empties the map and onPause empties observers.
 */
package com.miretor.wingdriver.ui.batch;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.FileUploadData;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.model.SignatureItem;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.FileUploadTask;
import com.miretor.wingdriver.utility.FileUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class BatchOrderSignatureDialogFragment extends DialogFragment implements View.OnClickListener {
    private Button btnSave;
    private ProgressBar progressBar;
    private SignaturePad signaturePad;
    private View view;
    /**
     * Upload results received by this dialog instance, scanned by updateList and emptied in
     * onPause.
     */
    private List<FileUploadData> observers = new ArrayList<>();
    /**
     * Maps an upload request code to the id the server returned; 2009 is the only code used here.
     */
    private HashMap<Integer, Long> uploadedFileIds = new HashMap<>();
    /**
     * Latest bitmap from the pad; null means there is nothing to upload.
     */
    private Bitmap signatureBitmap;
    /**
     * Boxed so that null can mean no signature has been uploaded yet.
     */
    private Long signatureId;
    @Inject
    PublicService publicService;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with no parent and the window is set to MATCH_PARENT both ways,
        // so the dialog fills the screen. Injection also happens here, so publicService is set
        // before any click can start an upload.
        final Dialog dialog = new Dialog(getActivity());
        view = getActivity().getLayoutInflater().inflate(R.layout.batch_signature_view, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        injectComponents();
        return dialog;
    }

    private void injectComponents(){
        App app = (App) getContext().getApplicationContext();
        app.getApplicationComponent().inject(this);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (null != savedInstanceState) {
            // Restores the map that links the request code to the uploaded file id, and the
            // signature id, which stays null when none was stored.
            uploadedFileIds = (HashMap<Integer, Long>) savedInstanceState.getSerializable("transferRecordMaps");
            signatureId = savedInstanceState.containsKey("signatureId") ? savedInstanceState.getLong("signatureId") : null;
        }
        // The views come from the layout inflated in onCreateDialog, which has already run by this
        // point.
        initializeViews();
    }
    private void initializeViews() {
        btnSave = view.findViewById(R.id.btnSave);
        TextView tvClean = view.findViewById(R.id.tvClean);
        Button btnCancel =  view.findViewById(R.id.tvCancel);
        progressBar = view.findViewById(R.id.pb_loading);

        signaturePad =  view
                .findViewById(R.id.signature_pad);
        tvClean.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Keeps signatureBitmap in step with the pad: onSigned takes the transparent bitmap and
        // onClear nulls it, so the save check sees null whenever the pad is empty.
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
        switch (view.getId()) {
            case R.id.btnSave:

                validateRecipientSignature();
                break;
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvClean:
                // The field is also nulled directly rather than left to the pad's onClear
                // callback.
                signaturePad.clear();
                signatureBitmap = null;
                break;
        }
    }


    /**
     * The checks run in order: an empty pad shows the empty-signature toast, and a null file from
     * the bitmap conversion shows the generic error. Only after both pass does it upload under
     * request code 2009, the code updateList matches against.
     */
    private void validateRecipientSignature() {
        if (signatureBitmap == null) {
            ToastUtils.show(getActivity(), R.string.error_empty_signature);
            return;
        }

        File file = FileUtils.bitmapToFile(getActivity(), signatureBitmap);
        if (file == null) {
            ToastUtils.show(getActivity(), R.string.error);
            return;
        }
        ViewUtils.setGone(progressBar, true);
        uploadImageFile(file, 2009);
    }

    /**
     * The posted SignatureItem carries only signatureId, and the dialog closes right after
     * posting.
     */
    private void saveRecipientSignature() {
        ViewUtils.setGone(progressBar, true);
        SignatureItem signatureItem = new SignatureItem();
        signatureItem.setSignatureId(signatureId);
        EventBus.getDefault().post(signatureItem);
        dismiss();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // putLong takes a primitive, so a null id is left out; the restore step then leaves
        // signatureId null via containsKey.
        if (null != signatureId) {
            outState.putLong("signatureId", signatureId);
        }
        outState.putSerializable("transferRecordMaps", uploadedFileIds);
    }


    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Results received before the pause are dropped, so updateList will not match them after a
     * resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (observers != null && !observers.isEmpty()) {
            observers.clear();
        }
    }

    /**
     * Runs on every resume, so it also empties a map that was just restored from the saved state.
     */
    private void initData() {
        uploadedFileIds.clear();

    }

    /**
     * A result matches when the map holds code 2009 and its id equals the stored value. For
     * example, an upload returning id 57 gives {2009=57} and observers [57], so signatureId
     * becomes 57 and it is posted.
     */
    private void updateList() {

        for (int i = 0; i < observers.size(); i++) {
            FileUploadData data = observers.get(i);


            if (uploadedFileIds.containsKey(2009)
                    && data.getId().equals(uploadedFileIds.get(2009))) {
                ViewUtils.setGone(progressBar, true);
                signatureId = data.getId();
                saveRecipientSignature();
            }

        }
    }

    private void uploadImageFile(File mediaFile, Integer reqCode) {
        new FileUploadTask(
                getActivity(),
                publicService,
                mediaFile,
                true) {

            @Override
            protected void onSuccess(FileUploadData data) {
                super.onSuccess(data);

                // The result must be added and its id recorded before updateList runs, or the scan
                // would find no match.
                observers.add(data);
                   uploadedFileIds.put(reqCode, data.getId());
                updateList();

            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);

                // A 401 opens the already-logged dialog, but only when the host is a
                // DialogFragmentActivity. Other statuses show the server's message.
                // SocketTimeoutException is itself an IOException, so both map to the no-internet
                // toast, and anything else shows the generic error.
                if (e instanceof RequestException) {
                    RequestException errorEx = (RequestException) e;
                    if (errorEx.getStatus() == 401) {
                        if (getActivity() instanceof DialogFragmentActivity) {
                            DialogFragmentActivity dialogActivity = (DialogFragmentActivity) getActivity();
                            dialogActivity.showYouAlreadyLoggedDialog(dialogActivity);
                        }
                    } else {
                        ToastUtils.show(getActivity(), errorEx.getMessage());
                    }
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.show(getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.show(getActivity(), R.string.error);
                }
            }
        }.create();
    }
}
