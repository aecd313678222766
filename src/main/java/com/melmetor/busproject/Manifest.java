package com.melmetor.busproject;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name for JPush message delivery, generated from the manifest.
         */
        public static final String JPUSH_MESSAGE="com.melmetor.busproject.permission.JPUSH_MESSAGE";
    }
}
