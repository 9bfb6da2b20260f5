package com.cydara;

public final class R {

    public static final class string {

        /**
         * app名字
         */
        public static final int httpapp_name = 2131690115;
    }
}
