/*
 * Singleton created on first use that reads the bundled system.json asset once at construction. It
 * builds a CountryItem for each entry under "countries" and keeps the codes listed under "recent
 * countries". The recent items are resolved from those codes on first request and then cached.
 * Lookups scan the country list in order by short code or name and return null when nothing
 * matches. The Context is held in a static field and replaced on each getInstance call, and
 * readFile uses it to read a named file from the app's files directory.
 */
package com.miretor.wingdriver.data.client;

import android.content.Context;

import com.miretor.wingdriver.data.CountryItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryManager {
    private static CountryManager ourInstance;
    private List<CountryItem> countries = new ArrayList<>();
    private List<CountryItem> recentCountries = new ArrayList<>();
    private List<String> recentCountriesCode = new ArrayList<>();
    private String defaultCountry = "US";
    private String language = "en";
    private static Context context;

    /**
     * Only the first call's Context feeds the asset load, because later calls reuse the existing
     * instance, yet each call still replaces the stored Context that readFile uses.
     */
    public static CountryManager getInstance(Context context) {
        CountryManager.context = context;
        if (ourInstance == null) {
            ourInstance = new CountryManager();
        }
        return ourInstance;
    }

    private CountryManager() {
        loadSystemData();
    }

    private void loadSystemData() {

        StringBuilder buf = new StringBuilder();
        countries.clear();
        InputStream json = null;
        // IO and JSON errors are printed and swallowed, leaving the lists holding whatever was
        // added before the failure, which is nothing if the text does not parse.
        try {
            json = context.getAssets().open("system.json");

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(json));
            String str;

            while ((str = in.readLine()) != null) {
                buf.append(str);
            }

            json.close();

            String s = (buf.toString());
            JSONObject jsonObject = new JSONObject(s);
            loadCountries(jsonObject);
            loadRecentCountries(jsonObject);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    private void loadCountries(JSONObject jsonObject) throws JSONException {
        countries.clear();
        JSONObject countriesJsonObject = jsonObject.getJSONObject("countries");
        // Each key of the countries object is passed to CountryItem as the country code, together
        // with that key's JSON object.
        Iterator<String> countriesJsonObjectIterator = countriesJsonObject.keys();
        while (countriesJsonObjectIterator.hasNext()) {
            String country = countriesJsonObjectIterator.next();

            JSONObject countryJsonObject = countriesJsonObject.getJSONObject(country);
            CountryItem countryItem = new CountryItem(country, countryJsonObject);
            countries.add(countryItem);
        }
    }

    private void loadRecentCountries(JSONObject jsonObject) throws JSONException {
        recentCountries.clear();
        recentCountriesCode.clear();
        // Only the codes are stored here; getRecentCountries turns them into items later, once
        // countries is filled.
        JSONArray jsonArray = jsonObject.getJSONArray("recent countries");
        for (int j = 0; j < jsonArray.length(); j++) {
            String country = jsonArray.getString(j);
            recentCountriesCode.add(country);
        }
    }

    private void loadDefaultCountry(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("default country")) {
            defaultCountry = jsonObject.getString("default country");
        }
    }

    public String getCountryNameByShortName(String shortName) {
        for (CountryItem countryItem : getCountries()) {
            if (countryItem.getCountryShortName().equals(shortName)) {
                return countryItem.getName();
            }
        }
        return null;
    }

    public String getCountryShortNameByName(String name) {
        for (CountryItem countryItem : getCountries()) {
            if (countryItem.getName().equals(name)) {
                return countryItem.getCountryShortName();
            }
        }
        return null;
    }

    public List<CountryItem> getCountries() {
        return countries;
    }

    /**
     * Codes with no matching country are skipped. If none match, the list stays empty and
     * resolution runs again on the next call.
     */
    public List<CountryItem> getRecentCountries() {

        if (recentCountries.isEmpty()) {
            for (String countryId : recentCountriesCode) {
                CountryItem countryItem = getCountryItemByCode(countryId);
                if (countryItem != null) {
                    recentCountries.add(countryItem);
                }
            }
        }

        return recentCountries;
    }

    public CountryItem getCountryItemByCode(String countryCode) {
        for (CountryItem countryItem : getCountries()) {
            if (countryItem.getCountryShortName().equals(countryCode)) {
                return countryItem;
            }
        }
        return null;
    }

    public String getDefaultCountryCode() {
        return defaultCountry;
    }

    public CountryItem getDefaultCountry() {
        return getCountryItemByCode(defaultCountry);
    }

    /**
     * A null language falls back to the default "en" file name, and a missing file returns null.
     * Lines are joined without line breaks.
     */
    public String readFile(String language) throws IOException {

        String languageFileName = language;

        if (language == null) {
            languageFileName = this.language;
        }

        // read txt file
        File sdcard = context.getFilesDir();
        File file = new File(sdcard, languageFileName);
        if (file.exists()) {
            FileInputStream fileInputStream = new FileInputStream(file);
            BufferedReader myReader = new BufferedReader(
                    new InputStreamReader(fileInputStream));
            String aDataRow = "";
            String aBuffer = "";
            while ((aDataRow = myReader.readLine()) != null) {
                aBuffer += aDataRow;
            }
            myReader.close();
            return aBuffer;
        }
        return null;
    }
}
