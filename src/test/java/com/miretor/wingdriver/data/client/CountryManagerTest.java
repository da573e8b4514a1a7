/*
 * Loads countries through CountryManager from the app's asset and looks them up by code and by
 * name. The recent-country list is built from codes against the loaded list, an unknown code gives
 * null, and the UAE phone code matches the phone_code_ae string resource.
 */
package com.miretor.wingdriver.data.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.CountryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountryManagerTest {

    @Test
    public void countriesComeFromTheAssetInTheApk() {
        Context context = RuntimeEnvironment.getApplication();
        CountryManager manager = CountryManager.getInstance(context);

        CountryItem uae = manager.getCountryItemByCode("AE");
        assertEquals("United Arab Emirates", uae.getName());
        assertEquals("+971", uae.getPhoneCode());
        assertEquals("SA", manager.getCountryShortNameByName("Saudi Arabia"));
        // recent countries are resolved from their codes against the loaded list
        assertEquals(2, manager.getRecentCountries().size());
        // A code missing from the asset gives null, not an exception or a placeholder item.
        assertNull(manager.getCountryItemByCode("XX"));
        assertEquals(context.getString(R.string.phone_code_ae), uae.getPhoneCode());
    }
}
