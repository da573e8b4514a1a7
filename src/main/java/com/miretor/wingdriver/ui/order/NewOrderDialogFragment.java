/*
 * Shows one order in a full-screen dialog, with a map, pickup and dropoff markers, a driving
 * route, and accept, close and view-details buttons. onCreateDialog inflates the layout and
 * injects userService. onActivityCreated then requests the map asynchronously and fetches the
 * order by its "order_id" argument. populate stores the order and pickup coordinates and starts
 * routing. The map callback and the route result can arrive in either order, so both funnel
 * through loadMapData and the saved routeOptions. Accepting runs OrderAcceptTask; on success the
 * order is fetched again and the details screen opens. isShowing is cleared by dismiss and
 * otherwise changed only through its setter.
 */
package com.miretor.wingdriver.ui.order;

import android.Manifest;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.RefreshEvent;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.Currency;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.utility.TimeUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.TransparentMapFragment;
import com.miretor.wingdriver.utility.route.AbstractRouting;
import com.miretor.wingdriver.utility.route.Route;
import com.miretor.wingdriver.utility.route.Routing;
import com.miretor.wingdriver.utility.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.button.MaterialButton;

import java.io.IOException;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class NewOrderDialogFragment extends DialogFragment implements View.OnClickListener, RoutingListener {
    /**
     * Pickup coordinates copied in populate. loadMapData reads them, but only once order is also
     * set, so their initial zeros are never drawn.
     */
    private double lat;
    private double lon;
    private GoogleMap mMap;
    private TextView orderNumberNew;
    private ImageView typeImageNew;
    private TextView statusNameNew;
    private TextView priceNew;
    private TextView deadline;
    private TextView placed;
    private TextView fromNew;
    private TextView toNew;
    private TextView serviceName;
    /**
     * The driver's current-position marker, replaced on every location change.
     */
    private Marker myMarker;
    private View view;
    /**
     * Filled by injectComponents during onCreateDialog, which runs before onActivityCreated uses
     * it in initializeViews.
     */
    @Inject
    UserService userService;
    /**
     * Stays null until the first fetch succeeds. Accept and view-details taps do nothing while it
     * is null.
     */
    private OrderItem order;
    private Polyline polyline;
    /**
     * The last route result from pickup to dropoff, kept so it can be drawn once the map exists.
     */
    private PolylineOptions routeOptions;
    private boolean isShowing = false;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog((Context) getActivity());
        view = getActivity().getLayoutInflater().inflate(R.layout.new_order_view, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The window size is set after setContentView so the dialog fills the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        injectComponents();
        return dialog;
    }

    private void injectComponents() {
        App app = (App) getContext().getApplicationContext();
        app.getApplicationComponent().inject(this);
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Views are wired here, not in onCreateDialog, because the map fragment is looked up
        // through the activity's fragment manager.
        initializeViews();

    }

    private void initializeViews() {
        setUpMapIfNeeded();
        Toolbar toolbar = view.findViewById(info.androidhive.barcode.R.id.toolbar);
        toolbar.setTitle(R.string.new_order);
        toolbar.setNavigationIcon(R.drawable.ic_close_icon);
        toolbar.setNavigationOnClickListener(v -> dismissAllowingStateLoss());

        orderNumberNew = view.findViewById(R.id.tvOrderNumberNew);
        typeImageNew = view.findViewById(R.id.image_status_new);
        statusNameNew = view.findViewById(R.id.tvStatusNameNew);
        priceNew = view.findViewById(R.id.tvPriceNew);
        fromNew = view.findViewById(R.id.tvFromNew);
        toNew = view.findViewById(R.id.tvToNew);
        placed = view.findViewById(R.id.tvPlacedNew);
        deadline = view.findViewById(R.id.tvDeadlineNew);
        serviceName = view.findViewById(R.id.tvServiceNew);

        MaterialButton acceptBtn = view.findViewById(R.id.btnAccept);
        TextView btnViewDetail = view.findViewById(R.id.btnViewDetail);
        MaterialButton btnClose = view.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(this);
        acceptBtn.setOnClickListener(this);
        btnViewDetail.setOnClickListener(this);

        // Bundle.getLong returns 0 when "order_id" is missing, so the argument must be supplied. A
        // null order from the task closes the dialog.
        new OrderGetTask(getActivity(), userService, getArguments().getLong("order_id")) {

            @Override
            protected void onSuccess(OrderItem orderItem) throws Exception {
                super.onSuccess(orderItem);
                if (orderItem != null)
                    populate(orderItem);
                else
                    NewOrderDialogFragment.this.dismiss();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == 401) {
                        if (NewOrderDialogFragment.this.getActivity() instanceof DialogFragmentActivity) {
                            final DialogFragmentActivity activity = (DialogFragmentActivity) NewOrderDialogFragment.this.getActivity();
                            activity.showYouAlreadyLoggedDialog(activity);
                        } else if (NewOrderDialogFragment.this.getActivity() != null) {
                            NewOrderDialogFragment.this.dismiss();
                            NewOrderDialogFragment.this.getActivity().finish();
                        }
                    } else if (requestException.getStatus() == 404)
                        ToastUtils.show(NewOrderDialogFragment.this.getActivity(), e.getMessage());
                } else if (e instanceof IOException) {
                    ToastUtils.show(NewOrderDialogFragment.this.getActivity(), R.string.no_internet_con);
                    return;
                }
                NewOrderDialogFragment.this.dismiss();

            }
        }.get();

    }

    private void populate(OrderItem receivedOrder) {
        this.order = receivedOrder;
        orderNumberNew.setText(receivedOrder.getOrderNumber());
        statusNameNew.setText(getString(R.string.status_unassigned));

        Currency currency = receivedOrder.getCurrency();
        // The currency code is joined into the format pattern itself. With code "EUR", the pattern
        // becomes "%s EUR", and %s receives the formatted amount.
        priceNew.setText(String.format("%s " + currency.getCode(), ApiUtils.getCurrencyFormat(receivedOrder.getAmount())));
        Location pickup = receivedOrder.getLocation(true);
        Location dropoff = receivedOrder.getLocation(false);
        fromNew.setText(Html.fromHtml(pickup.getAddress()));
        toNew.setText(Html.fromHtml(dropoff.getAddress()));
        deadline.setText(TimeUtils.getDateFormat(receivedOrder.getDeadlineTime()));

        // The service label joins courier type, menu name and capacity with " | " and skips null
        // parts. For example, a type with no menu name but a capacity gives "type | capacity".
        if (receivedOrder.getPackageItem() != null && receivedOrder.getPackageItem().getCourierType() != null) {
            String serviceStr = receivedOrder.getPackage().getCourierType().toString();
            if (receivedOrder.getPackage().getMenuName() != null)
                serviceStr += " | " + receivedOrder.getPackage().getMenuName();
            if (receivedOrder.getPackage().getCapacity() != null)
                serviceStr += " | " + receivedOrder.getPackage().getCapacity();
            serviceName.setText(serviceStr);
        } else if (receivedOrder.getPackageItem() != null) {
            String name = receivedOrder.getPackageItem().getName();
            serviceName.setText(name);
        }
        lat = pickup.getLat();
        lon = pickup.getLon();
        // If the map is already ready, it is drawn now. Otherwise the getMapAsync callback calls
        // loadMapData once the map arrives.
        if (mMap != null) {
            loadMapData();
        }

        LatLng start = new LatLng(pickup.getLat(), pickup.getLon());
        LatLng end = new LatLng(dropoff.getLat(), dropoff.getLon());

        // This fragment is the listener, so the pickup-to-dropoff result arrives in
        // onRoutingSuccess below.
        Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
        routing.registerListener(NewOrderDialogFragment.this);
        routing.execute(start, end);

        // A second route request goes from the last saved GPS location to the pickup.
        updateToPickupLocationDistance();

    }

    /**
     * Sets up the {@link GoogleMap} if it's available
     */
    private void setUpMapIfNeeded() {

        // A second call with the map already present only redraws markers and route.
        if (mMap != null) {
            loadMapData();
            return;
        }

        // Gets the map fragment from the XML layout and requests the map
        ((TransparentMapFragment) getActivity().getFragmentManager()
                .findFragmentById(R.id.mapNewOrderDialog)).getMapAsync(googleMap -> {
            mMap = googleMap;
            mMap.getUiSettings().setZoomControlsEnabled(true);

            // With location services off, the permission check is skipped and the my-location
            // layer stays off. The change listener and loadMapData still run.
            if (ApiUtils.enabledLocation(getActivity())) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // No location permission granted
                    return;
                }
                mMap.setMyLocationEnabled(true);
            }

            // Each fix replaces the driver marker, saves the location to preferences, and reruns
            // the route to pickup.
            mMap.setOnMyLocationChangeListener(location -> {
                if (myMarker != null)
                    myMarker.remove();
                LatLng myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                myMarker = mMap.addMarker(new MarkerOptions().position(myLocation)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_driver)));
                PreferenceUtils.saveGpsLocation(location);
                updateToPickupLocationDistance();
            });

            loadMapData();


        });

        // Checked right after requesting the map, independent of its callback. The dialog cannot
        // be cancelled and offers only the install button.
        if (!isGoogleMapsInstalled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.install_google_map));
            builder.setCancelable(false);

            builder.setPositiveButton(getString(R.string.install_button), getGoogleMapsListener());

            AlertDialog alert = builder.create();

            alert.show();
        }

    }

    /**
     * Does nothing until both the map and the order exist. It is called from setUpMapIfNeeded, the
     * map callback and populate, so whichever comes last does the drawing.
     */
    private void loadMapData() {
        LatLng pickupLatLng = new LatLng(lat, lon);
        if (mMap != null && order != null) {
            // The map is cleared first, so the driver marker and any drawn route are removed too;
            // a route that has arrived is drawn again below.
            mMap.clear();
            mMap.addMarker(new MarkerOptions().position(pickupLatLng)
                    .snippet("")
                    .icon(getBitmapDescriptor(R.drawable.vector_dropoff_pin))
            );

            // The dropoff, getLocation(false), gets the pickup pin; the stored lat/lon, the pickup,
            // get the dropoff pin.
            Location dropoff = order.getLocation(false);
            LatLng dropoffLatLng = new LatLng(dropoff.getLat(), dropoff.getLon());

            mMap.addMarker(new MarkerOptions().position(dropoffLatLng)
                    .snippet("")
                    .icon(getBitmapDescriptor(R.drawable.vector_pickup_pin))
            );
            // Creating the builder to have a bound View to move the map
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            builder.include(dropoffLatLng);
            builder.include(pickupLatLng);

            final Point displaySize = ApiUtils.getPoint(getActivity());

            // The camera fits both points into an area as wide as the display and 400 pixels tall,
            // with 30 pixels of padding. For a display 1080 wide, that area is 1080×400.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), displaySize.x, 400, 30));
            if (routeOptions != null)
                onRoutingSuccess(routeOptions, null);
        }
    }

    /**
     * On Lollipop and above, the drawable must be a VectorDrawable or the cast fails. It is
     * rendered at its intrinsic size into an ARGB_8888 bitmap, because marker icons take bitmaps.
     * Older versions load the resource directly.
     */
    private BitmapDescriptor getBitmapDescriptor(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            VectorDrawable vectorDrawable = (VectorDrawable) ContextCompat.getDrawable(getContext(), id);

            int h = vectorDrawable.getIntrinsicHeight();
            int w = vectorDrawable.getIntrinsicWidth();
            vectorDrawable.setBounds(0, 0, w, h);

            Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bm);
            vectorDrawable.draw(canvas);

            return BitmapDescriptorFactory.fromBitmap(bm);

        } else {
            return BitmapDescriptorFactory.fromResource(id);
        }
    }

    /**
     * Returns early until an order is set. The start point comes from the location last saved to
     * preferences.
     */
    private void updateToPickupLocationDistance() {
        if (order == null)
            return;
        Location pickup = order.getLocation(true);
        android.location.Location location = PreferenceUtils.getGpsLocation();

        if (pickup != null) {
            LatLng start = new LatLng(location.getLatitude(), location.getLongitude());
            LatLng end = new LatLng(pickup.getLat(), pickup.getLon());

            Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
            routing.registerListener(new RoutingListener() {
                @Override
                public void onRoutingFailure() {

                }

                @Override
                public void onRoutingStart() {

                }

                @Override
                public void onRoutingSuccess(PolylineOptions mPolyOptions, Route route) {

                }
            });
            routing.execute(start, end);

        }
    }

    @Override
    public void onRoutingFailure() {

    }

    @Override
    public void onRoutingStart() {

    }

    @Override
    public void onRoutingSuccess(PolylineOptions mPolyOptions, Route route) {
        // getContext and getColor below need an attached fragment, so late results after
        // detachment are dropped.
        if (getActivity() == null || isDetached())
            return;
        // Kept for loadMapData, which draws it once the map is ready and again after each clear.
        routeOptions = mPolyOptions;
        // When the map is not ready yet, the saved routeOptions are drawn later by loadMapData.
        if (mMap == null)
            return;
        if (polyline != null)
            polyline.remove();
        polyline = null;
        // Both lines share the same points. The width-11 line at z-index 10 sits on a width-20
        // line at z-index 9, leaving (20 − 11) / 2 = 4.5 px of border colour on each side.
        PolylineOptions polyOptions = new PolylineOptions();
        polyOptions.color(ContextCompat.getColor(getContext(), R.color.line));
        polyOptions.width(11);
        polyOptions.zIndex(10);
        polyOptions.addAll(mPolyOptions.getPoints());
        polyline = mMap.addPolyline(polyOptions);

        PolylineOptions routeBorderOptions = new PolylineOptions();
        routeBorderOptions.color(ContextCompat.getColor(getContext(), R.color.line_border));
        routeBorderOptions.width(20);
        routeBorderOptions.zIndex(9);
        routeBorderOptions.addAll(mPolyOptions.getPoints());
        polyline = mMap.addPolyline(routeBorderOptions);
    }

    public boolean isGoogleMapsInstalled() {
        boolean installed = false;
        try {
            PackageManager pm = getActivity().getPackageManager();
            // getApplicationInfo throws NameNotFoundException when the package is absent, which is
            // what sets the result to false.
            pm.getApplicationInfo("com.google.android.apps.maps", 0);
            installed = true;

        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    public DialogInterface.OnClickListener getGoogleMapsListener() {
        return (dialog, which) -> {
            // Opens the store page through a market: URI, then removes the fragment tagged with
            // MapFragment's class name from the activity's fragment manager.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
            startActivity(intent);
            if (getActivity() != null) {
                android.app.Fragment fragment = getActivity().getFragmentManager().findFragmentByTag(MapFragment.class.getName());
                FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (getActivity() != null) {
            try {
                // The map fragment is found by id in the activity's fragment manager, so it is
                // removed there when this view goes away. commitAllowingStateLoss permits this
                // after state is saved, and any exception is ignored.
                android.app.Fragment fragment = getActivity().getFragmentManager().findFragmentById(R.id.mapNewOrderDialog);
                FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void dismiss() {
        // The toolbar's dismissAllowingStateLoss does not pass through this override, so that path
        // leaves isShowing unchanged.
        super.dismiss();
        setIsShowing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAccept:
                if (order == null)
                    return;
                // A true result triggers getOrder. A false result does nothing further and leaves
                // the dialog open.
                new OrderAcceptTask(getActivity(), order.getId()) {

                    @Override
                    protected void onSuccess(final Boolean accepted) throws Exception {
                        super.onSuccess(accepted);
                        if (accepted)
                            getOrder();
                    }

                    @Override
                    protected void onException(final Exception e) throws RuntimeException {
                        super.onException(e);
                        // Status 100 posts a RefreshEvent and shows the already-accepted message.
                        // Any other RequestException status refreshes and shows the server
                        // message, but leaves the flag false, so the error toast appears as well.
                        // A non-RequestException gets only the toast.
                        boolean isMessageShow = false;
                        if (e instanceof RequestException) {
                            RequestException requestException = (RequestException) e;
                            if (requestException.getStatus() == 401) {
                                if (NewOrderDialogFragment.this.getActivity() instanceof DialogFragmentActivity) {
                                    final DialogFragmentActivity activity = (DialogFragmentActivity) NewOrderDialogFragment.this.getActivity();
                                    activity.showYouAlreadyLoggedDialog(activity);
                                }
                                isMessageShow = true;
                            } else if (requestException.getStatus() == 100) {
                                EventBus.getDefault().post(new RefreshEvent());
                                showMessage(getString(R.string.message_order_already_accepted));
                                isMessageShow = true;
                            } else {
                                EventBus.getDefault().post(new RefreshEvent());
                                showMessage(e.getMessage());
                            }
                        }

                        if (!isMessageShow) {
                            ToastUtils.show(NewOrderDialogFragment.this.getActivity(), R.string.error);
                        }

                    }
                }.update();

                break;

            case R.id.btnClose:
                dismiss();
                break;

            case R.id.btnViewDetail:
                if (order == null)
                    return;
                OrderDetailsActivity.startActivity(getActivity(), order);
                dismiss();
                break;

        }
    }

    private void getOrder() {
        // Runs only after a successful accept, when order is set. It fetches the order again and
        // opens details with the returned item. A null result leaves the dialog open.
        new OrderGetTask(getActivity(), userService, order.getId()) {

            @Override
            protected void onSuccess(OrderItem orderItem) throws Exception {
                super.onSuccess(orderItem);
                if (orderItem != null) {
                    OrderDetailsActivity.startActivity(NewOrderDialogFragment.this.getActivity(), orderItem);
                    NewOrderDialogFragment.this.dismiss();
                }

            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // A 401 shows the already-logged dialog or dismisses. Other RequestException
                // statuses toast the server message, and any other exception gets the generic
                // error toast.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == 401) {
                        if (NewOrderDialogFragment.this.getActivity() instanceof DialogFragmentActivity) {
                            final DialogFragmentActivity activity = (DialogFragmentActivity) NewOrderDialogFragment.this.getActivity();
                            activity.showYouAlreadyLoggedDialog(activity);
                        } else {
                            NewOrderDialogFragment.this.dismiss();
                        }
                    } else
                        ToastUtils.show(NewOrderDialogFragment.this.getActivity(), requestException.getMessage());
                } else
                    ToastUtils.show(NewOrderDialogFragment.this.getActivity(), R.string.error);
            }
        }.get();
    }

    private void showMessage(final String message) {
        new MaterialDialog.Builder((Context) getActivity())
                .content(message)
                .positiveText(android.R.string.ok)
                .titleColor(ContextCompat.getColor(getActivity(), R.color.text_color))
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    dismiss();
                })
                .onNegative((dialog, which) -> dialog.dismiss())
                .build().show();
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setIsShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }
}
