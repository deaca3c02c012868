/*
 * Holds the app's JPush message permission name as a string constant that other code can
 * reference.
 */
package com.telratec.my121peisong.peisong121project;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.telratec.my121peisong.peisong121project.permission.JPUSH_MESSAGE";
    }
}
