/*
 * Declares the contract between the main screen and its presenter. It defines integer codes for
 * navigation destinations and for order filters, each limited by an IntDef so lint can check that
 * callers pass a listed value. It also declares the View callbacks the presenter drives and the
 * Presenter operations the screen calls. The presenter also receives bottom-navigation selection
 * events through the library listener it extends.
 */
package com.miretor.wingdriver.ui.main;

import androidx.annotation.IntDef;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.base.mvp.BaseMvp;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MainMvp {

    /**
     * Navigation codes run from 0 to 7. The switch in MainPresenter.onModuleChanged has cases for
     * ORDERS, NEW_ORDERS, COMPLETED_ORDERS, PROFILE and SETTINGS only.
     */
    int ORDERS = 0;
    int NEW_ORDERS = 1;
    int COMPLETED_ORDERS = 2;
    int PICKUPS = 3;
    int PULL_REQUESTS = 4;
    int PROFILE = 5;
    int SETTINGS = 6;
    int ROSTER = 7;

    /**
     * SOURCE retention drops the annotation from compiled classes, so it only guides static checks
     * and has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ORDERS, NEW_ORDERS, COMPLETED_ORDERS, PICKUPS, PULL_REQUESTS, PROFILE, SETTINGS, ROSTER})
    @interface NavigationType {
    }

    /**
     * Filter codes reuse the range 0 to 6, overlapping the navigation codes, so the two kinds are
     * told apart only by which annotation marks a parameter.
     */
    int FILTER_ALL = 0;
    int FILTER_NEW = 1;
    int FILTER_DELIVERY = 2;
    int FILTER_PICKUP = 3;
    int FILTER_ATTEMPTED = 4;
    int FILTER_UNATTEMPTED = 5;
    int FILTER_SEARCHED = 6;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FILTER_ALL, FILTER_NEW, FILTER_DELIVERY, FILTER_PICKUP,FILTER_ATTEMPTED,FILTER_UNATTEMPTED,FILTER_SEARCHED})
    @interface OrderFilterType {
    }

    interface View extends BaseMvp.FAView {

        void onInvalidateNotification();

        void onNavigationChanged(@NavigationType int type);

        /**
         * fragmentTag goes with the filter, so the view can tell which fragment the change is
         * meant for.
         */
        void onOrderFilterChanged(@OrderFilterType int type, String fragmentTag);

        void onUpdateDrawerMenuHeader();

        void showCheckInMessage(SelectItem item);

        void showOrderItem(OrderItem orderItem);
    }

    interface Presenter extends BaseMvp.FAPresenter, BottomNavigation.OnMenuItemSelectionListener {
        boolean canBackPress(DrawerLayout drawerLayout);
        void onModuleChanged(FragmentManager fragmentManager, @MainMvp.NavigationType int navigationType);
        void onShowHideFragment(FragmentManager fragmentManager, Fragment showFragment, Fragment hideFragment);
        void onAddAndHide(FragmentManager fragmentManager, Fragment addFragment, Fragment hideFragment);
    }
}
