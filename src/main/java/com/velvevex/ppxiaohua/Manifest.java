package com.velvevex.ppxiaohua;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Custom permission named under the app package, used for JPush messages.
         */
        public static final String JPUSH_MESSAGE="com.velvevex.ppxiaohua.permission.JPUSH_MESSAGE";
    }
}
