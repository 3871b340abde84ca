package com.google.vr.sdk.base;

/**
 * Stand-in for the Google VR SDK's Viewport, handed to onFinishFrame.
 */
public class Viewport {
}
