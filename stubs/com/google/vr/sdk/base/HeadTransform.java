package com.google.vr.sdk.base;

/**
 * Stand-in for the Google VR SDK's HeadTransform: the stand-in GvrView tracks no head.
 */
public class HeadTransform {
}
