/*
 * Obtains the app's UserService the way the screens do: it injects App's application component
 * into a new BaseFragment and reads the fragment's userService field. Each test uses a fresh
 * StubServer. The tests check that the seeded driver gets a token and then a profile with its
 * known id, name and vehicle make. They also check that a wrong password fails with a
 * RequestException of status 401.
 */
package com.miretor.wingdriver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.UrlProvider;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.client.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * In this package to read the UserService that App's injector puts into a BaseFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class InjectedUserServiceTest {

    private StubServer server;
    private UserService userService;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Set before injection, so the injected service reaches this test's server.
        UrlProvider.setUrlProviderInstance(server::url);
        BaseFragment fragment = new BaseFragment();
        ((App) RuntimeEnvironment.getApplication()).getApplicationComponent().inject(fragment);
        // userService is read directly, which is why the test lives in BaseFragment's package.
        userService = fragment.userService;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void seededDriverLogsInAndGetsProfile() throws Exception {
        String token = userService.getAuthToken("driver1@courier.example", "secret1");
        assertNotNull(token);

        Driver driver = userService.getDriverProfileWithToken(token);
        // The seeded driver's known values: id 101, first name Ahmed, vehicle make Toyota.
        assertEquals(Long.valueOf(101), driver.getDriverId());
        assertEquals("Ahmed", driver.getFirstName());
        assertEquals("Toyota", driver.getVehicle().getMake().getName());
    }

    @Test
    public void wrongPasswordIsRefusedAsUnauthorized() {
        // LoginActivity shows "invalid login or password" for status 401
        RequestException e = assertThrows(RequestException.class,
                () -> userService.getAuthToken("driver1@courier.example", "wrong"));
        // The failure must keep the HTTP status, as the login screen branches on 401.
        assertEquals(401, e.getStatus());
    }
}
