package com.app.clceducation.constants;

public class ApiConfig {

    /**
     * Base for API requests. The trailing slash lets paths be appended directly. The system
     * property "clceducation.baseUrl" points it at another server, such as the school server in stubs/.
     */
    public static String getBaseUrl() {
        return System.getProperty("clceducation.baseUrl", "https://school.example/api/");
    }

}
