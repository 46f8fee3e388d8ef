/*
 * Gson shape for a response whose result list holds version strings; the fields are filled by
 * reflection.
 */
package com.vs2.music906.model;

import java.util.List;

public class ApkVersionRes {
    private List<ApkVersion> result;

    public List<ApkVersion> getResult() {
        return result;
    }

    public static class ApkVersion {
        private String version;

        public String getVersion() {
            return version;
        }
    }
}
