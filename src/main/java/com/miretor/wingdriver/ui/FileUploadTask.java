/*
 * Uploads one file through the public service and returns the resulting upload data. create()
 * shows an uploading indicator only for signatures, then starts the task; call() performs the
 * upload.
 */
package com.miretor.wingdriver.ui;

import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.FileUploadData;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.utility.ProgressDialogTask2;

import java.io.File;

public class FileUploadTask extends ProgressDialogTask2<FileUploadData> {

  File file;
  Boolean isImageFile;
  PublicService publicService;
  Boolean isSignature;

  public FileUploadTask(Context context, PublicService publicService, File file,
      Boolean isSignature) {
    super(context);
    this.file = file;
    this.isSignature = isSignature;
    this.publicService = publicService;
    // The four-argument form treats the file as an image by default.
    isImageFile = true;
  }

  public FileUploadTask(Context context, PublicService publicService, File file,
      Boolean isSignature, Boolean isImageFile) {
    super(context);
    this.file = file;
    this.isSignature = isSignature;
    this.publicService = publicService;
    this.isImageFile = isImageFile;
  }

  public FileUploadTask create() {
    // isSignature is a Boolean, so it must not be null here: unboxing null throws a
    // NullPointerException.
    if (isSignature) {
      showIndeterminate(R.string.uploading);
    }
    execute();
    return this;
  }

  @Override public FileUploadData call() throws Exception {
    // A null isImageFile reaches uploadFile unchanged, so the result depends on how it handles
    // null.
    return publicService.uploadFile(file, isImageFile);
  }
}
