/*
 * Starts the app under Robolectric and checks that its dependency component was built. It then
 * runs an order through the same path as server data: the app's Gson parses it from snake_case
 * JSON, OrderItem.saveItems stores it, and it is read back by id, so the nested package and both
 * charge items must survive storage.
 */
package com.miretor.wingdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.db.model.ChargeItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.injector.module.ApiModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsAndItsStoreKeepsAnOrderWithPackageAndCharges() {
        // The cast holds because Robolectric creates the application class the manifest names.
        App app = (App) RuntimeEnvironment.getApplication();
        assertNotNull(app.getApplicationComponent());

        // an order as the server sends it (snake_case keys, ISO dates)
        OrderItem order = ApiModule.provideGson.fromJson("{\"id\":7,\"order_number\":\"ORD-7\","
                + "\"status\":\"accepted\",\"created_date\":\"2024-03-01T10:00:00.000+04:00\","
                + "\"package\":{\"id\":3,\"name\":\"Small box\",\"courier_type\":\"NEXT_DAY\"},"
                + "\"charge_items\":[{\"id\":1,\"charge\":12.5,\"paid\":false,\"charge_type\":\"cod\"},"
                + "{\"id\":2,\"charge\":3,\"paid\":true,\"charge_type\":\"service\"}]}", OrderItem.class);
        OrderItem.saveItems(Collections.singletonList(order));

        // Looked up by the id 7 from the JSON.
        OrderItem stored = OrderItem.getById(7);
        assertEquals("ORD-7", stored.getOrderNumber());
        // The +04:00 offset is applied, so 10:00 local is 06:00 UTC, and 1709272800000 is that
        // instant in epoch milliseconds.
        assertEquals(1709272800000L, stored.getCreatedDate().getTime());
        assertEquals("Small box", stored.getPackage().getName());
        assertEquals(2, stored.getChargeItems().size());
        // Index 0 assumes the stored charge items come back in the JSON's order, so this is the
        // cod item.
        ChargeItem cod = stored.getChargeItems().get(0);
        assertEquals(ChargeType.COD, cod.getChargeType());
        // BigDecimal.equals compares scale too, so the stored charge must keep the scale of 12.5;
        // 12.50 would fail.
        assertEquals(new BigDecimal("12.5"), cod.getCharge());
    }
}
