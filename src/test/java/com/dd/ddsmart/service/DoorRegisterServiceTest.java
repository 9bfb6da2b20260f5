/*
 * Checks that DoorRegisterService, after sign-in, sends each doorbell's list of user phones to the
 * app server. DoorbellActions seeds two doorbells and three bindings whose account names are the
 * phone with a "pl" prefix, and SPManager holds the signed-in username. The test calls
 * onHandleIntent directly, then checks the stored phone lists, the ControlCenter user and the
 * MainService start.
 */
package com.dd.ddsmart.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.standin.DoorbellActions;
import com.lantatro.demo.DoorbellTest;
import com.lantatro.demo.control.ControlCenter;
import com.lantatro.demo.service.MainService;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DoorRegisterServiceTest extends DoorbellTest {

    @Test
    public void afterSignInTheDoorbellsAndTheirUsersPhonesAreSyncedToTheAppServer() {
        DoorbellActions.doorbell("SN1", "Front door", true);
        DoorbellActions.doorbell("SN2", "Back door", false);
        // SN1 gets two bound accounts and SN2 one, so the two lists that result differ in length.
        DoorbellActions.bound("pl13800000001", "SN1", true);
        DoorbellActions.bound("pl13800000002", "SN1", false);
        DoorbellActions.bound("pl13800000001", "SN2", true);
        SPManager.setUsername("13800000001");

        DoorRegisterService service = Robolectric.buildService(DoorRegisterService.class).create().get();
        // onHandleIntent is called directly on the test thread instead of going through a service
        // start.
        service.onHandleIntent(new Intent());
        waitFor("the sync", () -> DoorbellActions.doorEyePhones("SN2") != null && DoorbellActions.doorEyePhones("SN1") != null);

        // The phone lists hold the bound accounts without the "pl" prefix, in binding order.
        assertEquals(Arrays.asList("13800000001", "13800000002"), DoorbellActions.doorEyePhones("SN1"));
        assertEquals(Arrays.asList("13800000001"), DoorbellActions.doorEyePhones("SN2"));
        // The ControlCenter user is the signed-in username with the "pl" prefix added.
        assertEquals("pl13800000001", ControlCenter.getUserManager().getUser().getUserName());
        // The service goes on to start MainService, seen as the next started service.
        assertEquals(MainService.class.getName(), shadowOf(service).getNextStartedService().getComponent().getClassName());
    }
}
