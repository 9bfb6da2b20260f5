/*
 * Keeps the base URLs for each service group, keyed by the int constants, in a lazily created
 * singleton. Each default can be overridden by a JVM system property read when the instance is
 * built. The cloud group is instead filled on the first getPaths call from a comma-separated
 * property, or replaced through setCloud_links_Service. getPaths returns the stored list itself,
 * so callers that change the list change this state.
 */
package com.cydara.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云基础路径
 */
public class ServicePath {
    /**
     * Read once when the class loads, so setting the property later does not change it.
     */
    public static final String VAS_BASEPATH = System.getProperty("ddsmart.camera.vas", "https://vasapi.backend-a.example:10443/");

    public static final int CLOUD_LINKS_SERVICE = 0;
    public static final int DOORBELL_LINKS_SERVICE = 1;
    public static final int IMAGE_LINKS_SERVICE = 2;
    public static final int DEVICE_LOCATION_SERVICE = 3;
    public static final int DEVICE_VERSION_UPDATE_INFO = 4;
    public static final int APP_UPDATE = 5;
    public static final int ADDEDVALUE_SERVICE = 6;
    public static final int TEST_PAHT = 7;
    private Map<Integer, List<String>> allPath = new HashMap<>();
    private List<String> cloud_links_Service = new ArrayList<>();
    private List<String> doorbell_links_Service = new ArrayList<>();
    private List<String> image_links_Service = new ArrayList<>();
    private List<String> device_location_service = new ArrayList<>();
    private List<String> device_version_update_info = new ArrayList<>();
    private List<String> app_update = new ArrayList<>();
    private List<String> tests = new ArrayList<>();
    private List<String> addedvalue_service_list = new ArrayList<>();
    private static ServicePath path;

    public static ServicePath getInstance() {
        if (path == null) {
            path = new ServicePath();
        }
        return path;
    }

    private ServicePath() {

        doorbell_links_Service.add(System.getProperty("ddsmart.camera.doorbell", "http://api.doorbell-host.example/"));
        allPath.put(DOORBELL_LINKS_SERVICE, doorbell_links_Service);

        image_links_Service.add(System.getProperty("ddsmart.camera.image", "http://res.doorbell-host.example/"));
        allPath.put(IMAGE_LINKS_SERVICE, image_links_Service);

        device_location_service.add(System.getProperty("ddsmart.camera.location", "http://collect.backend-b.example/"));
        allPath.put(DEVICE_LOCATION_SERVICE, device_location_service);

        device_version_update_info.add(System.getProperty("ddsmart.camera.upgrade", "http://upg1.backend-a.example/"));
        allPath.put(DEVICE_VERSION_UPDATE_INFO, device_version_update_info);

        // Reads the same property as the device upgrade group, so both groups get the same URL.
        app_update.add(System.getProperty("ddsmart.camera.upgrade", "http://upg1.backend-a.example/"));
        allPath.put(APP_UPDATE, app_update);

        addedvalue_service_list.add(VAS_BASEPATH);
        allPath.put(ADDEDVALUE_SERVICE, addedvalue_service_list);


        tests.add(System.getProperty("ddsmart.camera.test", "http://203.0.113.10:8091/"));
        allPath.put(TEST_PAHT, tests);
    }

    /**
     * Clearing the old list before the swap also empties any list a caller got earlier from
     * getPaths, since that is the same object. A null or empty argument makes the next getPaths
     * rebuild from the property, filling an empty list in place.
     */
    public void setCloud_links_Service(List<String> paths) {
        if (cloud_links_Service != null && cloud_links_Service.size() > 0) {
            cloud_links_Service.clear();
        }
        cloud_links_Service = paths;
        allPath.put(CLOUD_LINKS_SERVICE, cloud_links_Service);
    }

    public List<String> getPaths(int id) {
        if (cloud_links_Service == null || cloud_links_Service.size()==0){
            if (cloud_links_Service == null) {
                cloud_links_Service = new ArrayList<>();
            }
            // The camera cloud's addresses, comma-separated.
            for (String cloudPath : System.getProperty("ddsmart.camera.cloud", "https://api1.backend-a.example/,https://api2.backend-a.example/,https://api3.backend-b.example/,https://api4.backend-b.example/").split(",")) {
                // split keeps any spaces around commas inside the entries. When the property is
                // unset, the default gives four entries, the count ServiceHub's four-way rules
                // expect.
                cloud_links_Service.add(cloudPath);
            }
            allPath.put(CLOUD_LINKS_SERVICE, cloud_links_Service);
        }
        // Returns null for an id with no group, e.g. 8.
        return allPath.get(id);
    }
}
