/*
 * Binds the open order details screen to fields of OpenOrderDetailsFragment using ButterKnife. The
 * constructor looks up roughly a hundred views under the given root by id, casts each one to its
 * widget type and assigns it straight onto the fragment. unbind sets every one of those fields
 * back to null. The constructor list and the unbind list must stay in step. A field added to only
 * the constructor stays referenced after unbind, and a field missing from the layout makes
 * construction throw.
 */
package com.miretor.wingdriver.ui.order.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.utility.ForegroundImageView;
import com.google.android.material.button.MaterialButton;

public class OpenOrderDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind detects a repeated
   * call.
   */
  private OpenOrderDetailsFragment target;

  /**
   * source must be the root view that contains every id below, and the fragment's fields must not
   * be private because they are written directly. Every lookup is required. A missing id, or a
   * view that is not an instance of the given class, throws IllegalStateException at once with the
   * quoted field name in the message. The binding then fails at the first bad entry, and later
   * fields stay unset.
   */
  public OpenOrderDetailsFragment_ViewBinding(OpenOrderDetailsFragment target, View source) {
    this.target = target;

    target.titleOrderStatusId = Utils.findRequiredViewAsType(source, R.id.titleOrderStatusId, "field 'titleOrderStatusId'", LinearLayout.class);
    // The status text is read from the id orderStatusNameIdDa, which differs from the field name.
    // Renaming the id in the layout means changing this line too.
    target.orderStatusNameId = Utils.findRequiredViewAsType(source, R.id.orderStatusNameIdDa, "field 'orderStatusNameId'", TextView.class);
    target.requestLocationButton = Utils.findRequiredViewAsType(source, R.id.requestLocationButton, "field 'requestLocationButton'", MaterialButton.class);
    // Trip block: the sender's picture, name, flag and two address lines, then the same set for
    // the receiver.
    target.tripInfoTitle = Utils.findRequiredViewAsType(source, R.id.tripInfoTitle, "field 'tripInfoTitle'", TextView.class);
    target.imageSender = Utils.findRequiredViewAsType(source, R.id.imageSender, "field 'imageSender'", ImageView.class);
    target.senderName = Utils.findRequiredViewAsType(source, R.id.senderName, "field 'senderName'", TextView.class);
    target.fromTitle = Utils.findRequiredViewAsType(source, R.id.fromTitle, "field 'fromTitle'", TextView.class);
    target.senderCountryFlag = Utils.findRequiredViewAsType(source, R.id.senderCountryFlag, "field 'senderCountryFlag'", ImageView.class);
    // The ids are senderAddres1 and senderAddres2, spelled differently from the fields. The layout
    // must keep these exact ids or the lookup throws.
    target.senderAddress1 = Utils.findRequiredViewAsType(source, R.id.senderAddres1, "field 'senderAddress1'", TextView.class);
    target.senderAddress2 = Utils.findRequiredViewAsType(source, R.id.senderAddres2, "field 'senderAddress2'", TextView.class);
    // The phone icon id is in snake case (image_phone), unlike the camel-case field.
    target.imagePhone = Utils.findRequiredViewAsType(source, R.id.image_phone, "field 'imagePhone'", ImageView.class);
    target.imageReciver = Utils.findRequiredViewAsType(source, R.id.imageReciver, "field 'imageReciver'", ImageView.class);
    target.receiverName = Utils.findRequiredViewAsType(source, R.id.receiverName, "field 'receiverName'", TextView.class);
    target.toTitle = Utils.findRequiredViewAsType(source, R.id.toTitle, "field 'toTitle'", TextView.class);
    target.receiverCountryFlag = Utils.findRequiredViewAsType(source, R.id.receiverCountryFlag, "field 'receiverCountryFlag'", ImageView.class);
    // The receiver address ids mirror the sender ones (receiverAddres1 and receiverAddres2). The
    // receiver phone icon below uses image_phone_to.
    target.receiverAddress1 = Utils.findRequiredViewAsType(source, R.id.receiverAddres1, "field 'receiverAddress1'", TextView.class);
    target.receiverAddress2 = Utils.findRequiredViewAsType(source, R.id.receiverAddres2, "field 'receiverAddress2'", TextView.class);
    target.imagePhoneTo = Utils.findRequiredViewAsType(source, R.id.image_phone_to, "field 'imagePhoneTo'", ImageView.class);
    // Service block: type icon and name, vehicle image and the price text views.
    target.imageServiceType = Utils.findRequiredViewAsType(source, R.id.imageServiceType, "field 'imageServiceType'", ImageView.class);
    target.nameServiceType = Utils.findRequiredViewAsType(source, R.id.nameServiceType, "field 'nameServiceType'", TextView.class);
    target.serviceTypeTitle = Utils.findRequiredViewAsType(source, R.id.serviceTypeTitle, "field 'serviceTypeTitle'", TextView.class);
    target.vehicleTypeImage = Utils.findRequiredViewAsType(source, R.id.vehicleTypeImage, "field 'vehicleTypeImage'", ImageView.class);
    target.fullPriceService = Utils.findRequiredViewAsType(source, R.id.fullPriceService, "field 'fullPriceService'", TextView.class);
    // deliveryService and priceService are bound from the shorter ids deliveryId and priceId.
    target.deliveryService = Utils.findRequiredViewAsType(source, R.id.deliveryId, "field 'deliveryService'", TextView.class);
    target.priceService = Utils.findRequiredViewAsType(source, R.id.priceId, "field 'priceService'", TextView.class);
    // Date and time rows: each title and data TextView is paired with a TableRow for the row
    // itself and a separate TableRow for its line. Both rows must exist in the layout even when
    // the screen leaves them empty.
    target.datePlacedTitle = Utils.findRequiredViewAsType(source, R.id.datePlacedTitle, "field 'datePlacedTitle'", TextView.class);
    target.datePlacedData = Utils.findRequiredViewAsType(source, R.id.datePlacedData, "field 'datePlacedData'", TextView.class);
    target.pickupTimeTitle = Utils.findRequiredViewAsType(source, R.id.pickupTimeTitle, "field 'pickupTimeTitle'", TextView.class);
    target.pickUpTimeData = Utils.findRequiredViewAsType(source, R.id.pickUpTimeData, "field 'pickUpTimeData'", TextView.class);
    // The pickup-time row is bound from the id pickUpTimeId, not pickUpTimeRow.
    target.pickUpTimeRow = Utils.findRequiredViewAsType(source, R.id.pickUpTimeId, "field 'pickUpTimeRow'", TableRow.class);
    target.pickUpTimeLineRow = Utils.findRequiredViewAsType(source, R.id.pickUpTimeLineRow, "field 'pickUpTimeLineRow'", TableRow.class);
    target.dropOffTimeData = Utils.findRequiredViewAsType(source, R.id.dropOffTimeData, "field 'dropOffTimeData'", TextView.class);
    target.dropTimeTitle = Utils.findRequiredViewAsType(source, R.id.dropTimeTitle, "field 'dropTimeTitle'", TextView.class);
    target.dropoffTimeLine = Utils.findRequiredViewAsType(source, R.id.dropoffTimeLine, "field 'dropoffTimeLine'", TableRow.class);
    // This field keeps the snake-case name tab_row_drop_time, matching its id exactly.
    target.tab_row_drop_time = Utils.findRequiredViewAsType(source, R.id.tab_row_drop_time, "field 'tab_row_drop_time'", TableRow.class);
    target.pickupAttemptTitle = Utils.findRequiredViewAsType(source, R.id.pickupAttemptTitle, "field 'pickupAttemptTitle'", TextView.class);
    // pickUpAttemptCount reads pickAttemptData, and dropAttemptTitle below reads
    // deliveryAttemptTitle. These are two more places where the field and the id diverge.
    target.pickUpAttemptCount = Utils.findRequiredViewAsType(source, R.id.pickAttemptData, "field 'pickUpAttemptCount'", TextView.class);
    target.pickLayout = Utils.findRequiredViewAsType(source, R.id.pickLayout, "field 'pickLayout'", TableRow.class);
    target.pickLayoutLine = Utils.findRequiredViewAsType(source, R.id.pickLayoutLine, "field 'pickLayoutLine'", TableRow.class);
    target.dropAttemptTitle = Utils.findRequiredViewAsType(source, R.id.deliveryAttemptTitle, "field 'dropAttemptTitle'", TextView.class);
    target.dropAttemptCount = Utils.findRequiredViewAsType(source, R.id.dropAttemptData, "field 'dropAttemptCount'", TextView.class);
    target.dropLayout = Utils.findRequiredViewAsType(source, R.id.dropLayout, "field 'dropLayout'", TableRow.class);
    target.dropLayoutLine = Utils.findRequiredViewAsType(source, R.id.dropLayoutLine, "field 'dropLayoutLine'", TableRow.class);
    // Parcel block: type, description, photos and the fragile row with its line.
    target.parcelInfoTitle = Utils.findRequiredViewAsType(source, R.id.parcelInfoTitle, "field 'parcelInfoTitle'", TextView.class);
    target.parcelTypeTitle = Utils.findRequiredViewAsType(source, R.id.parcelTypeTitle, "field 'parcelTypeTitle'", TextView.class);
    target.itemTypeData = Utils.findRequiredViewAsType(source, R.id.itemTypeData, "field 'itemTypeData'", TextView.class);
    target.descriptionTitle = Utils.findRequiredViewAsType(source, R.id.descriptionTitle, "field 'descriptionTitle'", TextView.class);
    target.descriptionData = Utils.findRequiredViewAsType(source, R.id.descriptionData, "field 'descriptionData'", TextView.class);
    target.parcelPhotoTitle = Utils.findRequiredViewAsType(source, R.id.parcelPhotoTitle, "field 'parcelPhotoTitle'", TextView.class);
    target.fragileTitle = Utils.findRequiredViewAsType(source, R.id.fragileTitle, "field 'fragileTitle'", TextView.class);
    target.recipientInfoTitle = Utils.findRequiredViewAsType(source, R.id.recipientInfoTitle, "field 'recipientInfoTitle'", TextView.class);
    // Three separate LinearLayouts hold the photo area at different nesting levels. Any view type
    // other than LinearLayout (or a subclass) at these ids fails the cast check.
    target.parcelPhotosLayout = Utils.findRequiredViewAsType(source, R.id.parcelPhotosLayout, "field 'parcelPhotosLayout'", LinearLayout.class);
    target.layoutPhotos = Utils.findRequiredViewAsType(source, R.id.layoutPhotos, "field 'layoutPhotos'", LinearLayout.class);
    target.llPhotos = Utils.findRequiredViewAsType(source, R.id.llPhotos, "field 'llPhotos'", LinearLayout.class);
    target.fragileRow = Utils.findRequiredViewAsType(source, R.id.fragileRow, "field 'fragileRow'", TableRow.class);
    target.fragileLine = Utils.findRequiredViewAsType(source, R.id.fragileLine, "field 'fragileLine'", TableRow.class);
    // Recipient block: name, customer id, signature and delivery status.
    target.recipientNameTitle = Utils.findRequiredViewAsType(source, R.id.recipientNameTitle, "field 'recipientNameTitle'", TextView.class);
    target.recipientNameData = Utils.findRequiredViewAsType(source, R.id.recipientNameData, "field 'recipientNameData'", TextView.class);
    target.customerIdTitle = Utils.findRequiredViewAsType(source, R.id.customerIdTitle, "field 'customerIdTitle'", TextView.class);
    target.noCustomerId = Utils.findRequiredViewAsType(source, R.id.noCustomerId, "field 'noCustomerId'", TextView.class);
    // Despite the Image suffix, recipientIdImage and recipientSignatureImage are typed
    // LinearLayout and read from tv_recipients_id and tv_recipients_signature. The views at those
    // ids must therefore be LinearLayouts.
    target.recipientIdImage = Utils.findRequiredViewAsType(source, R.id.tv_recipients_id, "field 'recipientIdImage'", LinearLayout.class);
    target.recipientSignTitle = Utils.findRequiredViewAsType(source, R.id.recipientSignTitle, "field 'recipientSignTitle'", TextView.class);
    target.noSignatureId = Utils.findRequiredViewAsType(source, R.id.noSignatureId, "field 'noSignatureId'", TextView.class);
    target.recipientSignatureImage = Utils.findRequiredViewAsType(source, R.id.tv_recipients_signature, "field 'recipientSignatureImage'", LinearLayout.class);
    target.deliveryStatusTitle = Utils.findRequiredViewAsType(source, R.id.deliveryStatusTitle, "field 'deliveryStatusTitle'", TextView.class);
    // deliveredTo is read from tv_delivered_to.
    target.deliveredTo = Utils.findRequiredViewAsType(source, R.id.tv_delivered_to, "field 'deliveredTo'", TextView.class);
    target.referenceLayout = Utils.findRequiredViewAsType(source, R.id.referenceLayout, "field 'referenceLayout'", TableRow.class);
    target.referenceLine = Utils.findRequiredViewAsType(source, R.id.referenceLine, "field 'referenceLine'", TableRow.class);
    target.tvReferenceNumber = Utils.findRequiredViewAsType(source, R.id.tvReferenceNumber, "field 'tvReferenceNumber'", TextView.class);
    // toggleView uses the app's own ForegroundImageView class, so a plain ImageView at the id
    // toggle would fail the cast. llDetails comes from ll_details.
    target.toggleView = Utils.findRequiredViewAsType(source, R.id.toggle, "field 'toggleView'", ForegroundImageView.class);
    target.llDetails = Utils.findRequiredViewAsType(source, R.id.ll_details, "field 'llDetails'", LinearLayout.class);
    target.btnMultiBox = Utils.findRequiredViewAsType(source, R.id.btn_multi_box, "field 'btnMultiBox'", MaterialButton.class);
    target.tvTotalCollect = Utils.findRequiredViewAsType(source, R.id.tv_total_collect, "field 'tvTotalCollect'", TextView.class);
    // A SwitchCompat bound in the payment area; SwitchCompat is the androidx widget class, not the
    // platform Switch.
    target.recip_switch_payment = Utils.findRequiredViewAsType(source, R.id.recip_switch_payment, "field 'recip_switch_payment'", SwitchCompat.class);
    // Payment block: title, the row shown when the recipient is not the payer, the payment type,
    // and who paid.
    target.paymentInfoTitle = Utils.findRequiredViewAsType(source, R.id.paymentInfoTitle, "field 'paymentInfoTitle'", TextView.class);
    target.ifNotTitle = Utils.findRequiredViewAsType(source, R.id.ifNotTitle, "field 'ifNotTitle'", TextView.class);
    target.ifNotRecipMessage_payment = Utils.findRequiredViewAsType(source, R.id.ifNotRecipMessage_payment, "field 'ifNotRecipMessage_payment'", TextView.class);
    target.ifNotRecip_paymentTabRow = Utils.findRequiredViewAsType(source, R.id.ifNotRecip_paymentTabRow, "field 'ifNotRecip_paymentTabRow'", TableRow.class);
    target.ifNotRecip_paymentTabRowLine = Utils.findRequiredViewAsType(source, R.id.ifNotRecip_paymentTabRowLine, "field 'ifNotRecip_paymentTabRowLine'", TableRow.class);
    target.paymentTypeTitle = Utils.findRequiredViewAsType(source, R.id.paymentTypeTitle, "field 'paymentTypeTitle'", TextView.class);
    target.cashStatus = Utils.findRequiredViewAsType(source, R.id.cashStatus, "field 'cashStatus'", TextView.class);
    target.paymentDoneTitle = Utils.findRequiredViewAsType(source, R.id.paymentDoneTitle, "field 'paymentDoneTitle'", TextView.class);
    // doneBy reads paymentDoneText, and payerDoneLine reads paymentDoneLine, not payerDoneLine.
    target.doneBy = Utils.findRequiredViewAsType(source, R.id.paymentDoneText, "field 'doneBy'", TextView.class);
    target.payerDoneRow = Utils.findRequiredViewAsType(source, R.id.payerDoneRow, "field 'payerDoneRow'", TableRow.class);
    target.payerDoneLine = Utils.findRequiredViewAsType(source, R.id.paymentDoneLine, "field 'payerDoneLine'", TableRow.class);
    // The cod row, its line, title, amount and a status text view are bound together.
    target.codRow = Utils.findRequiredViewAsType(source, R.id.codRow, "field 'codRow'", TableRow.class);
    target.codLine = Utils.findRequiredViewAsType(source, R.id.codLine, "field 'codLine'", TableRow.class);
    target.codTitle = Utils.findRequiredViewAsType(source, R.id.codTitle, "field 'codTitle'", TextView.class);
    target.collectCashData = Utils.findRequiredViewAsType(source, R.id.collectCashData, "field 'collectCashData'", TextView.class);
    // Named as a button but typed as TextView. A MaterialButton at this id would still pass, since
    // it extends TextView.
    target.paymentStatusCODButton = Utils.findRequiredViewAsType(source, R.id.paymentStatusCODButton, "field 'paymentStatusCODButton'", TextView.class);
    target.serviceChargeTitle = Utils.findRequiredViewAsType(source, R.id.serviceChargeTitle, "field 'serviceChargeTitle'", TextView.class);
    target.transportData = Utils.findRequiredViewAsType(source, R.id.transportData, "field 'transportData'", TextView.class);
    // Delivery fee rows plus the service charge title, amount and status text view.
    target.deliveryFeeRow = Utils.findRequiredViewAsType(source, R.id.deliveryFeeRow, "field 'deliveryFeeRow'", TableRow.class);
    target.deliveryFeeLine = Utils.findRequiredViewAsType(source, R.id.deliveryFeeLine, "field 'deliveryFeeLine'", TableRow.class);
    target.paymentStatusServiceButton = Utils.findRequiredViewAsType(source, R.id.paymentStatusServiceButton, "field 'paymentStatusServiceButton'", TextView.class);
    // The row id is promoCodeRow while the field is promoCodRow, and promoCod reads promoData.
    target.promoCodRow = Utils.findRequiredViewAsType(source, R.id.promoCodeRow, "field 'promoCodRow'", TableRow.class);
    target.promoCodLine = Utils.findRequiredViewAsType(source, R.id.promoCodLine, "field 'promoCodLine'", TableRow.class);
    target.promoTitle = Utils.findRequiredViewAsType(source, R.id.promoTitle, "field 'promoTitle'", TextView.class);
    target.promoCod = Utils.findRequiredViewAsType(source, R.id.promoData, "field 'promoCod'", TextView.class);
    // The total title and amount are bound last, so a missing total id is reported only after all
    // the earlier lookups succeed.
    target.totalTitle = Utils.findRequiredViewAsType(source, R.id.totalTitle, "field 'totalTitle'", TextView.class);
    target.totalData = Utils.findRequiredViewAsType(source, R.id.totalData, "field 'totalData'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local so the fields can still be cleared after this.target is
    // nulled.
    OpenOrderDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any later unbind call throw above, even if
    // clearing were interrupted.
    this.target = null;

    // After this point every bound field on the fragment reads null. Fragment code that touches
    // these views must run only while the binding is in place.
    target.titleOrderStatusId = null;
    target.orderStatusNameId = null;
    target.requestLocationButton = null;
    target.tripInfoTitle = null;
    target.imageSender = null;
    target.senderName = null;
    target.fromTitle = null;
    target.senderCountryFlag = null;
    target.senderAddress1 = null;
    target.senderAddress2 = null;
    target.imagePhone = null;
    target.imageReciver = null;
    target.receiverName = null;
    target.toTitle = null;
    target.receiverCountryFlag = null;
    target.receiverAddress1 = null;
    target.receiverAddress2 = null;
    target.imagePhoneTo = null;
    target.imageServiceType = null;
    target.nameServiceType = null;
    target.serviceTypeTitle = null;
    target.vehicleTypeImage = null;
    target.fullPriceService = null;
    target.deliveryService = null;
    target.priceService = null;
    target.datePlacedTitle = null;
    target.datePlacedData = null;
    target.pickupTimeTitle = null;
    target.pickUpTimeData = null;
    target.pickUpTimeRow = null;
    target.pickUpTimeLineRow = null;
    target.dropOffTimeData = null;
    target.dropTimeTitle = null;
    target.dropoffTimeLine = null;
    target.tab_row_drop_time = null;
    target.pickupAttemptTitle = null;
    target.pickUpAttemptCount = null;
    target.pickLayout = null;
    target.pickLayoutLine = null;
    target.dropAttemptTitle = null;
    target.dropAttemptCount = null;
    target.dropLayout = null;
    target.dropLayoutLine = null;
    // Parcel and recipient fields are cleared in the same order as the constructor, which makes it
    // easy to check that both lists match.
    target.parcelInfoTitle = null;
    target.parcelTypeTitle = null;
    target.itemTypeData = null;
    target.descriptionTitle = null;
    target.descriptionData = null;
    target.parcelPhotoTitle = null;
    target.fragileTitle = null;
    target.recipientInfoTitle = null;
    target.parcelPhotosLayout = null;
    target.layoutPhotos = null;
    target.llPhotos = null;
    target.fragileRow = null;
    target.fragileLine = null;
    target.recipientNameTitle = null;
    target.recipientNameData = null;
    target.customerIdTitle = null;
    target.noCustomerId = null;
    target.recipientIdImage = null;
    target.recipientSignTitle = null;
    target.noSignatureId = null;
    target.recipientSignatureImage = null;
    target.deliveryStatusTitle = null;
    target.deliveredTo = null;
    target.referenceLayout = null;
    target.referenceLine = null;
    target.tvReferenceNumber = null;
    target.toggleView = null;
    target.llDetails = null;
    target.btnMultiBox = null;
    target.tvTotalCollect = null;
    target.recip_switch_payment = null;
    // Payment fields follow; each one corresponds to a lookup in the payment part of the
    // constructor.
    target.paymentInfoTitle = null;
    target.ifNotTitle = null;
    target.ifNotRecipMessage_payment = null;
    target.ifNotRecip_paymentTabRow = null;
    target.ifNotRecip_paymentTabRowLine = null;
    target.paymentTypeTitle = null;
    target.cashStatus = null;
    target.paymentDoneTitle = null;
    target.doneBy = null;
    target.payerDoneRow = null;
    target.payerDoneLine = null;
    target.codRow = null;
    target.codLine = null;
    target.codTitle = null;
    target.collectCashData = null;
    target.paymentStatusCODButton = null;
    target.serviceChargeTitle = null;
    target.transportData = null;
    target.deliveryFeeRow = null;
    target.deliveryFeeLine = null;
    target.paymentStatusServiceButton = null;
    target.promoCodRow = null;
    target.promoCodLine = null;
    target.promoTitle = null;
    target.promoCod = null;
    target.totalTitle = null;
    // Last field cleared. Any binding added to the constructor needs a matching null assignment in
    // this list.
    target.totalData = null;
  }
}
