package com.lantatro.demo.function.ui;

/**
 * The video screen of a doorbell that is not multi-video: the app opens the call in the
 * doorbell's room without asking it to create one first; the screen is the same.
 */
public class DoorbellVideoActivity extends DoorbellMultiVideoActivity {
}
