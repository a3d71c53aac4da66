package com.app.clceducation.constants;

public class ApiConfig {

    /**
     * Base for API requests. The trailing slash lets paths be appended directly.
     */
    public static String getBaseUrl() {
        return "https://school.example/api/";
    }

}
